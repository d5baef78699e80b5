/*
 * Serializable result that holds ItemDM entries in adDm, plus the inherited result and message.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;
import java.util.List;

public class ItemDMList extends ItemBaseResult implements Serializable{

    public List<ItemDM> adDm;
}
