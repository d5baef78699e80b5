/*
 * Adds a single id string to ItemResultUserToken's fields.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultGiftDetail extends ItemResultUserToken {
    public String id;
}
