/*
 * Text-only record of a bank card transaction's numbers, card name, type and times; ItemReceipt
 * holds one as bankcredit_info.
 */
package com.garnelio.qsmem.domain;

public class ItemBankcreditInfo {

    public String sec_no;
    public String order_no;
    public String cardname;
    public String trans_type;
    public String et_times;
}
