/*
 * Numbers the POS pages so they can travel as handler message codes; getPage turns any unknown
 * number into None.
 */
package com.cysario.libs.ecpayment.pos;

public enum POSEnum {
    None(0),
    POS(1),
    POSResult(2);

    int value;

    POSEnum(int v) {
        this.value = v;
    }

    public int getValue() {
        return value;
    }

    public static POSEnum getPage(int value) {
        for(POSEnum page : POSEnum.values()) {
            if(page.getValue() == value) {
                return page;
            }
        }
        return None;
    }
}
