package com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver101;

import com.cysario.libs.ecpaymentapi.api.BaseRequest;

/**
 * 取得付款條碼
 *
 */
public class PaymentBarcodeRequest1_0_1 extends BaseRequest<PaymentBarcodeRequestParams1_0_1>{

}
