/*
 * Push list entry that adds title, id, send time, read flag, images and content to the navigation
 * fields of ItemGotoPage.
 */
package com.garnelio.qsmem.domain;

public class ItemQueryPush extends ItemGotoPage {

    public String title;
    public String id;
    public String send_time;
    public String is_read;


    public String images;
    public String content;
}
