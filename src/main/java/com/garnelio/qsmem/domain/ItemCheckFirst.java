/*
 * Result record that adds status, touch_id, invoice and device_uuid text to the inherited result
 * and message.
 */
package com.garnelio.qsmem.domain;

public class ItemCheckFirst extends ItemBaseResult {
    public String status;
    public String touch_id;
    public String invoice;
    public String device_uuid;


}
