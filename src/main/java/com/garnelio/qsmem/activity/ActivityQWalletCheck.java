/*
 * Hosts the pay password check. onCreate reads device_def and tag_type from the saved state after
 * a recreate, or else from the launching intent. It then passes the intent's pay_code, goToWhere
 * and go_home on to QWalletCheckView, which does the checking. Resume and pause are forwarded to
 * that view.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.qwallet.check.QWalletCheckView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQWalletCheck extends BaseActivity {

    private QWalletCheckView mCheckView;
    private TitleView mTitleView;
    private boolean isDef;
    private int gotoType;
    private String goToWhere;
    private String PayCode;
    private boolean goHome;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only device_def goes into the saved state; on a recreate it is read back here instead of
        // from the intent.
        outState.putBoolean("device_def", isDef);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_qwallet_check);

        if (saveInstanceState == null) {
            isDef = getIntent().getBooleanExtra("device_def", false);
            gotoType = getIntent().getIntExtra("tag_type", 13);
        } else {
            isDef = saveInstanceState.getBoolean("device_def", false);
            gotoType = saveInstanceState.getInt("tag_type", 13);
        }

        mTitleView = (TitleView) findViewById(R.id.qpay_pwd_title);
        mTitleView.setTitle(getString(R.string.pwd_check_title), true);

        mCheckView = (QWalletCheckView) findViewById(R.id.qwallet_pwd_view);
        // These three come from the intent on every create, saved state or not, since the
        // launching intent is kept across a recreate.
        goToWhere = getIntent().getStringExtra("goToWhere");
        PayCode = getIntent().getStringExtra("pay_code");
        goHome = getIntent().getBooleanExtra("go_home", false);
        // The pay code and target are passed as given, and are null when the extra is absent.
        // getBack then sets the go-home flag.
        mCheckView.getPayCodeType(PayCode, goToWhere); //要用到支付的
        mCheckView.getBack(goHome);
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
