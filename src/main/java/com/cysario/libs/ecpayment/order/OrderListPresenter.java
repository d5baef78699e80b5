/*
 * Pages through a member's order list. Each getOrderList call asks the API for records starting at
 * the count already held, and the shared listener appends the returned page to mRecordList and
 * shows the whole accumulated list; refresh resets paging and starts again from zero. Once the
 * server's reported total has been reached, no further requests are made. PaymentConfig's
 * encryption flag decides whether the request also carries the view's context, and the API object
 * is released when the view detaches.
 */
package com.cysario.libs.ecpayment.order;

import com.cysario.libs.ecpayment.mvp.BasePresenterImpl;
import com.cysario.libs.ecpaymentapi.api.getorderlist.GetOrderListApi;
import com.cysario.libs.ecpaymentapi.api.getorderlist.GetOrderListApiImpl;
import com.cysario.libs.ecpaymentapi.api.getorderlist.OrderItemDTO;
import com.cysario.libs.ecpaymentapi.api.getorderlist.OrderListDTO;
import com.cysario.libs.ecpaymentapi.network.PaymentConfig;
import com.cysario.libs.ecpaymentapi.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class OrderListPresenter extends BasePresenterImpl<OrderContract.OrderListView> implements OrderContract.ListPresenter {

    /**
     * -1 means the total is not known yet, so the limit check is skipped until the first
     * successful response.
     */
    private int mMaxRecordCount = -1;
    /**
     * Offset of the next page to request; after each success it equals the number of records
     * received so far.
     */
    private int mRecordIndex;
    private boolean isLoading = false;
    private List<OrderItemDTO> mRecordList = new ArrayList<>();

    @Override
    public void attachView(OrderContract.OrderListView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        getOrderListApi.onDestroy();
        super.detachView();
    }

    @Override
    public void getOrderList() {

        // Example: with a total of 25 and 25 records held, 25 >= 25 stops the call; before any
        // response the total is -1, so the request goes ahead.
        if ((mRecordIndex >= mMaxRecordCount && mMaxRecordCount != -1) || getOrderListApi == null) {
            return;
        }
        // Only the two listener callbacks set this back to false.
        isLoading = true;
        mView.showLoading(true);

        if (PaymentConfig.getIsNeedEncrypt()) {
            getOrderListApi.getOrderListV1_0_0(
                                          mView.getContext()
                                        , mRecordIndex
                                        , PaymentConfig.getMemberID()
                                        , getOrderListListener);
        } else {
            getOrderListApi.getOrderListV1_0_0(mRecordIndex
                    , PaymentConfig.getMemberID()
                    , getOrderListListener);
        }


    }

    @Override
    public void refresh() {
        // Stops any pending request before the counters and list are reset, then fetches again
        // from offset zero.
        getOrderListApi.cancelLoading();
        mRecordIndex = 0;
        mMaxRecordCount = -1;
        mRecordList.clear();
        getOrderList();
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    GetOrderListApi.GetOrderListListener getOrderListListener = new GetOrderListApi.GetOrderListListener() {
        @Override
        public void onSuccess(int statusCode, OrderListDTO orderListDTO, String responseBody) {
            isLoading = false;
            // A null body only hides the spinner; index and total stay as they were, so the next
            // call asks for the same offset again.
            if (orderListDTO == null) {
                mView.showLoading(false);
                return;
            }

            mMaxRecordCount = orderListDTO.getTotalCount();
            mRecordList.addAll(orderListDTO.getOrderList());
            // The offset comes from the list size rather than the request: for example, 10 held
            // plus 10 new gives a next offset of 20.
            mRecordIndex = mRecordList.size();

            mView.showLoading(false);
            // The view always receives the full accumulated list, not just the new page.
            mView.showOrderList(mRecordList);
        }

        @Override
        public void onFailed(int errorCode, int statusCode, Void t, String responseBody) {
            isLoading = false;
            mView.showLoading(false);
            // A failure leaves index and total unchanged, so a retry requests the same page.
            mView.showFailedMessage(StringUtility.getApiErrorMessage(statusCode, errorCode, responseBody));
        }
    };

    GetOrderListApi getOrderListApi = new GetOrderListApiImpl();
}
