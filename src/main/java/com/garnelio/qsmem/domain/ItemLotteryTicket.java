/*
 * Lottery ticket record with public fields and three getters that return them directly; gift_name
 * has no getter and is read from the field.
 */
package com.garnelio.qsmem.domain;

public class ItemLotteryTicket {
    public String lottery_id;
    public String get_date;
    public String status;
    public String gift_name;

    /**
     * Named getId but returns lottery_id.
     */
    public String getId() {
        return lottery_id;
    }
    public String getDate() { return get_date; }
    public String getStatus() { return status; }


}
