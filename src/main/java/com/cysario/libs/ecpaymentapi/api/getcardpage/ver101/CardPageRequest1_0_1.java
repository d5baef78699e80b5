/*
 * Card page request whose BaseRequest params type is CardPageRequestParams1_0_1; it adds no
 * members.
 */
package com.cysario.libs.ecpaymentapi.api.getcardpage.ver101;

import com.cysario.libs.ecpaymentapi.api.BaseRequest;

public class CardPageRequest1_0_1 extends BaseRequest<CardPageRequestParams1_0_1> {

}
