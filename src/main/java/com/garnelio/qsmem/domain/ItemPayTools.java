/*
 * Result record with pay code, name and an int amount; CreditCardInfo is typed Object, so callers
 * must check its runtime type before use.
 */
package com.garnelio.qsmem.domain;

public class ItemPayTools extends ItemBaseResult {

    public String PayCode;
    public String PayName;
    public int PayAmount;
    public Object CreditCardInfo;

}
