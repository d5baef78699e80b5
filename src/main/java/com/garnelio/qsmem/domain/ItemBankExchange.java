/*
 * Serializable bank exchange offer with site and activity ids, present details, redeem timing,
 * text blocks and two numeric thresholds.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemBankExchange implements Serializable{

    public String site_id;
    public String active_id;
    /**
     * An int here, whereas ticket_type is a String in ItemAppGift and ItemGiftExchange, so
     * comparing values across them needs conversion.
     */
    public int ticket_type;
    public String active_kind;
    public String present_id;
    public String present_name;
    public String feature_image;
    public String redeem_limit_time;
    public String redeem_start_datetime;
    public String summary;
    /**
     * invoice_amount_sum and credit_card_amount are ints and read 0 when not set.
     */
    public int invoice_amount_sum;
    public String content;

    public String note;
    public int credit_card_amount;
    public String usage_note;
    public String batch_id;
    public String subtitle;
}
