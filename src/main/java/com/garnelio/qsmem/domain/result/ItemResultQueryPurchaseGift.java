/*
 * Adds an active_kind string to ItemResultUserToken's device and token fields.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultQueryPurchaseGift extends ItemResultUserToken {
    public String active_kind;
}
