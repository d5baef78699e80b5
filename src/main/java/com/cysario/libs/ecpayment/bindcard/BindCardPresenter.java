/*
 * Fetches the binding page URL for the chosen pay type and hands it to the view. The constructor
 * creates the API client, and if that throws the client stays null and GetCardPage does nothing.
 * GetCardPage calls the encrypted variant, passing the view's context, when PaymentConfig asks for
 * encryption and the plain variant otherwise. Both calls report to getCardPageListener1_0_1, which
 * shows the URL or an error message. detachView releases the API client through onDestroy.
 */
package com.cysario.libs.ecpayment.bindcard;

import com.cysario.libs.ecpayment.mvp.BasePresenterImpl;
import com.cysario.libs.ecpaymentapi.api.getcardpage.GetCardPageApi;
import com.cysario.libs.ecpaymentapi.api.getcardpage.GetCardPageApiImpl;
import com.cysario.libs.ecpaymentapi.api.getcardpage.ver100.CardPageDTO;
import com.cysario.libs.ecpaymentapi.api.getcardpage.ver101.CardPageDTO1_0_1;
import com.cysario.libs.ecpaymentapi.network.PaymentConfig;
import com.cysario.libs.ecpaymentapi.utility.Logger;
import com.cysario.libs.ecpaymentapi.utility.StringUtility;

public class BindCardPresenter extends BasePresenterImpl<BindCardContract.View> implements BindCardContract.Presenter{

    private GetCardPageApi getCardPageApi;
    @Override
    public void attachView(BindCardContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        // The null check covers a client whose construction failed.
        if(getCardPageApi!=null)
            getCardPageApi.onDestroy();
    }

    public BindCardPresenter() {
        try {
            getCardPageApi = new GetCardPageApiImpl();
        }catch (Exception ex){
            Logger.log(ex);
        }
    }

    @Override
    public void GetCardPage(GetCardPageApi.PAY_TYPE type) {
        if( getCardPageApi == null )
            return;
        // Both branches use the 1.0.1 API and the same listener; only the encrypted call needs the
        // view's context.
        if( PaymentConfig.getIsNeedEncrypt()){
            getCardPageApi.getCardPageV1_0_1(mView.getContext(),
                    PaymentConfig.getMemberID(),
                    type,
                    getCardPageListener1_0_1);
        }
        else {
            getCardPageApi.getCardPageV1_0_1(PaymentConfig.getMemberID(),
                    type,
                    getCardPageListener1_0_1);
        }
    }

    private GetCardPageApi.GetCardPageListener getCardPageListener = new GetCardPageApi.GetCardPageListener() {
        @Override
        public void onSuccess(int apiVersion, CardPageDTO rspData, String message) {

            if( rspData != null ){
                mView.showCardPage(rspData.getCardAuthUrl());
            }
        }

        @Override
        public void onFailed(int apiVersion, int status, Void rspData, String message) {
            mView.showFailedMessage( StringUtility.getApiErrorMessage(apiVersion, status, message));
        }
    };

    /**
     * On success with a null response nothing reaches the view. Failures show a message built from
     * the API version, status and server message.
     */
    private GetCardPageApi.GetCardPageListener1_0_1 getCardPageListener1_0_1 = new GetCardPageApi.GetCardPageListener1_0_1() {
        @Override
        public void onSuccess(int apiVersion, CardPageDTO1_0_1 rspData, String message) {
            if( rspData != null ){
                mView.showCardPage(rspData.getCardAuthUrl());
            }
        }

        @Override
        public void onFailed(int apiVersion, int status, Void rspData, String message) {
            mView.showFailedMessage(StringUtility.getApiErrorMessage(apiVersion, status, message));
        }
    };
}
