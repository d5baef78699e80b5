package com.cysario.libs.ecpayment.order;

import com.cysario.libs.ecpayment.mvp.BasePresenterImpl;
import com.cysario.libs.ecpaymentapi.api.getorderlist.OrderItemDTO;

/**
 * Passes the order straight back to the view. No loading or formatting happens here.
 */
public class OrderDetailPresenter extends BasePresenterImpl<OrderContract.OrderDetailView> implements OrderContract.DetailPresenter {
    @Override
    public void showOrder(OrderItemDTO orderItemDTO) {
        mView.showOrder(orderItemDTO);
    }
}
