/*
 * Gson-serialized parameters of an order list request. Both values travel as strings under the
 * JSON keys StartIdx and MemberId, and the start index is set from an int converted to text.
 */
package com.cysario.libs.ecpaymentapi.api.getorderlist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetOrderListRequestParams implements Serializable{

    @SerializedName("StartIdx")
    private String startIdx;

    @SerializedName("MemberId")
    private String memberId;

    public String getStartIdx() {
        return startIdx;
    }

    public void setStartIdx(String startIdx) {
        this.startIdx = startIdx;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
