/*
 * Holds a single public action_key string; it inherits no fields and has no defaults.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultActionKey {
    public String action_key;
}
