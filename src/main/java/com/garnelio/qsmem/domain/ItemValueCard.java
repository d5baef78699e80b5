/*
 * Value card record that inherits one pay code, name and amount from ItemAmount and adds member
 * details, card numbers, a status and a list of further ItemAmount entries.
 */
package com.garnelio.qsmem.domain;

import java.util.List;

public class ItemValueCard extends ItemAmount {
    public int MemberType;

    public String MemberName;
    public String MemberPhone;
    public String CardNo;
    public String CardStatusName;
    public String RingCardNo;

    public List<ItemAmount> AmountInfo;
}
