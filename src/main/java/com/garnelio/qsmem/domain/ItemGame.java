/*
 * Serializable record that adds an id and app_key to ItemResultUserToken, which it extends.
 */
package com.garnelio.qsmem.domain;

import com.garnelio.qsmem.domain.result.ItemResultUserToken;

import java.io.Serializable;

public class ItemGame extends ItemResultUserToken implements Serializable {

    public String id;
    public String app_key;

}
