/*
 * Bank promotion entry with id, name, image, colour, content and a start and end time, all held as
 * text.
 */
package com.garnelio.qsmem.domain;

public class ItemBankActivity {

    public String id;
    public String name;
    public String image;
    public String start_time;
    public String end_time;
    public String color;
    public String content;
}
