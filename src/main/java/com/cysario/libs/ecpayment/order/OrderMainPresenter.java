/*
 * Forwards page-switch requests to the attached view and does nothing when no view is attached;
 * its only state is the view reference held by BasePresenterImpl.
 */
package com.cysario.libs.ecpayment.order;

import com.cysario.libs.ecpayment.mvp.BasePresenterImpl;
import com.cysario.libs.ecpaymentapi.api.getorderlist.OrderItemDTO;

/**
 * OrderActivity 的頁面切換：列表頁與明細頁都交給 View 顯示。
 */
public class OrderMainPresenter extends BasePresenterImpl<OrderContract.View> implements OrderContract.Presenter {

    @Override
    public void showOrderList() {
        if (mView != null) {
            mView.showOrderList();
        }
    }

    @Override
    public void showOrderDetail(OrderItemDTO orderItemDTO) {
        if (mView != null) {
            mView.showOrderDetail(orderItemDTO);
        }
    }
}
