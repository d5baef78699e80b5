/*
 * Request wrapper binding BaseRequest to CreditCardListRequestParams1_0_1; it adds no members.
 */
package com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101;

import com.cysario.libs.ecpaymentapi.api.BaseRequest;

public class CreditCardListRequest1_0_1 extends BaseRequest<CreditCardListRequestParams1_0_1> {
}
