/*
 * Groups the view and presenter interfaces for the POS activity and the POS page. The activity
 * pair only switches pages and shows errors. The page pair covers fetching and switching barcode
 * data, setting the activity code, the redeem and limited-time flags, choosing the default credit
 * card, and a tick.
 */
package com.cysario.libs.ecpayment.pos;

import com.cysario.libs.ecpayment.mvp.BasePresenter;
import com.cysario.libs.ecpayment.mvp.BaseView;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;
import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver101.PaymentBarcodeDTO1_0_1;

public class POSContract {

    interface Presenter extends BasePresenter<View>{
        void showPosPage();
    }

    interface View extends BaseView{
        void showPosPage();
        void showFailedMessage(String message);
    }

    interface PosPresenter extends BasePresenter<PosView>{
        PaymentBarcodeDTO1_0_1 getCurrentBarcodeData();
        void getBarcode();
        void setActivityCode(String activityCode);
        void setIsRedeem(boolean isRedeem, boolean isLimitedTime);
        void showTick();
        void setDefaultCreditCard(CreditCardItemDTO1_0_1 creditCardItemDTO);
        void switchBarcode();
    }

    interface PosView extends BaseView{
        void showBarcodeAndQRCode(String barcodeImgData, long countdownSeconds, boolean isLimitedTime);
        void retryGetBarcode();
        void showFailedMessage(String message);
        void setCardInfo(CreditCardItemDTO1_0_1 defaultCreditCard);
        void showTick();
    }
}
