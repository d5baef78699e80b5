/*
 * Builds on ItemResultGiftInvoice by adding purchase_gift_id and an invoice list of
 * ItemGiftInvoice, which starts empty for each instance.
 */
package com.garnelio.qsmem.domain.result;

import com.garnelio.qsmem.domain.ItemGiftInvoice;

import java.util.ArrayList;
import java.util.List;

public class ItemResultGiftExchange extends ItemResultGiftInvoice {
    public String purchase_gift_id;
    public List<ItemGiftInvoice> invoice= new ArrayList<ItemGiftInvoice>();
}
