/*
 * Declares its own token, card, pwd and member strings on the device fields; hasQWallet is a boxed
 * Boolean, so it starts null.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultValueCard extends ItemResultDevice {
    public String user_access_token;
    public String card_no;
    public String pwd;
    public Boolean hasQWallet;

    public String member_id;
}
