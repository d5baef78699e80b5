/*
 * Gift detail record with id, title, image url with width and height, summary, content, redeem
 * window and transaction time, all as text.
 */
package com.garnelio.qsmem.domain;

public class ItemGiftDetail {

    public String id;
    public String title;
    public String url;
    public String width;
    public String height;
    public String summary;
    public String redeem_end_datetime;
    public String redeem_start_datetime;
    public String transaction_time;
    public String content;


}
