package com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver100;

import com.cysario.libs.ecpaymentapi.api.BaseRequest;

/**
 * 取得付款條碼
 *
 */
public class PaymentBarcodeRequest extends BaseRequest<PaymentBarcodeRequestParams>{

}
