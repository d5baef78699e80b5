/*
 * Point event entry with id, name, link, images, category, colour and a start and end time, all as
 * text.
 */
package com.garnelio.qsmem.domain;

public class ItemPointEvent {

    public String id;
    public String name;
    public String link;
    public String images;
    public String start_time;
    public String end_time;
    public String category;
    public String color;

}
