/*
 * Forwards the request to show the payment page to the attached view, and ignores it when no view
 * is attached.
 */
package com.cysario.libs.ecpayment.pos;

import com.cysario.libs.ecpayment.mvp.BasePresenterImpl;

/**
 * POSActivity 的頁面切換：顯示付款條碼頁。
 */
public class POSMainPresenter extends BasePresenterImpl<POSContract.View> implements POSContract.Presenter {

    @Override
    public void showPosPage() {
        if (mView != null) {
            mView.showPosPage();
        }
    }
}
