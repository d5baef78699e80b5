/*
 * Request wrapper that binds BaseRequest to CreditCardListRequestParams; its constructor only
 * delegates to super.
 */
package com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver100;

import com.cysario.libs.ecpaymentapi.api.BaseRequest;

public class CreditCardListRequest extends BaseRequest<CreditCardListRequestParams> {
    public CreditCardListRequest() {
        super();
    }
}
