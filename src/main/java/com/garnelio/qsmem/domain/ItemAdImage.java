/*
 * Ad entry that adds name, image, description and file text to the navigation fields and isFinish
 * flag it inherits from ItemGotoPage.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemAdImage extends ItemGotoPage implements Serializable {

    public String is_point;
    public String dm_id;
    public String name;
    public String image;
    public String description;
    public String file;
}
