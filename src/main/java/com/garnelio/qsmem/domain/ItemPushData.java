/*
 * Adds content text to the navigation fields inherited from ItemGotoPage.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemPushData extends ItemGotoPage implements Serializable {

    public String content;


}
