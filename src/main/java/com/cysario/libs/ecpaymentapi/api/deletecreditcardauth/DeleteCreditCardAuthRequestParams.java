/*
 * Request fields for deleting a stored card, written by Gson as MemberId and CardToken. It is a
 * plain bean with no validation, so unset fields stay null.
 */
package com.cysario.libs.ecpaymentapi.api.deletecreditcardauth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * DeleteCreditCardAuth 的 RequestParams：會員編號與要刪除的卡片 token。
 */
public class DeleteCreditCardAuthRequestParams implements Serializable {

    @SerializedName("MemberId")
    private String memberId;

    @SerializedName("CardToken")
    private String cardToken;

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
}
