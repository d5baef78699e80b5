/*
 * Hosts QPayChangeView under a title, calls showQPay(true) on that title, and forwards onResume
 * and onPause to the view so it is told each time the screen enters or leaves the foreground.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.qpay.change.QPayChangeView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQPayChange extends BaseActivity {

    private TitleView mTitleView;
    private QPayChangeView mChangeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qpay_change);

        mTitleView = (TitleView) findViewById(R.id.qpay_change_title);
        mTitleView.setTitle(getString(R.string.qpay_change_title), true);
        mTitleView.showQPay(true);

        mChangeView = (QPayChangeView) findViewById(R.id.qpay_change_view);

        // This is logged on each onCreate, so recreating the activity after a configuration change
        // logs it again.
        AppApplication.logEvent("QPay", "重設支付密碼", "重設支付密碼");
    }

    @Override
    protected void onResume() {
        super.onResume();

        mChangeView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mChangeView.onPause();
    }
}
