/*
 * Adds a next string, a query date range, an amount and two ids to ItemResultUserToken.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultTicketDetail extends ItemResultUserToken {
    public String next;
    public String query_start_date;
    public String query_end_date;
    public String vch_amount;
    public String active_id;
    public String present_id;
}
