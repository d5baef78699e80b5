/*
 * Adds an id string to the member, card and token fields of ItemResultMemberId.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultCreditPayment extends ItemResultMemberId {
    public String id;
}
