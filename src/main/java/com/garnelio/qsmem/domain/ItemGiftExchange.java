/*
 * Serializable exchange summary with number, display title and content, category, ticket type and
 * amount, plus the ItemGiftInfoList gifts it covers.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;
import java.util.List;

public class ItemGiftExchange implements Serializable {

    public String exchange_number;
    public String show_title;
    public String show_content;
    public String category;
    public String ticket_type;
    public String exchange_amount;
    public List<ItemGiftInfoList> gift_info_list;
}
