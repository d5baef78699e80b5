/*
 * Serializable result that holds the ItemSec ad sections in adSec.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;
import java.util.List;

public class ItemSecList extends ItemBaseResult implements Serializable {

    public List<ItemSec> adSec;
}
