/*
 * Gson-mapped request body holding only the member id, sent under the JSON name MemberId.
 */
package com.cysario.libs.ecpaymentapi.api.getcardpage.ver100;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * GetCardPage 1.0.0 的 RequestParams：會員編號。
 */
public class CardPageRequestParams implements Serializable {

    @SerializedName("MemberId")
    private String memberId;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
