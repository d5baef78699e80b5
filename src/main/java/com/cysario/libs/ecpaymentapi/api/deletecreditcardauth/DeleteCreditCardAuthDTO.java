/*
 * Result of a delete request; Gson maps IsSuccess to the flag, which stays false when the key is
 * absent.
 */
package com.cysario.libs.ecpaymentapi.api.deletecreditcardauth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 刪除的結果
 */

public class DeleteCreditCardAuthDTO implements Serializable {
    @SerializedName("IsSuccess")
    private boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
