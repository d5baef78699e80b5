package com.cysario.libs.ecpayment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.mvp.MVPBaseFragment;
import com.cysario.libs.ecpayment.tools.VerticalDividerItemDecoration;
import com.cysario.libs.ecpaymentapi.api.getorderlist.OrderItemDTO;
import com.cysario.libs.ecpaymentapi.network.PaymentConfig;
import com.cysario.libs.ecpaymentapi.utility.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the order list with endless scrolling and pull-to-refresh. Every showOrderList call
 * replaces the whole list, so each call must carry all loaded items.
 */
public class OrderListFragment extends MVPBaseFragment<OrderContract.OrderListView, OrderListPresenter> implements OrderContract.OrderListView, SwipeRefreshLayout.OnRefreshListener {
    private String TAG = OrderListFragment.class.getName();
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private OrderListAdapter mAdapter;
    private List<OrderItemDTO> mRecordList = new ArrayList<>();
    private SwipeRefreshLayout mRefreshLayout;

    private TextView tvMessage;

    public static OrderListFragment newInstance() {
        OrderListFragment fragment = new OrderListFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_list_fragment, container, false);
        setContentView(view);


        setContent();


        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setContent() {
        LinearLayout ll_root = (LinearLayout) findView(R.id.root);

        if (PaymentConfig.getBackgroundDrawable() != null)
            ll_root.setBackground(PaymentConfig.getBackgroundDrawable());

        mRecyclerView = (RecyclerView) findView(R.id.recyclerview);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new VerticalDividerItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.space10), true));
        // Reaching the end asks the presenter for another page. The page number is ignored, so
        // paging state lives in the presenter.
        mRecyclerView.addOnScrollListener(new EndLessOnScrollListener(this.mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                mPresenter.getOrderList();
            }
        });

        // The adapter starts on this fragment's empty list. Later lists replace it through
        // refreshData.
        mAdapter = new OrderListAdapter(getActivity(), mRecordList);
        mAdapter.setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, OrderItemDTO dto) {
                // The host activity must implement OrderContract.View, or this cast throws
                // ClassCastException. The detail page is opened through the activity's presenter.
                OrderContract.View activity = (OrderContract.View) getActivity();
                activity.getPresenter().showOrderDetail(dto);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout = (SwipeRefreshLayout) findView(R.id.layoutSwipeRefresh);
        mRefreshLayout.setOnRefreshListener(OrderListFragment.this);
        // The same colour passed four times gives a single-colour spinner.
        mRefreshLayout.setColorSchemeResources(R.color.red, R.color.red, R.color.red, R.color.red);


        tvMessage = (TextView) findView(R.id.tvMessage);

        // The first page is requested only after mAdapter and tvMessage exist, because results are
        // written straight to them.
        mPresenter.getOrderList();
    }


    private void setEmptyMessage() {
        // A null or empty list shows tvMessage and hides the list.
        if (mRecordList == null || mRecordList.size() <= 0) {
            tvMessage.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            tvMessage.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {

        mPresenter.refresh();

    }

    @Override
    public void showOrderList(List<OrderItemDTO> dtoList) {
        // The presenter's list replaces both the fragment's list and the adapter's list.
        this.mRecordList = dtoList;
        mAdapter.refreshData(this.mRecordList);
        setEmptyMessage();
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            mRefreshLayout.setRefreshing(true);
        } else {
            // Only clears the spinner if it is currently showing.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void showFailedMessage(String message) {
        // No alert is shown once isFragmentStopped() reports true. Exceptions while showing it are
        // only logged.
        try {
            if (!this.isFragmentStopped()) {
                this.showAlert(message);
            }

        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
