/*
 * Adds three identity strings to the device fields, and each starts empty rather than null.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultMemberId extends ItemResultDevice {
    public String user_access_token="";
    public String card_no="";
    public String member_id="";

}
