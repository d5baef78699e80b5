/*
 * Adds a device_version string to the device fields, with no default.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultVersion extends ItemResultDevice {
    public String device_version;
}
