/*
 * Old and new password start empty; as in ItemResultFAQ, inherited fields are not written by Java
 * serialization.
 */
package com.garnelio.qsmem.domain.result;

import java.io.Serializable;

public class ItemResultPassword extends ItemResultMemberId implements Serializable {
    public String old_password="";
    public String new_password="";
}
