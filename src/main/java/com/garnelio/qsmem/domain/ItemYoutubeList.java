/*
 * Result record with a YouTube id, marquee text and an outlink.
 */
package com.garnelio.qsmem.domain;

public class ItemYoutubeList extends ItemBaseResult {

    public String youtube_id;
    public String youtube_marquee;
    public String youtube_outlink;
}
