/*
 * Pairs a pay code and name with an amount held as text; ItemValueCard extends it.
 */
package com.garnelio.qsmem.domain;

public class ItemAmount {

    public String PayCode;
    public String PayName;
    public String Amount;
}
