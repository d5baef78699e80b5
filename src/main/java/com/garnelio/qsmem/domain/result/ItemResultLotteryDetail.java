/*
 * Stands alone and extends none of the device classes; lottery_ticket starts null, unlike the list
 * fields elsewhere that start empty.
 */
package com.garnelio.qsmem.domain.result;

import com.garnelio.qsmem.domain.ItemLotteryTicket;

import java.util.List;

public class ItemResultLotteryDetail {
    public String id;
    public String title;
    public String gift_date;
    public int count;
    public List<ItemLotteryTicket> lottery_ticket;

}
