package com.cysario.libs.ecpaymentapi.api.getticketno;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * GetTicketNo 的 RequestParams：會員編號。
 */
public class AuthTicketRequestParams implements Serializable {

    @SerializedName("MemberId")
    private String memberId;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
