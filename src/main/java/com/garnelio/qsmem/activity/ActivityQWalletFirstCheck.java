/*
 * Hosts the first pay password check. onCreate takes device_def and tag_type from the saved state
 * after a recreate, or else from the launching intent, with false and 13 as defaults. It also
 * reads qwallet_status from the intent and hands all three values to QWalletFirstCheckView through
 * setDef. Resume and pause are forwarded to that view.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.qwallet.first_check.QWalletFirstCheckView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQWalletFirstCheck extends BaseActivity {

    private QWalletFirstCheckView mCheckView;
    private TitleView mTitleView;
    private boolean isDef;
    private int gotoType;
    private String qwalletStatus;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved, so a recreated screen passes the same settings to setDef as the
        // first launch did.
        outState.putBoolean("device_def", isDef);
        outState.putInt("tag_type", gotoType);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_qwallet_first_check);

        if (saveInstanceState == null) {
            isDef = getIntent().getBooleanExtra("device_def", false);
            gotoType = getIntent().getIntExtra("tag_type", 13);
        } else {
            isDef = saveInstanceState.getBoolean("device_def", false);
            gotoType = saveInstanceState.getInt("tag_type", 13);
        }
        // This value is not saved with the others. It comes from the intent each time, which is
        // kept across a recreate, and it is null if the extra is missing.
        qwalletStatus = getIntent().getStringExtra("qwallet_status");


        mTitleView = (TitleView) findViewById(R.id.qpay_pwd_title);
        mTitleView.setTitle(getString(R.string.qpay_check_pwd), true);

        mCheckView = (QWalletFirstCheckView) findViewById(R.id.qwallet_pwd_view);
        mCheckView.setDef(isDef, gotoType, qwalletStatus);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mCheckView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCheckView.onPause();
    }

}
