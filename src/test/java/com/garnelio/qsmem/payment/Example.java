package com.garnelio.qsmem.payment;

import android.content.Intent;

import com.cysario.libs.ecpayment.bindcard.BindPayActivity;
import com.cysario.libs.ecpayment.cardmanage.CardManageActivity;
import com.cysario.libs.ecpayment.order.OrderActivity;
import com.cysario.libs.ecpayment.pos.POSActivity;
import com.garnelio.qsmem.AppRun;
import com.garnelio.qsmem.utils.AppUtils;

/**
 * The payment library's caller, and no more: after the member has logged in, AppUtils.setPayment
 * hands PaymentConfig the settings (values/apputils.xml: the provider's host and pre-path) and the
 * member id; then each screen is started with the extras its code reads.
 */
final class Example {

    private Example() {
    }

    static void setPayment() {
        AppUtils.setPayment(AppRun.app());
    }

    /** Card management; choiceMode returns the tapped card, needIncreaseButton shows "add". */
    static Intent cardManage(boolean needIncreaseButton, boolean choiceMode) {
        return new Intent(AppRun.app(), CardManageActivity.class)
                .putExtra(CardManageActivity.NEED_INCREASE_BUTTON, needIncreaseButton)
                .putExtra(CardManageActivity.CHOICE_MODE, choiceMode);
    }

    /** Binding a bank account or a card. */
    static Intent bindPay() {
        return new Intent(AppRun.app(), BindPayActivity.class);
    }

    /** The POS payment code. */
    static Intent pos(String activityCode, boolean cacheMode) {
        return new Intent(AppRun.app(), POSActivity.class)
                .putExtra(POSActivity.KEY_ACTIVITY_CODE, activityCode)
                .putExtra(POSActivity.KEY_CACHE_MODE, cacheMode);
    }

    /** Order history. */
    static Intent orders() {
        return new Intent(AppRun.app(), OrderActivity.class);
    }
}
