/*
 * Base for the device-aware holders: device_type starts as "A", while device_uuid and device_token
 * start null.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultDevice {
    public String device_type="A";
    public String device_uuid;
    public String device_token;
}
