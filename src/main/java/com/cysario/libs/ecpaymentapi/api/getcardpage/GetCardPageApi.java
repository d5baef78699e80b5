/*
 * Declares the card-page request in two API variants, 1.0.0 and 1.0.1, each with a listener typed
 * to its own response DTO and a Void error payload. Each variant has one overload without a
 * Context and one with a Context, and the 1.0.1 calls also take a payment type.
 */
package com.cysario.libs.ecpaymentapi.api.getcardpage;

import android.content.Context;

import com.cysario.libs.ecpaymentapi.api.getcardpage.ver100.CardPageDTO;
import com.cysario.libs.ecpaymentapi.api.getcardpage.ver101.CardPageDTO1_0_1;
import com.cysario.libs.ecpaymentapi.network.ICdmvApiModel;
import com.cysario.libs.ecpaymentapi.network.ICdmvListener;

public interface GetCardPageApi extends ICdmvApiModel {

    interface GetCardPageListener extends ICdmvListener<CardPageDTO, Void> {}
    interface GetCardPageListener1_0_1 extends ICdmvListener<CardPageDTO1_0_1, Void> {}

    void getCardPageV1_0_0(String memberId,
                      GetCardPageListener listener);

    void getCardPageV1_0_0(Context context,
                           String memberId,
            GetCardPageListener listener);

    /**
     * The implementation sends BANK as payment type "03" and CARD as "04".
     */
    public enum PAY_TYPE {
        BANK, CARD
    }

    void getCardPageV1_0_1(String memberId,
                           PAY_TYPE payType,
                           GetCardPageListener1_0_1 listener);

    void getCardPageV1_0_1(Context context,
                           String memberId,
                           PAY_TYPE payType,
                           GetCardPageListener1_0_1 listener);
}
