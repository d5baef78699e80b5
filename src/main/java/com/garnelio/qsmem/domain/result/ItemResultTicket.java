/*
 * Adds type, status, ticket_type and next strings to ItemResultUserToken; none of them has a
 * default.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultTicket extends ItemResultUserToken {
    public String type;
    public String status;
    public String ticket_type;
    public String next;
}
