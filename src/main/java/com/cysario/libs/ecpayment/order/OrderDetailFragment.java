package com.cysario.libs.ecpayment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.mvp.MVPBaseFragment;
import com.cysario.libs.ecpayment.order.widget.OrderDetailDTO;
import com.cysario.libs.ecpayment.tools.VerticalDividerItemDecoration;
import com.cysario.libs.ecpaymentapi.api.getorderlist.OrderItemDTO;
import com.cysario.libs.ecpaymentapi.network.PaymentConfig;
import com.cysario.libs.ecpaymentapi.utility.DateUtility;
import com.cysario.libs.ecpaymentapi.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one order as title and content rows. setData must be called before the view is created.
 */
public class OrderDetailFragment extends MVPBaseFragment<OrderContract.OrderDetailView, OrderDetailPresenter> implements OrderContract.OrderDetailView {
    private String TAG = OrderDetailFragment.class.getName();
    private RecyclerView recyclerView;
    private OrderItemDTO mOrderItem;
    private static final String KEY_ORDER_ITEM = "order_item";

    public static OrderDetailFragment newInstance() {
        OrderDetailFragment detailFragment = new OrderDetailFragment();

        return detailFragment;
    }

    /**
     * Returns this so it can be chained after newInstance(). The item is held in a field that
     * onCreateView passes to the presenter, and kept in the saved state for a recreated fragment.
     */
    public OrderDetailFragment setData(OrderItemDTO orderItem) {
        this.mOrderItem = orderItem;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_detail_fragment, container, false);
        setContentView(view);
        if (savedInstanceState != null) {
            mOrderItem = (OrderItemDTO) savedInstanceState.getSerializable(KEY_ORDER_ITEM);
        }


        FrameLayout rootView = (FrameLayout) findView(R.id.root);
        if (PaymentConfig.getBackgroundDrawable() != null)
            rootView.setBackground(PaymentConfig.getBackgroundDrawable());


        // The presenter hands this same item straight back to showOrder.
        mPresenter.showOrder(this.mOrderItem);


        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_ORDER_ITEM, mOrderItem);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void showOrder(OrderItemDTO orderItemDTO) {
        // Rows are built from mOrderItem. Here that is the same object as the argument, because
        // onCreateView passes that field.
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new VerticalDividerItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.space0), true));

        String cardNumber = mOrderItem.getCardNumber();

        List<OrderDetailDTO> dataList = new ArrayList<>();
        // Rows appear in the order they are added.
        addItem("交易序號", mOrderItem.getServiceTradeNo(), dataList);
        addItem("交易商家", mOrderItem.getStoreName(), dataList);
        addItem("付款時間", DateUtility.getADTimeString(mOrderItem.getServiceTradeDate(), DateUtility.Delimiter.HyphenAndColonSecond), dataList);
        // The amount string must parse as an int, or NumberFormatException is thrown. The ntd_text
        // string and a space are put before it.
        addItem("付款金額", getString(R.string.ntd_text) + " " + StringUtility.getMoneyDecimalFormatText(Integer.parseInt(mOrderItem.getTradeAmount())), dataList);
        addItem("交易狀態", mOrderItem.getTradeStatusName(), dataList);

        // Bank orders show the payment method and the account. Other orders show the authorization
        // code, issuing bank and card number for display.
        if (this.mOrderItem.isBank()) {
            addItem("付款方式", "帳戶扣款", dataList);
            // Shows the card name, then the last 6 characters of cardNumber. Example: "1234567890"
            // gives "[ 567890 ]". A number shorter than 6 characters throws
            // StringIndexOutOfBoundsException.
            addItem("付款帳號", mOrderItem.getCardName() + "\n[ " + cardNumber.substring(cardNumber.length() - 6) + " ]", dataList);
        } else {
            addItem("授權碼", mOrderItem.getAuthIdResp(), dataList);
            addItem("發卡銀行", mOrderItem.getCardName(), dataList);
            addItem("信用卡號碼", mOrderItem.getCardNumberForShow(), dataList);
        }

        // A new adapter is made on each call. Rows reach it through notifyDataSetChanged(list),
        // which stores the list and refreshes.
        OrderDetailRvAdapter mAdapter = new OrderDetailRvAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged(dataList);
    }

    private void addItem(String title, String content, List<OrderDetailDTO> dataList) {
        OrderDetailDTO detailDTO = new OrderDetailDTO();
        detailDTO.setTitle(title);
        detailDTO.setContent(content);
        dataList.add(detailDTO);
    }

}
