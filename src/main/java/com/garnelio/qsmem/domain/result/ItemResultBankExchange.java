/*
 * Has the same added fields as ItemResultBankCard except bank_name, plus active_id and present_id;
 * all of them start null.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultBankExchange extends ItemResultUserToken {
    public String credit_no_encrypt;
    public String pay_kind;
    public String site_id;
    public String active_id;
    public String present_id;
    public String credit_card;
}
