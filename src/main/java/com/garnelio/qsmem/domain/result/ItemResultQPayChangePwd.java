/*
 * Adds old_pwd, pwd and touch_id to the ItemResultMemberId fields, all starting null.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultQPayChangePwd extends ItemResultMemberId {
    public String old_pwd;
    public String pwd;
    public String touch_id;
}
