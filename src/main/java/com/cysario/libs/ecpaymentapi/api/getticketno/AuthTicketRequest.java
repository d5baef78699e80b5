package com.cysario.libs.ecpaymentapi.api.getticketno;

import com.cysario.libs.ecpaymentapi.api.BaseRequest;

/**
 * 取得授權碼
 */
public class AuthTicketRequest extends BaseRequest<AuthTicketRequestParams> {

}
