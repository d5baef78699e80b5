/*
 * Screen for the QWallet settings: it sets a fixed title and hands the qwallet_status extra to the
 * setting view once at creation. After the activity's own onResume and onPause, it calls the title
 * view's onResume and onPause first and then the setting view's.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.qwallet.setting.QWalletSettingView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

/**
 * Hosts the QWallet setting view and passes the qwallet_status extra to it.
 */
public class ActivityQWalletSetting extends BaseActivity {
    private TitleView mTitleView;
    private QWalletSettingView mSettingView;
    private String qwalletStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_wallet_setting);

        mTitleView = (TitleView) findViewById(R.id.qwallet_setting_title);
        mTitleView.setTitle(getString(R.string.qpay_check_title), true);

        qwalletStatus = getIntent().getStringExtra("qwallet_status");
        mSettingView = (QWalletSettingView) findViewById(R.id.qwallet_setting_view);
        // The status is passed as received; a missing extra arrives as null.
        mSettingView.setDef(qwalletStatus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title view is resumed and paused before the setting view, each time after the
        // superclass call.
        mTitleView.onResume();
        mSettingView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTitleView.onPause();
        mSettingView.onPause();
    }
}
