/*
 * Adds active_id to ItemResultToken's fields, where user_access_token starts empty rather than
 * null.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultActive extends ItemResultToken {
    public String  active_id;
}
