/*
 * Gson model for card data: the JSON keys CardNumber, CoBranded and CardHash map to three String
 * fields with plain getters and setters. Because it is Serializable, instances can pass through
 * Java serialization.
 */
package com.cysario.libs.ecpaymentapi.api.getpaymentbarcode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 卡片資訊
 */
public class CardInfoDTO implements Serializable {
    /**
     * 卡號
     */
    @SerializedName("CardNumber")
    private String cardNumber;

    /**
     * 是否為共通卡
     */
    @SerializedName("CoBranded")
    private String coBranded;

    /**
     * 卡號 Hash
     */
    @SerializedName("CardHash")
    private String cardHash;


    public String getCardHash() {
        return this.cardHash;
    }

    public void setCardHash(String cardHash) {
        this.cardHash = cardHash;
    }

    public String getCardNumber() {
        return this.cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCoBranded() {
        return this.coBranded;
    }

    public void setCoBranded(String coBranded) {
        this.coBranded = coBranded;
    }
}
