/*
 * Result record that adds a single payCode string to the inherited result and message.
 */
package com.garnelio.qsmem.domain;

public class ItemPayCode extends ItemBaseResult {
    public String payCode;
}
