/*
 * Tags a request with a category whose integer code callers read through getValue.
 */
package com.cysario.libs.ecpaymentapi.network;

public enum NetRequestType {
    WebApi(1000),
    Default(-1);

    int mValue;

    NetRequestType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
