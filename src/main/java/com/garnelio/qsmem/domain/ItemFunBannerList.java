/*
 * Banner entry in which every field starts as an empty string, so reads give "" rather than null
 * until a value is assigned.
 */
package com.garnelio.qsmem.domain;

public class ItemFunBannerList {
    public String id = "";
    public String title = "";
    public String product_id = "";
    public String link = "";
    public String images = "";
    public String type = "";
    public String coupon_voucher = "";
}
