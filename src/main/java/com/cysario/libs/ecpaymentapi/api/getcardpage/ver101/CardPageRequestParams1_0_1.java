/*
 * Gson-mapped request body holding the member id, the return URL and the binding type under
 * MemberId, ResultUrl and PaymentType. Values are stored as given, with no check that the type is
 * one of the listed codes.
 */
package com.cysario.libs.ecpaymentapi.api.getcardpage.ver101;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * GetCardPage 1.0.1 的 RequestParams：會員編號、綁定完成後導回的網址、綁定種類（"03" 銀行帳戶、"04" 信用卡）。
 */
public class CardPageRequestParams1_0_1 implements Serializable {

    @SerializedName("MemberId")
    private String memberId;

    @SerializedName("ResultUrl")
    private String resultUrl;

    @SerializedName("PaymentType")
    private String paymentType;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
}
