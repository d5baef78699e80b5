/*
 * One stored card as text: order number, card number, token, hash, co-brand, name, type, expiry
 * date, default flag, status, id, creation time and bank number; ItemCreditList holds a list of
 * them.
 */
package com.garnelio.qsmem.domain;

public class ItemCreditCard {

    public String OrderNo;
    public String CardNumber;
    public String CardToken;
    public String CardHash;
    public String CoBranded;
    public String CardName;
    public String CardType;
    public String ExpDate;
    /**
     * Held as text rather than a boolean, so any check on it compares strings.
     */
    public String is_default;
    public String CardStatus;
    public String id;
    public String create_time;
    public String BankNo;


}
