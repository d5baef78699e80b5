/*
 * Adds verify_type and code as ints that start at 0, plus its own access token, on top of the
 * device fields.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultDeleteVerify extends ItemResultDevice{
    public int verify_type;
    public String user_access_token;
    public int code;
}
