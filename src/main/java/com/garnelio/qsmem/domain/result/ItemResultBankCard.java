/*
 * Adds five card-payment strings to ItemResultUserToken; every added field starts null, while the
 * inherited device_type starts as "A".
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultBankCard extends ItemResultUserToken {
    public String credit_no_encrypt;
    public String pay_kind;
    public String bank_name;
    public String site_id;
    public String credit_card;
}
