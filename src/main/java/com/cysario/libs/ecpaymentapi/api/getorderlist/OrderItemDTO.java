/*
 * One order entry read from the server by Gson, with each field bound to its JSON key by
 * @SerializedName. Most accessors return the raw values. getTradeAmount substitutes "0" for a
 * missing amount. getCardNumberForShow formats the card number through StringUtility. isBank
 * compares the payment type with "03". The class is Serializable, so entries can be passed as a
 * whole.
 */
package com.cysario.libs.ecpaymentapi.api.getorderlist;

import com.cysario.libs.ecpaymentapi.utility.StringUtility;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderItemDTO implements Serializable {

    @SerializedName("StoreName")
    private String storeName;

    @SerializedName("ServiceTradeNo")
    private String serviceTradeNo;

    @SerializedName("ServiceTradeDate")
    private String serviceTradeDate;

    @SerializedName("TradeAmount")
    private String tradeAmount;

    /**
     * An int, so a response without TradeStatus leaves it at 0.
     */
    @SerializedName("TradeStatus")
    private int tradeStatus;

    @SerializedName("TradeStatusName")
    private String tradeStatusName;

    @SerializedName("CardNumber")
    private String cardNumber;

    @SerializedName("CardName")
    private String cardName;

    @SerializedName("AuthIdResp")
    private String authIdResp;

    @SerializedName("PaymentType")
    private String paymentType;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getServiceTradeNo() {
        return serviceTradeNo;
    }

    public void setServiceTradeNo(String serviceTradeNo) {
        this.serviceTradeNo = serviceTradeNo;
    }

    public String getServiceTradeDate() {
        return serviceTradeDate;
    }

    public void setServiceTradeDate(String serviceTradeDate) {
        this.serviceTradeDate = serviceTradeDate;
    }

    public String getTradeAmount() {
        // A missing amount reads as "0" rather than null, so callers can parse or display it
        // directly.
        return tradeAmount == null ? "0" : tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getTradeStatusName() {
        return tradeStatusName;
    }

    public void setTradeStatusName(String tradeStatusName) {
        this.tradeStatusName = tradeStatusName;
    }

    public String getAuthIdResp() {
        return authIdResp;
    }

    public void setAuthIdResp(String authIdResp) {
        this.authIdResp = authIdResp;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardNumberForShow() {
        // The stored number stays unchanged; only this getter returns the formatted text from
        // StringUtility.getFourDigitCreditCardText.
        return StringUtility.getFourDigitCreditCardText(cardNumber);
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public boolean isBank() {
        // A null payment type gives false rather than throwing; the comparison is with the exact
        // string "03".
        return paymentType != null && paymentType.equals("03");
    }
}
