package com.cysario.libs.ecpayment.order;

/**
 * Values double as page-switch message codes.
 */
public enum OrderEnum {
    None(0), List(1), Detail(2);
    int value = 0;

    OrderEnum(int val) {
        value = val;
    }

    public int getValue() {
        return value;
    }

    public static OrderEnum getPage(int page) {
        for (OrderEnum i : OrderEnum.values()) {
            if (i.getValue() == page) {
                return i;
            }
        }
        // Unknown codes fall back to None, which the activity treats as a request to close.
        return None;
    }

}
