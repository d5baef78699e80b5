/*
 * Request envelope whose parameters are a GetOrderListRequestParams.
 */
package com.cysario.libs.ecpaymentapi.api.getorderlist;

import com.cysario.libs.ecpaymentapi.api.BaseRequest;

public class GetOrderListRequest extends BaseRequest<GetOrderListRequestParams> {
}
