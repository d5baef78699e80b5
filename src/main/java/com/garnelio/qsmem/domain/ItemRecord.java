/*
 * One transaction row that mixes int amounts and ids with text names, dates, codes and card
 * numbers.
 */
package com.garnelio.qsmem.domain;

public class ItemRecord {

    public String PayName;
    public String TransactionTypeName;
    /**
     * The int fields here (Amount, BeforeAmount, AfterAmount, Periods, PayAmount, MemberType,
     * TransactionId, AmountType) read 0 when unset, so a 0 may mean the value is missing.
     */
    public int Amount;
    public int BeforeAmount;
    public int AfterAmount;
    public String CreditCardNo;
    public int Periods;
    public int PayAmount;
    public String TradeStatus;

    public int MemberType;
    public String PayCode;
    public int TransactionId;
    public String StoreName;
    public String TransactionDate;
    public String TransactionTime;
    public String InvoiceNo;
    public int AmountType;
    public String CardNo;
    public String TenantName;
    public String TradeFrom;
    public String TransactionType;
    public String CreditCardBank;
}
