/*
 * Adds a barcode string to the member, card and token fields of ItemResultMemberId.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultInvoice  extends ItemResultMemberId {
    public String barcode;
}
