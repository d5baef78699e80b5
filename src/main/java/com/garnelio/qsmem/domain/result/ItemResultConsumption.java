/*
 * Adds paytype and a query start and end date, all kept as strings, to ItemResultUserToken.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultConsumption extends ItemResultUserToken {
    public String paytype;
    public String query_start_date;
    public String query_end_date;
}
