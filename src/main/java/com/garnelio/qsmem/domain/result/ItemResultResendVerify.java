/*
 * Adds verify_type, an int starting at 0, to ItemResultUserToken's fields.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultResendVerify extends ItemResultUserToken {
    public int verify_type=0;
}
