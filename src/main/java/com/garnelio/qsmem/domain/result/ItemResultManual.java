/*
 * Adds receipt fields to ItemResultUserToken; year and month start empty, and the rest start null.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultManual extends ItemResultUserToken {
    public String year="";
    public String month="";
    public String store_id;
    public String receipt_number;

    public String amount;
    public String rand_code;

}
