/*
 * Serializable base for navigable items; ItemAdImage, ItemAdPop, ItemAdShort, ItemPushData and
 * ItemQueryPush inherit its type, link, coupon, product and function fields.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemGotoPage implements Serializable {

    /**
     * Boxed Boolean initialised to false, so it is non-null on a new instance but can later be set
     * to null.
     */
    public Boolean isFinish = false;

    public String type;
    public String link;

    public String coupon_voucher;
    public String product_id;
    public String func_type;
    public String no;


}
