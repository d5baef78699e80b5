/*
 * Result record with a point count and start and end values held as text, alongside the result and
 * message it inherits from ItemBaseResult.
 */
package com.garnelio.qsmem.domain;

public class ItemAdDmPoint extends ItemBaseResult {

    public String start;
    public String end;
    public int point;
}
