/*
 * Bonus entry with store, merchant, titles, type, a transaction time and a start and end date;
 * bonus_count and bonus are text, not numbers.
 */
package com.garnelio.qsmem.domain;

public class ItemBonus {

    public String store_name;
    public String description;
    public String description_title;
    public String transaction_datetime;
    public String bonus_title;
    public String mercgant_name;
    public String bonus_type;

    public String bonus_count;
    public String bonus;

    public String start_date;
    public String end_date;

}
