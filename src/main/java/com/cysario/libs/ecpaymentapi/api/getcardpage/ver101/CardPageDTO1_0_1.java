/*
 * Gson model for the 1.0.1 card page reply, holding the authorization page URL from the
 * CardAuthUrl key; it is not Serializable.
 */
package com.cysario.libs.ecpaymentapi.api.getcardpage.ver101;

import com.google.gson.annotations.SerializedName;

public class CardPageDTO1_0_1 {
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
