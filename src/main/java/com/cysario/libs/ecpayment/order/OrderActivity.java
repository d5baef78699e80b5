package com.cysario.libs.ecpayment.order;

import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.mvp.MVPBaseActivity;
import com.cysario.libs.ecpayment.tools.ShowUIHandler;
import com.cysario.libs.ecpaymentapi.api.getorderlist.OrderItemDTO;

/**
 * Hosts the list and detail fragments in one container and switches between them when the
 * presenter calls the View methods.
 */
public class OrderActivity extends MVPBaseActivity<OrderContract.View, OrderMainPresenter> implements OrderContract.View {
    private FragmentManager mFragmentManager;
    private ActionBar ab;
    private OrderEnum currentPage = OrderEnum.None;
    OrderItemDTO currentOrderItem;

    /**
     * Page changes travel as messages whose what is an OrderEnum value. The listener maps the
     * value back with getPage and shows that page.
     */
    private ShowUIHandler switchPageHandler = new ShowUIHandler();
    private ShowUIHandler.ShowUIListener mShowUIListener = new ShowUIHandler.ShowUIListener() {
        @Override
        public void showUI(Message msg) {
            // Any value that is not a page maps to None, which finishes the activity.
            showPage(OrderEnum.getPage(msg.what));
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppBaseTheme);
        setContentView(R.layout.pos_activity);

        switchPageHandler.setShowUIListener(mShowUIListener);

        mFragmentManager = getSupportFragmentManager();
        initToolBar(null);
        initActionBar();

        mPresenter.showOrderList();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up from the detail page goes back to the list. From any other page it closes the
        // activity.
        if (id == android.R.id.home) {
            if (currentPage == OrderEnum.Detail) {
                mPresenter.showOrderList();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initActionBar() {

        ab = setupActionBarTitle(getString(R.string.ecpayment_title));

    }


    private void switchPage(OrderEnum page) {
        if (switchPageHandler != null) {
            switchPageHandler.sendEmptyMessage(page.getValue());
        }
    }

    private void showPage(OrderEnum page) {

        // Set before the transaction so the Up handler sees the page that was last shown.
        currentPage = page;

        if (OrderEnum.List == page) {
            ab.show();
            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.container,
                            OrderListFragment.newInstance(),
                            OrderListFragment.class.getSimpleName()
                    )
                    .commit();
        } else if (OrderEnum.Detail == page) {
            ab.show();
            // Uses the currentOrderItem that showOrderDetail stored before it sent the switch
            // message.
            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.container,
                            OrderDetailFragment.newInstance().setData(currentOrderItem),
                            OrderDetailFragment.class.getSimpleName()
                    )
                    .commit();
        } else {
            // None, or any value that is not a page, closes the activity.
            finish();
        }

    }


    @Override
    public void showOrderList() {
        switchPage(OrderEnum.List);
    }

    @Override
    public void showOrderDetail(OrderItemDTO orderItemDTO) {
        // Stored before the switch so that showPage finds the item when the message is handled.
        currentOrderItem = orderItemDTO;
        switchPage(OrderEnum.Detail);
    }

    @Override
    public OrderContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void showFailedMessage(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
    }


}
