/*
 * Holds the payment-barcode result in its 1.0.1 shape, mapped by Gson from the JSON keys named in
 * @SerializedName. It has the same six fields as the 1.0.0 result plus a PaymentType string. The
 * only logic is isBank, which tests that payment type code; every other member is a plain getter
 * or setter, and a missing JSON key leaves its field null.
 */
package com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver101;

import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.CardInfoDTO;
import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ExtraData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentBarcodeDTO1_0_1 implements Serializable{

    @SerializedName("Barcode")
    private String barcode;
    @SerializedName("BankNo")
    private String bankNo;
    @SerializedName("Card")
    private CardInfoDTO card;
    @SerializedName("Duration")
    private String duration;
    @SerializedName("ExpDate")
    private String expDate;
    @SerializedName("ExtraData")
    private ExtraData extraData;
    @SerializedName("PaymentType")
    private String paymentType;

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

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Returns true only when paymentType is exactly "03". Because equals is called on the literal,
     * a null or absent PaymentType yields false instead of throwing.
     */
    public boolean isBank(){
        return "03".equals(paymentType);
    }
}
