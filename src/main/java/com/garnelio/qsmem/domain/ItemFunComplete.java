/*
 * Serializable result of a completed exchange: the ItemPurchaseGift involved, the total points,
 * and the exchange result and time as text.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemFunComplete extends ItemBaseResult implements Serializable {

    public ItemPurchaseGift bonus_info;
    public String total_points;
    public String exchange_result;
    public String exchange_time;
}
