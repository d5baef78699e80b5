/*
 * Serializable spending record that repeats ItemBankCard's four card fields without extending it,
 * then adds the card amount, redeemed events, consumption type and bank name.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemBankConsumption implements Serializable{

    public String pay_kind;
    public String site_id;
    public String credit_card;
    public String credit_no_encrypt;

    /**
     * An int, so an unset amount reads as 0.
     */
    public int credit_card_amount;
    public String redeemed_events;
    public String consumption_type;
    public String bank_name;
}
