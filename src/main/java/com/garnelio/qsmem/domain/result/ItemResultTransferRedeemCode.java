/*
 * Like ItemResultTransferNo, but with no in place of redeem_code; every field starts null.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultTransferRedeemCode {
    public String no;
    public String device_uuid;
    public String member_id;

}
