/*
 * Adds a CardToken string to the fields inherited from ItemResultMemberId.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultCardDefult extends ItemResultMemberId {
    public String CardToken;
}
