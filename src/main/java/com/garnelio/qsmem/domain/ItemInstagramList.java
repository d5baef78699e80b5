/*
 * One post's content, creation time, image, link and url, all as text.
 */
package com.garnelio.qsmem.domain;

public class ItemInstagramList {

    public String content;
    public String create_time;
    public String image;
    public String link;
    public String url;

}
