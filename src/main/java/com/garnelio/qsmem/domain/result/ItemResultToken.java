/*
 * Same shape as ItemResultUserToken, except that user_access_token starts empty instead of null.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultToken extends ItemResultDevice {
    public String user_access_token="";
}
