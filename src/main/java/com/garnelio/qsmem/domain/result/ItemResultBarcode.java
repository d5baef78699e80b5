/*
 * Adds barcode and store_id to ItemResultUserToken, whose access token starts null.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultBarcode extends ItemResultUserToken {
    public String barcode;
    public String store_id;
}
