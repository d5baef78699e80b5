/*
 * Serializable gift line held in ItemGiftExchange.gift_info_list, with id, title, ticket type,
 * exchange amount and redeem start and limit times, all as text.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemGiftInfoList implements Serializable {

    public String id;
    public String title;
    public String ticket_type;
    public String exchange_amount;
    public String redeem_start_datetime;
    public String redeem_limit_time;
}
