/*
 * Result record that lists ItemSearchGift hits in app_gift.
 */
package com.garnelio.qsmem.domain;

import java.util.List;

public class ItemSearchGiftList extends ItemBaseResult{

    public List<ItemSearchGift> app_gift;


}
