/*
 * Adds touch_id and pwd to ItemResultMemberId, matching the fields ItemResultQPayCheckPwd adds.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultQPayRegPwd extends ItemResultMemberId {
    public String touch_id;
    public String pwd;
}
