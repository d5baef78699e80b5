package com.cysario.libs.ecpaymentapi.api.getticketno;

import android.content.Context;

import com.cysario.libs.ecpaymentapi.network.ICdmvApiModel;
import com.cysario.libs.ecpaymentapi.network.ICdmvListener;

/**
 * 取得敲卡授權碼
 */
public interface GetTicketNoApi extends ICdmvApiModel {

    /**
     * 呼叫 1.0.0 api
     * @param authName  Android 為“應用程式ID”; iOS 則為“應用程式的 bundle identifier”
     * @param memberId 第三方綁定會員編號
     * @param listener
     */
    void getTicketNoV1_0_0(String authName, String memberId, GetTicketNoListener listener);


    /**
     * 呼叫 1.0.0 api
     * 不同於{@link #getTicketNoV1_0_0(String, String, GetTicketNoListener)}，本方法自動取值
     *
     * @param context    用於取App Info 
     * @param memberId   第三方綁定會員編號
     * @param listener
     */
    void getTicketNoV1_0_0(Context context, String memberId, GetTicketNoListener listener);

    /**
     * 取得授權碼的 API 回呼函式。
     */
    interface GetTicketNoListener extends ICdmvListener<AuthTicketDTO, Void> {
    }

}
