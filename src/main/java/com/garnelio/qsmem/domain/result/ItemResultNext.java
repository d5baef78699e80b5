/*
 * Adds a next string to ItemResultUserToken's device and token fields.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultNext extends ItemResultUserToken {
    public String next;

}
