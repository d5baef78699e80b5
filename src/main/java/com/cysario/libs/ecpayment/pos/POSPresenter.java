/*
 * Requests payment barcodes for the default card and chooses which code the view shows. getBarcode
 * loads the card, sends the current redeem flag, and the shared listener stores the response in
 * currentBarcodeData. The listener then hands a code and its lifetime back to the view, which
 * schedules the next request. setIsRedeem must run before the first getBarcode, because it sets
 * the flag sent with the request and whether switchBarcode swaps cached codes locally.
 */
package com.cysario.libs.ecpayment.pos;

import android.widget.Toast;

import com.cysario.libs.ecpayment.mvp.BasePresenterImpl;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;
import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.GetPaymentBarcodeApi;
import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.GetPaymentBarcodeApiImpl;
import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver101.PaymentBarcodeDTO1_0_1;
import com.cysario.libs.ecpaymentapi.network.PaymentConfig;
import com.cysario.libs.ecpaymentapi.utility.Logger;
import com.cysario.libs.ecpaymentapi.utility.StringUtility;

public class POSPresenter extends BasePresenterImpl<POSContract.PosView> implements POSContract.PosPresenter {

    private GetPaymentBarcodeApi getPaymentBarcodeApi;
    private CreditCardItemDTO1_0_1 defaultCard;
    private PaymentBarcodeDTO1_0_1 currentBarcodeData;
    /**
     * Flag sent with each request. It is "N" by default and "Y" when redeeming; setIsRedeem sets
     * it to "B" whenever cache mode is on.
     */
    private String isRedeemText = "N";
    private boolean isRedeem, isCacheMode;
    private String activityCode = "";

    public POSPresenter() {
        getPaymentBarcodeApi = new GetPaymentBarcodeApiImpl();
    }

    private GetPaymentBarcodeApi.GetPaymentBarcodeListener1_0_1 getPaymentBarcodeListener1_0_1 =
            new GetPaymentBarcodeApi.GetPaymentBarcodeListener1_0_1() {

                @Override
                public void onSuccess(int apiCode, PaymentBarcodeDTO1_0_1 data, String apiMsg) {
                    // 1000 is the only code treated as success. Any other code shows placeholders
                    // and asks the view to retry after a second.
                    if (apiCode == 1000) {
                        currentBarcodeData = data;
                        long duration = 0;
                        try {
                            // The server gives seconds, converted here to milliseconds, e.g. "60"
                            // becomes 60000. An unparsable value leaves 0, which the view replaces
                            // with its default.
                            duration = 1000 * Long.parseLong(data.getDuration());
                        } catch (Exception e) {
                            Logger.log(e);
                        }

                        Logger.log(String.valueOf(duration));

                        // 快取模式
                        if (isCacheMode && !StringUtility.isEmpty(currentBarcodeData.getExtraData().getExBarcode())) {
                            if (isRedeem) {
                                mView.showBarcodeAndQRCode(currentBarcodeData.getBarcode(), duration, true);
                            } else {
                                mView.showBarcodeAndQRCode(currentBarcodeData.getExtraData().getExBarcode(), duration, true);
                            }
                        } else {
                            mView.showBarcodeAndQRCode(currentBarcodeData.getBarcode(), duration, true);
                        }
                    } else {
                        mView.showBarcodeAndQRCode(null, 0, false);
                        mView.retryGetBarcode();
                    }
                }

                @Override
                public void onFailed(int apiCode, int subCode, Void data, String apiMsg) {
                    // Unlike a non-1000 code, a failure queues no retry, so requests resume only
                    // through reload, a new card or the redeem toggle.
                    mView.showBarcodeAndQRCode(null, 0, false);
                    Toast.makeText(mView.getContext(), StringUtility.getApiErrorMessage(apiCode, subCode, apiMsg), Toast.LENGTH_SHORT).show();
                }
            };


    @Override
    public void getBarcode() {
        // The stored default card is loaded once; after that only setDefaultCreditCard replaces
        // it.
        if (defaultCard == null)
            defaultCard = PaymentConfig.getDefaultCard(mView.getContext());

        if (defaultCard != null && !StringUtility.isEmpty(defaultCard.getCardToken())) {
            mView.setCardInfo(defaultCard);
            if (getPaymentBarcodeApi != null) {

                // 是否需要加密
                if (PaymentConfig.getIsNeedEncrypt()) {
                    getPaymentBarcodeApi.getPaymentBarcodeV1_0_1(mView.getContext(),
                            activityCode,
                            PaymentConfig.getMemberID(),
                            defaultCard.getCardToken(),
                            isRedeemText,
                            PaymentConfig.getWalletDefineCode(),
                            getPaymentBarcodeListener1_0_1);
                } else {
                    getPaymentBarcodeApi.getPaymentBarcodeV1_0_1(PaymentConfig.getMemberID(), defaultCard.getCardToken(), isRedeemText, getPaymentBarcodeListener1_0_1);
                }
            }

        } else {
            // Without a card token no request is sent and nothing is rescheduled.
            Toast.makeText(mView.getContext(), "無預設信用卡", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void switchBarcode() {
        // A cached pair is swapped without a request. Passing duration 0 and no auto-refresh
        // leaves the running timers and countdown unchanged.
        if (isCacheMode && currentBarcodeData != null && !StringUtility.isEmpty(currentBarcodeData.getExtraData().getExBarcode())) {
            if (isRedeem) {
                mView.showBarcodeAndQRCode(currentBarcodeData.getBarcode(), 0, false);
            } else {
                mView.showBarcodeAndQRCode(currentBarcodeData.getExtraData().getExBarcode(), 0, false);
            }
        } else {
            getBarcode();
        }
    }

    @Override
    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    @Override
    public PaymentBarcodeDTO1_0_1 getCurrentBarcodeData() {
        return currentBarcodeData;
    }

    @Override
    public void showTick() {
        mView.showTick();
    }

    @Override
    public void setDefaultCreditCard(CreditCardItemDTO1_0_1 defaultCard) {
        this.defaultCard = defaultCard;
    }

    @Override
    public void setIsRedeem(boolean isRedeem, boolean isCacheMode) {
        this.isCacheMode = isCacheMode;
        this.isRedeem = isRedeem;
        // Cache mode always requests "B" regardless of the toggle; isRedeem then only selects
        // which returned code is displayed.
        if (isCacheMode) {
            isRedeemText = "B";
        } else {
            if (isRedeem) isRedeemText = "Y";
            else isRedeemText = "N";
        }
    }

}
