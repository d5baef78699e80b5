/*
 * Adds account and password strings to the device fields; neither has a default.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultLogin  extends ItemResultDevice {
    public String account;
    public String password;
}
