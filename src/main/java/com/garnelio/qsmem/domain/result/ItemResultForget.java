/*
 * Adds identifier and mobile to the device fields and carries no access token.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultForget extends ItemResultDevice {
    public String identifier;
    public String mobile;
}
