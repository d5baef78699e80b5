/*
 * Groups ItemPurchaseGift entries under one section title.
 */
package com.garnelio.qsmem.domain;

import java.util.List;

public class ItemBonusSection {

    public String section_title;
    public List<ItemPurchaseGift> bonus_info;

}
