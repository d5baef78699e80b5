/*
 * Gson-mapped response holding the key's id and its value as a string, under KeyId and KeyValue.
 * No decoding or key parsing happens here.
 */
package com.cysario.libs.ecpaymentapi.api.getencryptkey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * GetEncryptKey 回傳：KeyId 與 KeyValue（Base64 的 X.509 RSA 公鑰，用來加密每次請求的 AES key）。
 */
public class EncryptKeyDTO implements Serializable {

    @SerializedName("KeyId")
    private String keyId;

    @SerializedName("KeyValue")
    private String keyValue;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }
}
