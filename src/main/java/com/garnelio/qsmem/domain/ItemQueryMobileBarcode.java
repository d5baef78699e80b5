/*
 * Result record that carries one barcode string.
 */
package com.garnelio.qsmem.domain;

public class ItemQueryMobileBarcode extends ItemBaseResult {

    public String barcode;
}
