/*
 * MVP contract for card management: the presenter fetches or deletes cards by token, and the view
 * receives the list, error text and a progress value.
 */
package com.cysario.libs.ecpayment.cardmanage;

import com.cysario.libs.ecpayment.mvp.BasePresenter;
import com.cysario.libs.ecpayment.mvp.BaseView;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;

import java.util.List;

public class CardManageContract {
    /**
     * Implemented by CardManageActivity; showProgress receives values from 0 to 100, and 100 hides
     * the bar.
     */
    interface View extends BaseView {
        /**
         * 顯示卡片清單
         */
        void showCardList(List<CreditCardItemDTO1_0_1> cardList);
        /**
         * 顯示錯誤訊息
         */
        void showFailedMessage(String errorMessage);

        /**
         * 加入卡片
         */
        void addCreditCard();

        /**
         * 顯示進度
         */
        void showProgress(final int process);
    }

    /**
     * Both calls are asynchronous; results come back through the View methods.
     */
    interface Presenter extends BasePresenter<View> {
        /**
         * 取得卡片清單
         */
        void getCardList();

        /**
         * 刪除卡片
         */
        void deleteCreditCardAuth(String cardToken);
    }
}
