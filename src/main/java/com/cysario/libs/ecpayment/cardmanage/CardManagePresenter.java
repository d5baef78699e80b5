/*
 * Loads the member's card list and deletes cards through the payment API, then reports back to the
 * attached view. Each request uses the overload that takes a context when
 * PaymentConfig.getIsNeedEncrypt is true, and the plain one otherwise, always with PaymentConfig's
 * member ID. A delete moves the progress bar 25 → 50 → 75 → 100, one step each for the delete
 * starting, the delete succeeding, the reload starting and the list arriving. isDeleteProgress
 * blocks a second delete until the reload or a failure clears it.
 */
package com.cysario.libs.ecpayment.cardmanage;

import com.cysario.libs.ecpayment.mvp.BasePresenterImpl;
import com.cysario.libs.ecpaymentapi.api.deletecreditcardauth.DeleteCreditCardAuthApi;
import com.cysario.libs.ecpaymentapi.api.deletecreditcardauth.DeleteCreditCardAuthApiImpl;
import com.cysario.libs.ecpaymentapi.api.deletecreditcardauth.DeleteCreditCardAuthDTO;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.GetCreditCardListApi;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.GetCreditCardListApiImpl;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;
import com.cysario.libs.ecpaymentapi.network.PaymentConfig;
import com.cysario.libs.ecpaymentapi.utility.Logger;
import com.cysario.libs.ecpaymentapi.utility.StringUtility;

import java.util.List;

public class CardManagePresenter extends BasePresenterImpl<CardManageContract.View>
        implements CardManageContract.Presenter {

    /**
     * True from the start of a delete until the follow-up list load finishes or either call fails.
     */
    private boolean isDeleteProgress;
    private GetCreditCardListApi getCreditCardListApi;

    public CardManagePresenter() {
        try {
            // If this throws, the field stays null and getCardList only updates progress without
            // sending a request.
            this.getCreditCardListApi = new GetCreditCardListApiImpl();
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }

    /**
     * 取得卡片清單
     */
    @Override
    public void getCardList() {
        // A reload inside a delete shows 75 (after onSuccess showed 50); a plain load shows 50.
        // Both end at 100 in the list callbacks.
        if (isDeleteProgress) {
            mView.showProgress(75);
        } else {
            mView.showProgress(50);
        }
        if (this.getCreditCardListApi != null) {
            if (PaymentConfig.getIsNeedEncrypt()) {
                getCreditCardListApi.getCreditCardListV1_0_1(mView.getContext(), PaymentConfig.getMemberID(), getCreditCardListListener1_0_1);
            } else {
                getCreditCardListApi.getCreditCardListV1_0_1(PaymentConfig.getMemberID(), getCreditCardListListener1_0_1);
            }

        }
    }

    @Override
    public void deleteCreditCardAuth(String cardToken) {
        // A delete requested while another is still running is ignored, with no message.
        if (!isDeleteProgress) {
            isDeleteProgress = true;
            mView.showProgress(25);
            DeleteCreditCardAuthApi deleteCreditCardAuthApi = new DeleteCreditCardAuthApiImpl();
            if (PaymentConfig.getIsNeedEncrypt()) {
                deleteCreditCardAuthApi.deleteCreditCardAuthV_1_0_0(mView.getContext(), PaymentConfig.getMemberID(),
                        cardToken, deleteCreditCardAuthListener);
            } else {
                deleteCreditCardAuthApi.deleteCreditCardAuthV_1_0_0(PaymentConfig.getMemberID(),
                        cardToken, deleteCreditCardAuthListener);
            }
        }
    }

    @Override
    public void attachView(CardManageContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        // Releases the list API after the view detaches; the delete API object is created fresh
        // for each call.
        super.detachView();
        if (getCreditCardListApi != null) {
            this.getCreditCardListApi.onDestroy();
        }
    }

    /**
     * 返回刪除卡片資訊
     */
    DeleteCreditCardAuthApi.DeleteCreditCardAuthListener deleteCreditCardAuthListener = new DeleteCreditCardAuthApi.DeleteCreditCardAuthListener() {
        @Override
        public void onSuccess(int actionId, DeleteCreditCardAuthDTO deleteCreditCardAuthDTO, String message) {
            // A reply that arrives but is not a success hides the bar and clears the flag without
            // showing a message.
            if (deleteCreditCardAuthDTO != null && deleteCreditCardAuthDTO.isSuccess()) {
                mView.showProgress(50);
                // Keeps isDeleteProgress set, so getCardList shows 75 and the list callback clears
                // the flag.
                getCardList(); //重新取得卡片清單
            } else {
                // 刪除未成功，結束刪除流程以便再次操作
                mView.showProgress(100);
                isDeleteProgress = false;
            }
        }

        @Override
        public void onFailed(int actionId, int errCode, Void data, String message) {
            mView.showFailedMessage(StringUtility.getApiErrorMessage(actionId, errCode, message));
            mView.showProgress(100);
            isDeleteProgress = false;
        }
    };
    /**
     * 返回會員卡片資訊
     */
    private GetCreditCardListApi.GetCreditCardListListener1_0_1 getCreditCardListListener1_0_1 = new GetCreditCardListApi.GetCreditCardListListener1_0_1() {
        @Override
        public void onSuccess(int actionId, List<CreditCardItemDTO1_0_1> creditCardItemDTO1_0_1, String message) {
            // The list is passed on even if null; showCardList treats null the same as empty.
            mView.showCardList(creditCardItemDTO1_0_1);
            mView.showProgress(100);
            isDeleteProgress = false;
        }

        @Override
        public void onFailed(int actionId, int errCode, Void data, String message) {
            mView.showFailedMessage(StringUtility.getApiErrorMessage(actionId, errCode, message));
            mView.showProgress(100);
            isDeleteProgress = false;
        }
    };
}
