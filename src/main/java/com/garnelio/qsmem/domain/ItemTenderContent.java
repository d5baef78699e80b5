/*
 * Serializable key and value text pair, used in the tender and redeem info lists.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;

public class ItemTenderContent implements Serializable {

    public String value;
    public String key;
}
