/*
 * Adds id and type strings to ItemResultUserToken's device and token fields.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultFunDetail extends ItemResultUserToken {
    public String id;
    public String type;
}
