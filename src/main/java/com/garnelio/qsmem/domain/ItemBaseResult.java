/*
 * Result and message text shared by the response classes that extend it, such as ItemPayCode and
 * ItemDMList.
 */
package com.garnelio.qsmem.domain;

public class ItemBaseResult {
    public String result;
    public String message;
}
