/*
 * Adds edit_status, its own access token and an int code starting at 0 to the device fields.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultVerify extends ItemResultDevice {
    public String edit_status;
    public String user_access_token;
    public int code;
}
