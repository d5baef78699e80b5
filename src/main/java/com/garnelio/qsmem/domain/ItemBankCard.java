/*
 * Serializable record of one card's payment kind, site and card numbers; ItemBankList holds a list
 * of these for each bank.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemBankCard implements Serializable {

    public String pay_kind;
    public String site_id;
    public String credit_card;
    public String credit_no_encrypt;
}
