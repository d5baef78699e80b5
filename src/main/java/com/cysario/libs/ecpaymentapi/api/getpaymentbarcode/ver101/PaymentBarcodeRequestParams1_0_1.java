/*
 * Carries the request parameters for the 1.0.1 payment-barcode call, which Gson serializes under
 * the capitalised keys given in @SerializedName. All five values are plain strings with plain
 * setters, so the caller supplies each one in its final text form.
 */
package com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver101;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentBarcodeRequestParams1_0_1 implements Serializable {

    @SerializedName("ActivityCode")
    private String activityCode;
    @SerializedName("MemberId")
    private String memberId;
    @SerializedName("CardToken")
    private String cardToken;
    /**
     * IsRedeem is a String rather than a boolean, so it is sent as a JSON string value, not as
     * true or false.
     */
    @SerializedName("IsRedeem")
    private String isRedeem;
    @SerializedName("WalletDefineCode")
    private String walletDefineCode;

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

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

    public String getWalletDefineCode() {
        return walletDefineCode;
    }

    public void setWalletDefineCode(String walletDefineCode) {
        this.walletDefineCode = walletDefineCode;
    }
}
