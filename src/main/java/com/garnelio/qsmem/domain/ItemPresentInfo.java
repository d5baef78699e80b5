/*
 * One received present: date, name, voucher and ticket types, a flag, amounts and quantity as
 * text, plus an array of invoice numbers.
 */
package com.garnelio.qsmem.domain;

public class ItemPresentInfo {

    public String get_date;
    public String present_name;
    public String voucher_type;
    public String bad_yn;
    public String vch_amount;
    public String ticket_type;
    public String present_qty;
    public String total_amount;
    /**
     * An array that stays null until assigned, so check it before iterating.
     */
    public String[] invoice_no;
}
