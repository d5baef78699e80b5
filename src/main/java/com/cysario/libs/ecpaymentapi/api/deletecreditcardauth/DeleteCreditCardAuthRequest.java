package com.cysario.libs.ecpaymentapi.api.deletecreditcardauth;

import com.cysario.libs.ecpaymentapi.api.BaseRequest;

/**
 * 刪除是否對某張卡片信任
 */

public class DeleteCreditCardAuthRequest  extends BaseRequest<DeleteCreditCardAuthRequestParams> {
}
