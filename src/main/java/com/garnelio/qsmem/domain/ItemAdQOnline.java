/*
 * Product entry with picture, title and sale-page id; price and suggestPrice are ints that read 0
 * when unset.
 */
package com.garnelio.qsmem.domain;

public class ItemAdQOnline {

    public String picUrl;
    public String title;
    public String salePageId;
    public int price;
    public int suggestPrice;
}
