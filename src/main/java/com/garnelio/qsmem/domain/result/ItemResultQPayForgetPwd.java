/*
 * Adds idNo and mobile strings to the ItemResultMemberId fields.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultQPayForgetPwd extends ItemResultMemberId {
    public String idNo;
    public String mobile;
}
