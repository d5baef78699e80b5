/*
 * Adds touch_id and pwd to ItemResultMemberId, the same added fields as ItemResultQPayRegPwd.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultQPayCheckPwd extends ItemResultMemberId {
    public String touch_id;
    public String pwd;
}
