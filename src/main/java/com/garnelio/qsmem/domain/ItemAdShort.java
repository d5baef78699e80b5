/*
 * Adds only an image to the navigation fields inherited from ItemGotoPage.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemAdShort extends ItemGotoPage implements Serializable {

    public String image;

}
