/*
 * Stands alone with no device or token fields; every string starts null and count starts at 0.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultLotteryList {
    public String id;
    public String title;
    public String img;
    public String status;
    public String active_kind;
    public String place;
    public String gift_date;
    public String summary;
    public String content;
    public int count;


}
