/*
 * Callback that receives a response body as raw text.
 */
package com.cysario.libs.ecpaymentapi.network;

public interface NetStringResponseHolder {
    public void receive(String responseString);
}
