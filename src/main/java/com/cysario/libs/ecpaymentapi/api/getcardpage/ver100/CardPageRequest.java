/*
 * Card page request whose BaseRequest params type is CardPageRequestParams; it adds no members.
 */
package com.cysario.libs.ecpaymentapi.api.getcardpage.ver100;

import com.cysario.libs.ecpaymentapi.api.BaseRequest;

public class CardPageRequest extends BaseRequest<CardPageRequestParams> {

}
