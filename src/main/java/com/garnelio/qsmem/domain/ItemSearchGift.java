/*
 * Gift search hit with id, name and quantity, all as text.
 */
package com.garnelio.qsmem.domain;

public class ItemSearchGift {

    public String present_id;
    public String present_name;
    public String present_qty;

}
