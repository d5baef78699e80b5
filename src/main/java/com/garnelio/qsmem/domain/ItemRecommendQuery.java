/*
 * Recommendation entry with id, title, images, link and a start and end time.
 */
package com.garnelio.qsmem.domain;

public class ItemRecommendQuery {

    public String id;
    public String title;
    public String images;
    public String link;
    public String start_time;
    public String end_time;

}
