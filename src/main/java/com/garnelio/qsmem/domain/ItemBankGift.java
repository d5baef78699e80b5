/*
 * Serializable bank gift row that combines display data (color_index, section_title), the card it
 * belongs to, the activity, and the present with its unit, quantity and price.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemBankGift implements Serializable {

    public int color_index;
    public String section_title;

    public String site_id;
    public String gift_status;
    public String pay_kind;
    public String credit_card;
    public String credit_no_encrypt;

    public int credit_card_amount;
    public String active_id;
    /**
     * Boxed Booleans: redeem_button_enable and hide_present may be null, so unboxing them directly
     * can throw NullPointerException.
     */
    public Boolean redeem_button_enable;
    public String active_name;
    public String active_kind;
    public String present_id;
    public String present_name;
    public Boolean hide_present;
    public String present_unit;
    public int present_qty;
    public int present_price;
}
