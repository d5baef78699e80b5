/*
 * Stands alone with redeem_code, device_uuid and member_id, so no device_type default applies.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultTransferNo {
    public String redeem_code;

    public String device_uuid;
    public String member_id;
}
