/*
 * Payment result with payment type, duration, barcode, transaction number and card details.
 */
package com.garnelio.qsmem.domain;

public class ItemQPayPayment extends ItemBaseResult {

    public String PaymentType;
    public String Duration;
    public String Barcode;
    /**
     * CardNumber and CoBranded exist both inside Card and as fields below, and nothing here keeps
     * the two in step.
     */
    public ItemCardNum Card;

    public String CardNumber;
    public String CoBranded;

    public String CardType;
    public String CardName;
    public String BankNo;
    public String ExpDate;
    public String TransNo;

}
