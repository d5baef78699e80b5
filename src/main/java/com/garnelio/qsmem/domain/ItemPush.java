/*
 * Push payload whose message and link start as empty strings, so they are never null on a new
 * instance.
 */
package com.garnelio.qsmem.domain;

public class ItemPush {

    public String message = "";
    public String link = "";

}
