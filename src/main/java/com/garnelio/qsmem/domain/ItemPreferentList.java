/*
 * Serializable wrapper around a list of ItemPreferentGift entries.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;
import java.util.List;

public class ItemPreferentList implements Serializable {

    public List<ItemPreferentGift> gift_list;
}
