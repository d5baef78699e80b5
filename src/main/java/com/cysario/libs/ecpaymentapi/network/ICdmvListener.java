package com.cysario.libs.ecpaymentapi.network;

/**
 * api 回應物件
 *
 */
public interface ICdmvListener<T, F> {
    /**
     * API呼叫成功的回呼函式。
     *
     * @param code    作業回應訊息之識別碼，各 API 有各自定義。
     * @param data    作業回應的資料。
     * @param message 作業回應的訊息內容。
     */
    void onSuccess(int code, T data, String message);

    /**
     * API呼叫失敗的回呼函式。
     *
     * @param statusCode HTTP狀態碼
     * @param code       作業回應訊息之識別碼，各 API 有各自定義。
     * @param errorData  作業回應的錯誤資料。
     * @param message    作業回應的訊息內容。
     */
    void onFailed(int statusCode, int code, F errorData, String message);
}
