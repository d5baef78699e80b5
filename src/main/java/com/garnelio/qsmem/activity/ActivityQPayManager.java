/*
 * Hosts QPayManagerView under a title and gives it two flags, frome_qpay and show_trems. The flags
 * are read from the Intent on first launch, or from the saved bundle after recreation. onResume
 * and onPause are forwarded to the view, and an analytics event is logged on each creation.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.qpay.manager.QPayManagerView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQPayManager extends BaseActivity {

    private TitleView mTitleView;
    private QPayManagerView mManagerView;

    private boolean fromeQPay;
    private boolean showTerms;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreate exactly, spelling included, or a
        // recreated screen falls back to the defaults.
        outState.putBoolean("frome_qpay", fromeQPay);
        outState.putBoolean("show_trems", showTerms);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qpay_manager);

        if (savedInstanceState == null) {
            fromeQPay = getIntent().getBooleanExtra("frome_qpay", false);
            // show_trems defaults to true, unlike frome_qpay, so a caller that omits it gets the
            // terms flag on. The restore path uses the same defaults.
            showTerms = getIntent().getBooleanExtra("show_trems", true);

        } else {
            fromeQPay = savedInstanceState.getBoolean("frome_qpay", false);
            showTerms = savedInstanceState.getBoolean("show_trems", true);
        }

        mTitleView = (TitleView) findViewById(R.id.qpay_manager_title);
        mTitleView.setTitle(getString(R.string.qpay_manager_title), true);
        mTitleView.showQPay(true);

        mManagerView = (QPayManagerView) findViewById(R.id.qpay_manager_view);
        mManagerView.setFromeQPay(fromeQPay, showTerms);

        AppApplication.logEvent("QPay", "管理信用卡", "管理信用卡");
    }

    @Override
    protected void onResume() {
        super.onResume();

        mManagerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mManagerView.onPause();
    }
}
