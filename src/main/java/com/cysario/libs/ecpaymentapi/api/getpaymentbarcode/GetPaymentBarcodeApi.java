/*
 * Declares the barcode request in two versions, each with a plain call and a Context call that can
 * run the encrypted flow. Results come back through a listener for each version: success carries
 * the matching DTO and failure carries Void. The interface also extends ICdmvApiModel.
 */
package com.cysario.libs.ecpaymentapi.api.getpaymentbarcode;

import android.content.Context;

import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver100.PaymentBarcodeDTO;
import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver101.PaymentBarcodeDTO1_0_1;
import com.cysario.libs.ecpaymentapi.network.ICdmvApiModel;
import com.cysario.libs.ecpaymentapi.network.ICdmvListener;

public interface GetPaymentBarcodeApi extends ICdmvApiModel {
    void getPaymentBarcodeV1_0_0(String memberId, String cardToken, String isRedeem, GetPaymentBarcodeListener listener);

    /**
     * The Context is needed for the package lookup, the stored auth ticket and the signature used
     * when the request is encrypted.
     */
    void getPaymentBarcodeV1_0_0(Context context, String memberId, String cardToken, String isRedeem, GetPaymentBarcodeListener listener);

    void getPaymentBarcodeV1_0_1(String memberId, String cardToken, String isRedeem, GetPaymentBarcodeListener1_0_1 listener);

    /**
     * Unlike the plain 1.0.1 call, this one also takes activityCode and walletDefineCode.
     */
    void getPaymentBarcodeV1_0_1(Context context, String activityCode, String memberId, String cardToken, String isRedeem, String walletDefineCode, GetPaymentBarcodeListener1_0_1 listener);


    interface GetPaymentBarcodeListener extends ICdmvListener<PaymentBarcodeDTO, Void> {
    }

    interface GetPaymentBarcodeListener1_0_1 extends ICdmvListener<PaymentBarcodeDTO1_0_1, Void> {
    }
}
