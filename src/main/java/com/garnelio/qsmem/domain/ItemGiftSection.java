/*
 * Groups ItemGiftInfo entries under a section title, with a display title and content.
 */
package com.garnelio.qsmem.domain;

import java.util.List;

public class ItemGiftSection {

    public String show_title;
    public String show_content;
    public String section_title;
    public List<ItemGiftInfo> gift_info;
}
