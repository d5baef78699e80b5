/*
 * Result record that lists the gifts sent, each as an inner Item.
 */
package com.garnelio.qsmem.domain;

import java.util.List;

public class ItemQrcodeGift extends ItemBaseResult {

    public List<Item> gift_send;
    /**
     * A non-static inner class, so each Item needs an enclosing ItemQrcodeGift instance to be
     * created.
     */
    public class Item {

        public String present_name;
        public String give_point;
        public String ticket_type;
        public String batch_id;
    }
}
