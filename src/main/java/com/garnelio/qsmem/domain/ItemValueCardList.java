/*
 * Serializable result that lists ItemValueCard entries in card_detail.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;
import java.util.List;

public class ItemValueCardList extends ItemBaseResult implements Serializable {

    public List<ItemValueCard> card_detail;
}
