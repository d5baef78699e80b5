/*
 * Gson model for the card page reply, holding the authorization page URL from the CardAuthUrl JSON
 * key; it is Serializable, unlike the 1.0.1 class.
 */
package com.cysario.libs.ecpaymentapi.api.getcardpage.ver100;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardPageDTO implements Serializable {
    // 取得授權頁網址
    @SerializedName("CardAuthUrl")
    private String cardAuthUrl;

    public String getCardAuthUrl() {
        return cardAuthUrl;
    }

    public void setCardAuthUrl(String cardAuthUrl) {
        this.cardAuthUrl = cardAuthUrl;
    }
}
