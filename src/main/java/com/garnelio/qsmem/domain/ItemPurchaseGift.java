/*
 * Serializable gift record used by ItemBonusSection, ItemFunDetail and ItemFunComplete; it covers
 * the exchange window and cost, display texts, a feature image, counts and limits, redeem button
 * state and redeem timing.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemPurchaseGift implements Serializable {

    public String id;
    public String exc_start_date;
    public String exc_end_date;
    public String title;
    /**
     * cost, exchange_qty, exchange_limit, read_count, price, over_count and redeem_count are ints
     * that read 0 when unset, so a 0 cannot be told apart from a missing value.
     */
    public int cost;
    public String content;
    public String summary;
    public String category;
    public String exchange_type;
    public int exchange_qty;
    public int exchange_limit;
    public String images;
    public int read_count;
    public ItemFeatureImage feature_image;

    public int price;
    public String subtitle;
    public String exchange_name;
    public int over_count;

    public boolean redeem_button_enable;
    public String redeem_button_title;
    public String unmatch_discription;
    public String present_kind;
    public String coupon_voucher;

    public String category_name;
    public int redeem_count;
    public String ticket_type;
    /**
     * Held as text, unlike the int cost field, so arithmetic on it needs parsing first.
     */
    public String redeem_point;
    public String redeem_start_datetime;
    public String redeem_end_datetime;

    public String app_title;
    public String prod_memo;
    public String trial_type;



}
