/*
 * Result record that holds a list of ItemInstagramList posts.
 */
package com.garnelio.qsmem.domain;

import java.util.List;

public class ItemIg extends ItemBaseResult {

    public List<ItemInstagramList> instagram;

}
