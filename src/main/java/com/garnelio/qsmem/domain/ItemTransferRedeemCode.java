/*
 * Result record that carries one redeem code string.
 */
package com.garnelio.qsmem.domain;

public class ItemTransferRedeemCode extends ItemBaseResult {

    public String redeem_code;
}
