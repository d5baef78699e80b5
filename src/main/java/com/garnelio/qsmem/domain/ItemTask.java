/*
 * Serializable result that lists ItemAppGift entries.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;
import java.util.List;

public class ItemTask extends ItemBaseResult implements Serializable{

    public List<ItemAppGift>app_gift;
}
