/*
 * Gift offer with texts, a redeem count and timing, and button settings; redeem_button_enable is a
 * primitive boolean, so it reads false when unset.
 */
package com.garnelio.qsmem.domain;

public class ItemGiftInfo {

    public String id;
    public String title;
    public String subtitle;
    public String summary;
    public String content;
    public String unmatch_discription;
    public String redeem_button_title;
    public boolean redeem_button_enable;
    public String redeem_count;
    public String redeem_start_datetime;
    public String redeem_limit_time;
}
