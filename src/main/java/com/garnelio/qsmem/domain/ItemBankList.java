/*
 * Serializable bank entry with id, logo, name, a redeem_enable flag and the ItemBankCard cards
 * under that bank.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;
import java.util.List;

public class ItemBankList implements Serializable {

    /**
     * A primitive boolean, so it reads false when never set.
     */
    public boolean redeem_enable;
    public String bank_id;
    public String bank_logo;
    public String bank_name;
    public List<ItemBankCard> cards;

}
