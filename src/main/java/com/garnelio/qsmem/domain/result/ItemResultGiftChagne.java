/*
 * Holds a redeem_list of ItemGiftCode that is created empty with each instance, so it is non-null
 * unless reassigned.
 */
package com.garnelio.qsmem.domain.result;

import com.garnelio.qsmem.domain.ItemGiftCode;

import java.util.ArrayList;

public class ItemResultGiftChagne extends ItemResultUserToken {
    public java.util.List<ItemGiftCode> redeem_list= new ArrayList<ItemGiftCode>();

}
