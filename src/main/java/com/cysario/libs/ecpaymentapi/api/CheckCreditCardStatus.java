/*
 * Resolves the credit card state into one of the int codes below and reports it through
 * CheckStatusListener. A locally stored default card gives Enable at once, on the calling thread.
 * Without one, the card list is fetched asynchronously, encrypted or plain depending on
 * PaymentConfig, and the outcome is mapped in getCreditCardListListener.
 */
package com.cysario.libs.ecpaymentapi.api;

import android.content.Context;

import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.GetCreditCardListApi;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.GetCreditCardListApiImpl;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver100.CreditCardItemDTO;
import com.cysario.libs.ecpaymentapi.network.PaymentConfig;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 檢查信用卡的狀態
 */
public class CheckCreditCardStatus {
    /**
     * 預設信用卡存在
     */
    public static int Enable = 1;

    /**
     * 沒有預設信用卡
     */
    public static int NO_DEFAULT_CARD = 2;

    /**
     * 沒有任何信用卡
     */
    public static int NO_CREDIT_CARD = 3;

    /**
     * 無法取得信用卡狀態
     */
    public static int UNKNOWN = 0;

    private WeakReference<Context> contextRef;
    private ECPaymentSettingHelper helper;
    private CheckStatusListener listener;
    /**
     * Maps the list result: any card but no default gives NO_DEFAULT_CARD, no card gives
     * NO_CREDIT_CARD, and any failure gives UNKNOWN.
     */
    private GetCreditCardListApi.GetCreditCardListListener getCreditCardListListener = new GetCreditCardListApi.GetCreditCardListListener() {
        @Override
        public void onSuccess(int targetID, List<CreditCardItemDTO> data, String msg) {
            // A null list and an empty list both count as having no card at all.
            if (data != null && data.size() != 0) {
                listener.onCheckStatus(CheckCreditCardStatus.NO_DEFAULT_CARD);
            } else {
                listener.onCheckStatus(CheckCreditCardStatus.NO_CREDIT_CARD);
            }
        }

        @Override
        public void onFailed(int targetID, int responseCode, Void error, String msg) {
            listener.onCheckStatus(CheckCreditCardStatus.UNKNOWN);
        }
    };

    public CheckCreditCardStatus(Context context, CheckStatusListener listener) {
        // Held weakly, so contextRef.get() may return null if the context is collected before
        // checkStatus runs.
        contextRef = new WeakReference<>(context);
        this.listener = listener;
        helper = new ECPaymentSettingHelper(context, PaymentConfig.getMemberID());
    }

    public void checkStatus() {
        // Without a listener no result could be delivered, so no request is made.
        if (listener == null) {
            return;
        }

        if (PaymentConfig.getDefaultCard(contextRef.get()) == null) {
            // 建立 API Info
            GetCreditCardListApi api = new GetCreditCardListApiImpl();
            // 取得信用卡列表
            if (PaymentConfig.getIsNeedEncrypt()) {
                // The encrypted variant needs the context for ticket, key and signature lookups.
                api.getCreditCardListV1_0_0(contextRef.get(), PaymentConfig.getMemberID(), getCreditCardListListener);
            } else {
                api.getCreditCardListV1_0_0(PaymentConfig.getMemberID(), getCreditCardListListener);
            }
        } else {
            listener.onCheckStatus(Enable);
        }
    }

    public interface CheckStatusListener {
        void onCheckStatus(int status);
    }
}
