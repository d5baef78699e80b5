/*
 * Contract for fetching an encryption key. Results arrive through GetEncryptKeyListener, typed to
 * EncryptKeyDTO with Void. The inherited ICdmvApiModel contract supplies onDestroy for cancelling.
 */
package com.cysario.libs.ecpaymentapi.api.getencryptkey;

import android.content.Context;

import com.cysario.libs.ecpaymentapi.network.ICdmvApiModel;
import com.cysario.libs.ecpaymentapi.network.ICdmvListener;

public interface GetEncryptKeyApi extends ICdmvApiModel {
    interface GetEncryptKeyListener extends ICdmvListener<EncryptKeyDTO, Void> {
    }
    void getEncryptKeyV1_0_0(String ticketNo, String memberId, GetEncryptKeyListener listener);

    void getEncryptKeyV1_0_0(Context context, String ticketNo, String memberId, GetEncryptKeyListener listener);
}
