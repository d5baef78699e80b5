package com.cysario.libs.ecpaymentapi.network;

/**
 * api model base
 */
public interface ICdmvApiModel {

    /**
     * 取消進行中的 api 請求
     */
    void onDestroy();
}
