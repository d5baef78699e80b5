/*
 * Contract for fetching one page of a member's order list, with a plain and a context-aware
 * variant, cancellation, and a listener that receives an OrderListDTO.
 */
package com.cysario.libs.ecpaymentapi.api.getorderlist;

import android.content.Context;

import com.cysario.libs.ecpaymentapi.network.ICdmvApiModel;
import com.cysario.libs.ecpaymentapi.network.ICdmvListener;

public interface GetOrderListApi extends ICdmvApiModel {
    void getOrderListV1_0_0(int startIdx, String memberID, GetOrderListListener listener);

    /**
     * Needs a context so the implementation can read stored auth state and app package data before
     * sending.
     */
    void getOrderListV1_0_0(Context context, int startIdx, String memberID, GetOrderListListener listener);
    void cancelLoading();

    interface GetOrderListListener extends ICdmvListener<OrderListDTO, Void> {
    }
}
