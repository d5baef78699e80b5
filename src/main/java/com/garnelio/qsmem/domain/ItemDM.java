/*
 * Serializable DM entry with id, name, image, description, file and link, a receive flag held as
 * text, a type and an event reference.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemDM implements Serializable {

    public String dm_id;
    public String name;
    public String image;
    public String description;
    public String is_receive;
    public String file;
    public String link;
    public String type;
    public String event_type;
    public String event_id;
    /**
     * The only int here, so it reads 0 when unset while the String fields beside it read null.
     */
    public int event_second;
}
