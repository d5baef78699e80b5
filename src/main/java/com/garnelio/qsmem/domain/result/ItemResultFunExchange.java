/*
 * Adds bonus_id and type to ItemResultUserToken; both start null.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultFunExchange extends ItemResultUserToken {
    public String bonus_id;
    public String type;
}
