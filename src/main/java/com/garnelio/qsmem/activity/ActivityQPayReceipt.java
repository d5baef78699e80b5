/*
 * Hosts QPayReceiptView under a title and calls showQPay(true) on that title. It passes the view
 * an is_finish flag taken from the Intent or the saved bundle, and logs an analytics event on each
 * creation.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.qpay.receipt.QPayReceiptView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQPayReceipt extends BaseActivity {

    private TitleView mTitleView;
    private QPayReceiptView receiptView;

    private boolean isFinish;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the flag lets a recreated screen hand the view the same value it had before.
        outState.putBoolean("is_finish", isFinish);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qpay_receipt);

        if (savedInstanceState == null) {
            isFinish = getIntent().getBooleanExtra("is_finish", false);

        } else {
            // No default is given here, so a bundle lacking the key yields false, matching the
            // Intent default used above.
            isFinish = savedInstanceState.getBoolean("is_finish");
        }

        mTitleView = (TitleView) findViewById(R.id.qpay_receipt_title);
        mTitleView.setTitle(getString(R.string.qpay_receipt_title), true);
        mTitleView.showQPay(true);

        receiptView = (QPayReceiptView) findViewById(R.id.qpay_receipt_view);
        receiptView.setIsFinish(isFinish);

        AppApplication.logEvent("QPay", "發票手機條碼", "發票手機條碼");
    }
}
