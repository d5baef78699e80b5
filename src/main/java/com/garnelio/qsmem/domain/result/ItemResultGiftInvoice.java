/*
 * Adds purchase_gift_event_id to ItemResultUserToken; ItemResultGiftExchange extends this class
 * further.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultGiftInvoice extends ItemResultUserToken {
    public String purchase_gift_event_id;
}
