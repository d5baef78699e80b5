/*
 * Holds content, contact details and phone info on top of ItemResultMemberId; category starts as
 * "0".
 */
package com.garnelio.qsmem.domain.result;

import java.io.Serializable;

/**
 * Java serialization writes only the fields declared here, because the superclasses are not
 * Serializable; inherited fields get their initializer values again on read.
 */
public class ItemResultFAQ extends ItemResultMemberId implements Serializable {
    public String content;
    public String email;
    public String idno;
    public String name;
    public String tel;
    public String category="0";
    public String phone_type;
    public String phone_version;
}
