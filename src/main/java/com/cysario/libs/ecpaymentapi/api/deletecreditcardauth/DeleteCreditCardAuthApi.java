/*
 * Contract for removing a trusted card, with one entry point that takes a context and may encrypt,
 * and one plain entry point. Results arrive through a listener typed with the result DTO and a
 * Void error.
 */
package com.cysario.libs.ecpaymentapi.api.deletecreditcardauth;

import android.content.Context;

import com.cysario.libs.ecpaymentapi.network.ICdmvApiModel;
import com.cysario.libs.ecpaymentapi.network.ICdmvListener;

/**
 * 刪除信任卡片
 */

public interface DeleteCreditCardAuthApi extends ICdmvApiModel {
    /**
     * Needs the context for the ticket, key and app signature used by the encrypted request.
     */
    void deleteCreditCardAuthV_1_0_0(Context context, String memberId, String cardToken, DeleteCreditCardAuthListener listener);

    /**
     * Sends the request unencrypted with only the API version and parameters.
     */
    void deleteCreditCardAuthV_1_0_0(String memberId, String cardToken, DeleteCreditCardAuthListener listener);

    /**
     * 刪除信任卡片的 Callback
     */
    interface DeleteCreditCardAuthListener extends ICdmvListener<DeleteCreditCardAuthDTO, Void> {
    }
}
