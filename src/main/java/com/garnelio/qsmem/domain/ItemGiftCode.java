/*
 * Holds a single redeem code string.
 */
package com.garnelio.qsmem.domain;

public class ItemGiftCode {

    public String redeem_code;

}
