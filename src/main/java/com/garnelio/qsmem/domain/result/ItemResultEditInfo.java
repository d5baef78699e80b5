/*
 * Adds contact and preference fields to ItemResultMemberId; address and edit_status start empty,
 * and the other strings start null.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultEditInfo extends ItemResultMemberId {
    public String mobile;
    public String  email;
    public String edit_status="";
    public String address="";
    public String contact_tel;
    public String zipcode;
    /**
     * The four receive flags start true and check_email starts false until a caller sets them.
     */
    public boolean receive_dm=true;
    public boolean receive_sms=true;
    public boolean receive_email=true;
    public boolean receive_phone=true;
    public boolean check_email=false;
}
