/*
 * Invoice row that links a merchant to a transaction time, a receipt number and a consumption
 * amount held as text.
 */
package com.garnelio.qsmem.domain;

public class ItemGiftInvoice {

    public String merchant_id;
    public String merchant_name;
    public String transaction_datetime;
    public String receipt_number;
    public String consumption_amount;
}
