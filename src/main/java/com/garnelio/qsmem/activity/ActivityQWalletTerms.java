/*
 * Shows the QWallet terms with a title taken from the item_title extra and the QPay mark turned
 * on. The qpay_status and qwallet_status extras, plus a show_button flag, are passed to the terms
 * view. The flag survives recreation through saved instance state, and each creation logs an
 * analytics event.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.qwallet.terms.QWalletTermsView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQWalletTerms extends BaseActivity {
    private TitleView mTitleView;
    private QWalletTermsView mTermsView;
    private String qpay;
    private String qwallet;

    private boolean showButton;
    final private static String SHOW_BUTTON = "show_button";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the flag so a recreated activity keeps the value it first read from the intent.
        outState.putBoolean(SHOW_BUTTON, showButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qwallet_terms);

        // A fresh start reads the extra and defaults to true when it is absent; a recreation uses
        // the saved value instead.
        if (savedInstanceState == null) {
            showButton = getIntent().getBooleanExtra(SHOW_BUTTON, true);
        } else {
            showButton = savedInstanceState.getBoolean(SHOW_BUTTON);
        }

        qpay = getIntent().getStringExtra("qpay_status");
        qwallet = getIntent().getStringExtra("qwallet_status");

        mTitleView = (TitleView) findViewById(R.id.qwallet_terms_title);
        mTitleView.setTitle(getIntent().getStringExtra("item_title"), true);
        mTitleView.showQPay(true);

        mTermsView = (QWalletTermsView) findViewById(R.id.qwallet_terms_view);
        // Both status extras may be null if the caller omitted them; they are passed on unchanged
        // together with the button flag.
        mTermsView.setHintText(qpay, qwallet, showButton);


        AppApplication.logEvent(
                "QWallet",
                "服務條款",
                "QWallet_服務條款");
    }
}
