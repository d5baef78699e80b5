/*
 * Stands alone and declares its own device_uuid and user_access_token instead of inheriting them;
 * every field starts null.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultTask {
    public String device_uuid;

    public String user_access_token;
    public String member_id;
    public String redeem_code;
    public String ticket_type;
    public String type;
}
