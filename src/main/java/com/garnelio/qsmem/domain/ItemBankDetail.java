/*
 * Serializable bank summary that groups its ItemBankGift entries with the bank name, card and
 * payment kind.
 */
package com.garnelio.qsmem.domain;

import java.io.Serializable;
import java.util.List;

public class ItemBankDetail implements Serializable{

    public List<ItemBankGift> gifts;
    public String bank_name;
    public String credit_card;
    public String pay_kind;
    /**
     * Held as text here, while ItemBankGift and ItemBankConsumption hold the same-named amount as
     * an int.
     */
    public String credit_card_amount;
}
