package com.cysario.libs.ecpaymentapi.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 加密模式的 Request：Data = AES 加密後的原始 Request + "|||||" + RSA 加密後的 AES key + "|||||" + KeyId。
 */
public class BaseEncryptRequest implements Serializable {

    @SerializedName("Data")
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
