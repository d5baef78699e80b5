/*
 * Result record that wraps one ItemPurchaseGift in bonus_info, plus the inherited result and
 * message.
 */
package com.garnelio.qsmem.domain;

public class ItemFunDetail extends ItemBaseResult {
    public ItemPurchaseGift bonus_info;

}
