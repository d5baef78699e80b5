/*
 * Holds one saved payment entry as Gson fills it from JSON. It has the same card fields as the
 * ver100 item, plus bank number, co-brand event data, payment type and available amount. Expiry
 * handling matches that item: expDate is read as four characters, with the first two counted as
 * years and the last two as months. isExpire stays false until setIsExpired runs. isBank derives a
 * flag from paymentType, and the other added members are plain accessors.
 */
package com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101;

import com.cysario.libs.ecpaymentapi.utility.Logger;
import com.cysario.libs.ecpaymentapi.utility.StringUtility;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreditCardItemDTO1_0_1 implements Serializable {
    @SerializedName(value = "CardToken")
    String cardToken;
    @SerializedName(value = "CardNumber")
    String cardNumber;
    @SerializedName(value = "CardName")
    String cardName;
    @SerializedName(value = "ExpDate")
    String expDate;
    @SerializedName(value = "CardType")
    String  cardType;
    @SerializedName(value = "CardStatus")
    public int cardStatus;
    /**
     * Filled from the JSON key BankNo, though the field and its accessors are named bandNo.
     */
    @SerializedName(value = "BankNo")
    String bandNo;
    @SerializedName(value = "CoBranded")
    String coBranded;
    @SerializedName(value = "CoBrandCardEventCode")
    String coBrandCardEventCode;
    /**
     * The co-brand start and end dates are kept as raw strings, and nothing in this class parses
     * them.
     */
    @SerializedName(value = "CoBrandCardStartDate")
    String coBrandCardStartDate;
    @SerializedName(value = "CoBrandCardEndDate")
    String coBrandCardEndDate;
    @SerializedName(value = "PaymentType")
    String paymentType;
    /**
     * Kept as a string exactly as received; nothing here converts it to a number.
     */
    @SerializedName(value = "AvailableAmount")
    String availableAmount;

    /**
     * Has no SerializedName; it is changed only by setIsExpired and is false by default.
     */
    boolean isExpire;
    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardNumberForShow() {

        String ret = StringUtility.getFourDigitCreditCardText(cardNumber);
        return ret;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    /**
     * "0327" becomes "03/27"; a null value or any other length returns an empty string.
     */
    public String getExpiredDateForShow() {
        if (expDate != null && expDate.length() == 4)
            return expDate.substring(0, 2) + "/" + expDate.substring(2, 4);

        return "";
    }

    public String getBandNo() {
        return bandNo;
    }

    public void setBandNo(String bandNo) {
        this.bandNo = bandNo;
    }

    public String getCoBranded() {
        return coBranded;
    }

    public void setCoBranded(String coBranded) {
        this.coBranded = coBranded;
    }

    public String getCoBrandCardEventCode() {
        return coBrandCardEventCode;
    }

    public void setCoBrandCardEventCode(String coBrandCardEventCode) {
        this.coBrandCardEventCode = coBrandCardEventCode;
    }

    public String getCoBrandCardStartDate() {
        return coBrandCardStartDate;
    }

    public void setCoBrandCardStartDate(String coBrandCardStartDate) {
        this.coBrandCardStartDate = coBrandCardStartDate;
    }

    public String getCoBrandCardEndDate() {
        return coBrandCardEndDate;
    }

    public void setCoBrandCardEndDate(String coBrandCardEndDate) {
        this.coBrandCardEndDate = coBrandCardEndDate;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * True only when paymentType equals "03" exactly. A null value, "3" or any other value gives
     * false.
     */
    public boolean isBank() {
        if (paymentType != null && "03".equals(paymentType))
            return true;

        return false;
    }

    public String getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Fewer than four characters makes substring throw; the exception is logged and an empty
     * string is returned.
     */
    public String getLastFourNumber() {
        if (!StringUtility.isEmpty(cardNumber)) {
            try {
                return cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
            } catch (Exception ex) {
                Logger.log(ex);
            }
        }
        return "";
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public boolean isExpire() {
        return isExpire;
    }

    /**
     * Example: with "2701", year 26 and month 5, the balance is (27-26)*12 + 1 - 5 = 8, which is
     * not negative, so the card is not expired. Passing a four-digit year such as 2026 drives the
     * balance far below zero and marks the card expired. A parse failure is logged and leaves
     * isExpire as it was.
     */
    public void setIsExpired(int year, int month) {
        if (expDate != null && expDate.length() == 4) {
            try {
                int balance = (Integer.parseInt(expDate.substring(0, 2)) - year) * 12
                        + Integer.parseInt(expDate.substring(2, 4)) - month;
                isExpire = (balance >= 0) ? false : true;
            } catch (Exception ex) {
                Logger.log(ex);
            }
        }
    }
}
