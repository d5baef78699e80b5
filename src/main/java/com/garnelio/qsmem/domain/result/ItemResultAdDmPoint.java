/*
 * Adds dm_id to the member, card and token fields inherited from ItemResultMemberId.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultAdDmPoint extends ItemResultMemberId {
    public  String dm_id;
}
