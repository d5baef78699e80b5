/*
 * Result record with a type and a RequestParams string alongside the inherited result and message.
 */
package com.garnelio.qsmem.domain;

public class ItemCheckPayment extends ItemBaseResult {
    public String type;
    public String RequestParams;
}
