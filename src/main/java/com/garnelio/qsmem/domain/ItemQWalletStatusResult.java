/*
 * Result record whose hasQWallet and hasQPay flags are held as text, not booleans.
 */
package com.garnelio.qsmem.domain;

public class ItemQWalletStatusResult extends ItemBaseResult {

    public String hasQWallet;
    public String hasQPay;
}
