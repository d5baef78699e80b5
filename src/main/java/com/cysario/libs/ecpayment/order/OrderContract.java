package com.cysario.libs.ecpayment.order;

import com.cysario.libs.ecpayment.mvp.BasePresenter;
import com.cysario.libs.ecpayment.mvp.BaseView;
import com.cysario.libs.ecpaymentapi.api.getorderlist.OrderItemDTO;

import java.util.List;

/**
 * Groups the view and presenter contracts for the activity, the list fragment and the detail
 * fragment.
 */
public class OrderContract {


    /**
     * Activity-level presenter. The list fragment reaches it through View.getPresenter() to open a
     * detail page.
     */
    interface Presenter extends BasePresenter<View> {
        void showOrderList();

        void showOrderDetail(OrderItemDTO orderItemDTO);
    }

    interface View extends BaseView {
        void showOrderList();

        void showOrderDetail(OrderItemDTO orderItemDTO);

        void showFailedMessage(String message);

        Presenter getPresenter();

    }


    interface ListPresenter extends BasePresenter<OrderListView> {
        void getOrderList();

        void refresh();

        boolean isLoading();
    }


    /**
     * Each showOrderList call hands over the whole list to display, not just one page.
     */
    interface OrderListView extends BaseView {
        void showOrderList(List<OrderItemDTO> data);

        void showLoading(boolean loading);

        void showFailedMessage(String message);
    }

    interface DetailPresenter extends BasePresenter<OrderDetailView> {
        void showOrder(OrderItemDTO orderItemDTO);
    }

    interface OrderDetailView extends BaseView {
        void showOrder(OrderItemDTO orderItemDTO);
    }
}
