/*
 * Adds present_kind, type and next strings to ItemResultUserToken; none of them has a default.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultBounsSearch extends ItemResultUserToken {
    public String present_kind;
    public String type;
    public String next;
}
