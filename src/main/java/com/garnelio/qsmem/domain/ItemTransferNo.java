/*
 * Result record that carries one transfer number string.
 */
package com.garnelio.qsmem.domain;

public class ItemTransferNo extends ItemBaseResult {

    public String no;
}
