package com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver100;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * GetPaymentBarcode 1.0.0 的 RequestParams。IsRedeem 是字串（"Y"/"N"），不是 boolean。
 */
public class PaymentBarcodeRequestParams implements Serializable {

    @SerializedName("MemberId")
    private String memberId;

    @SerializedName("CardToken")
    private String cardToken;

    @SerializedName("IsRedeem")
    private String isRedeem;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getIsRedeem() {
        return isRedeem;
    }

    public void setIsRedeem(String isRedeem) {
        this.isRedeem = isRedeem;
    }
}
