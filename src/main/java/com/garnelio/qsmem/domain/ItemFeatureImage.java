/*
 * Serializable image reference; width and height are text, so layout arithmetic has to parse them
 * first.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemFeatureImage implements Serializable{

    public String url;
    public String width;
    public String height;
}
