/*
 * Pop-up ad entry that adds an id, name and image to the navigation fields of ItemGotoPage.
 */
package com.garnelio.qsmem.domain;

public class ItemAdPop extends ItemGotoPage {

    public String id;
    public String name;
    public String image;
}
