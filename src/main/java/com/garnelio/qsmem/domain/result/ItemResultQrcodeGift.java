/*
 * Adds action_key to ItemResultUserToken, whereas ItemResultActionKey holds that field alone.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultQrcodeGift extends ItemResultUserToken {
    public String action_key;

}
