/*
 * Holds one purchase ad's text, link, image and YouTube details.
 */
package com.garnelio.qsmem.domain;

public class ItemAdPurchase {

    public String content;
    public String youtube_id;

    public String name;
    public String url;
    public String image;
    /**
     * Boxed Boolean, so it stays null until set and must be null-checked before unboxing.
     */
    public Boolean is_youtube;

}
