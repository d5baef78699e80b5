/*
 * Holds one saved card as Gson fills it from JSON keys such as CardToken and ExpDate, plus display
 * helpers built on those fields. Both the expiry display and the expiry check treat expDate as
 * exactly four characters: the first two are counted as years and the last two as months. isExpire
 * stays false until a caller runs setIsExpired with the current year and month.
 */
package com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver100;

import com.cysario.libs.ecpaymentapi.utility.Logger;
import com.cysario.libs.ecpaymentapi.utility.StringUtility;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreditCardItemDTO implements Serializable {

    @SerializedName(value = "CardToken")
    String cardToken;

    @SerializedName(value = "CardNumber")
    String cardNumber;

    @SerializedName(value = "CardName")
    String cardName;

    @SerializedName(value = "ExpDate")
    String expDate;

    @SerializedName(value = "CardType")
    String cardType;

    @SerializedName(value = "CardStatus")
    public int cardStatus;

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
     * "1225" becomes "12/25"; a null value or any length other than four gives an empty string.
     */
    public String getExpiredDateForShow() {
        if (expDate != null && expDate.length() == 4)
            return expDate.substring(0, 2) + "/" + expDate.substring(2, 4);

        return "";
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * A number shorter than four characters makes substring throw; the exception is logged and an
     * empty string is returned.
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
     * Balance is the month difference, counting the first two digits as years. For example, "2512"
     * with year 25 and month 6 gives 0*12 + 12 - 6 = 6, so the card is not expired. The year must
     * be on the same two-digit scale, so 25 rather than 2025. Unparsable digits leave isExpire
     * unchanged.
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
