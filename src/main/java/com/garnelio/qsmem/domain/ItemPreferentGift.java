/*
 * Serializable offer that combines gift texts, a redeem window and code with the activity it
 * belongs to and that activity's own start and end times.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemPreferentGift implements Serializable {

    public String title;
    public String subtitle;
    public String summary;
    /**
     * The only numeric field, an int that reads 0 when unset.
     */
    public int over_count;
    public String redeem_start_datetime;
    public String redeem_end_datetime;
    public String content;
    public String redeem_code;

    public String active_kind;
    public String active_id;
    public String active_name;
    public String active_start_datetime;
    public String active_end_datetime;


}
