/*
 * Holds the ticket number and its expiration returned by the GetTicketNo call, mapped by Gson from
 * "TicketNo" and "Expiration". Both stay raw strings and are null when their key is absent.
 */
package com.cysario.libs.ecpaymentapi.api.getticketno;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 授權碼回傳
 */
public class AuthTicketDTO implements Serializable {

    @SerializedName("TicketNo")
    private String ticketNo;
    @SerializedName("Expiration")
    private String expiration;

    /**
     * 取得授權碼逾時時間
     *
     * @return
     */
    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    /**
     * 取得授權碼
     *
     * @return
     */
    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNos) {
        this.ticketNo = ticketNos;
    }
}
