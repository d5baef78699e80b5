/*
 * Result record with a list of ItemCreditCard entries; cardList is null until assigned.
 */
package com.garnelio.qsmem.domain;

import java.util.List;

public class ItemCreditList extends ItemBaseResult {

    public List<ItemCreditCard> cardList;
}
