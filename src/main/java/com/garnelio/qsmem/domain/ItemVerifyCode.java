/*
 * Result record that lists the gifts sent; each is a non-static inner Item that needs an enclosing
 * ItemVerifyCode to be created.
 */
package com.garnelio.qsmem.domain;

import java.util.List;

public class ItemVerifyCode extends ItemBaseResult {

    public List<Item> gift_send;

    public class Item{

        public String present_name;
        public String give_point;

    }
}
