/*
 * Per-member payment settings that ECPaymentSettingHelper stores in preferences as a single JSON
 * string. It holds the default card and the auth ticket, and either may be null when it was never
 * set.
 */
package com.cysario.libs.ecpaymentapi.api;

import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;
import com.cysario.libs.ecpaymentapi.api.getticketno.AuthTicketDTO;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * CysaRio 付款設定的資料結構
 */
public class ECPaymentSettingDTO implements Serializable {
    String TAG = getClass().getSimpleName();

    @SerializedName("defaultCard")
    private CreditCardItemDTO1_0_1 defaultCard;

    @SerializedName("authTicket")
    private AuthTicketDTO authTicket;

    public void setDefaultCreditCard(CreditCardItemDTO1_0_1 card) {
        defaultCard = card;
    }

    public CreditCardItemDTO1_0_1 getDefaultCreditCard() {
        return defaultCard;
    }

    public AuthTicketDTO getAuthTicket() {
        return authTicket;
    }

    public void setAuthTicket(AuthTicketDTO authTicket) {
        this.authTicket = authTicket;
    }
}
