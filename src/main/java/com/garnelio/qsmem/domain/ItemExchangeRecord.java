/*
 * One exchange record: id, activity kind and name, and its list of ItemPresentInfo entries.
 */
package com.garnelio.qsmem.domain;

import java.util.List;

public class ItemExchangeRecord {

    public String id;
    public String active_kind;
    public String active_name;
    public List<ItemPresentInfo> present_info;
}
