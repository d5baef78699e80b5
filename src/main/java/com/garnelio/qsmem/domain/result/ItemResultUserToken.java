/*
 * Adds user_access_token to the device fields; it starts null, unlike in ItemResultToken.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultUserToken extends ItemResultDevice {
    public String user_access_token;
}
