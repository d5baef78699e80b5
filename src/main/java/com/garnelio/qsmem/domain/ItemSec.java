/*
 * Serializable ad section with a type id and name and its list of ItemAdImage entries.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;
import java.util.List;

public class ItemSec implements Serializable {

    public String type_id;
    public String type_name;
    public List<ItemAdImage> ad_list;
}
