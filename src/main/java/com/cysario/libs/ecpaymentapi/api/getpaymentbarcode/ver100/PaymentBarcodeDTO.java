/*
 * Holds one payment-barcode result as Gson maps it from JSON. Each field is bound by
 * @SerializedName to a capitalised key such as "Barcode" or "ExpDate", and a key absent from the
 * JSON leaves its field null. Card and ExtraData are nested objects parsed through their own
 * types, while every other value stays a raw string.
 */
package com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver100;

import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.CardInfoDTO;
import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ExtraData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentBarcodeDTO implements Serializable{

    @SerializedName("Barcode")
    private String barcode;
    @SerializedName("BankNo")
    private String bankNo;
    @SerializedName("Card")
    private CardInfoDTO card;
    @SerializedName("Duration")
    private String duration;
    /**
     * Expiry and duration are kept as plain strings; nothing here parses them into dates or
     * numbers.
     */
    @SerializedName("ExpDate")
    private String expDate;

    @SerializedName("ExtraData")
    private ExtraData extraData;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public CardInfoDTO getCard() {
        return card;
    }

    public void setCard(CardInfoDTO card) {
        this.card = card;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }


}
