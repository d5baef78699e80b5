/*
 * Serializable gift entry with subtitle, present name and quantity, ticket type and a redeem
 * window; every field is a String, including the quantity and the dates.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemAppGift implements Serializable {

    public String subtitle;
    public String present_name;
    public String present_qty;
    public String ticket_type;
    public String redeem_start_datetime;
    public String redeem_end_datetime;
}
