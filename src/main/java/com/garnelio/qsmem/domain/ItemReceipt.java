/*
 * Receipt with store, brand and department names and times and amounts as text, two boolean flags,
 * the card transaction in ItemBankcreditInfo, tender details and redeemed event strings.
 */
package com.garnelio.qsmem.domain;

import java.util.List;

public class ItemReceipt {

    public String invoice_info;
    /**
     * Primitive booleans, so returngift and reachmoney read false when unset.
     */
    public boolean returngift;
    public boolean reachmoney;
    public String department_name;
    public String store_name;
    public String brand_name;
    public String transaction_datetime;
    public String receipt_number;
    public String consumption_amount;
    public String total_amount;
    public ItemBankcreditInfo bankcredit_info;
    public List<ItemTenderInfo> tender_info;
    public String[] redeemed_event;

}
