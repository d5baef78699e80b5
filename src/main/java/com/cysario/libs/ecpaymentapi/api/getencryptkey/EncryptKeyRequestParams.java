/*
 * Gson-mapped request body carrying the authorization code and the member id under TicketNo and
 * MemberId. It is a plain bean that stores whatever strings it is given.
 */
package com.cysario.libs.ecpaymentapi.api.getencryptkey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * GetEncryptKey 的 RequestParams：授權碼與會員編號。
 */
public class EncryptKeyRequestParams implements Serializable {

    @SerializedName("TicketNo")
    private String ticketNo;

    @SerializedName("MemberId")
    private String memberId;

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
