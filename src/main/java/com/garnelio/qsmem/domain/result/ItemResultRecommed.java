/*
 * Adds recommended_code and recommended_kind to ItemResultUserToken; both start null.
 */
package com.garnelio.qsmem.domain.result;

public class ItemResultRecommed extends ItemResultUserToken {
    public String recommended_code;
    public String recommended_kind;

}
