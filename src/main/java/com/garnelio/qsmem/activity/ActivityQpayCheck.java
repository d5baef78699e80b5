/*
 * Hosts QPayCheckView and sets it up with a device flag and a target type. It also forwards the
 * pause and resume lifecycle to it.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.qpay.check.QPayCheckView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.Constant;

public class ActivityQpayCheck extends BaseActivity {
    private QPayCheckView mCheckView;
    private TitleView mTitleView;

    private boolean isDef;
    private int gotoType;

    /**
     * Saves both settings so a recreated activity sets up the view the same way.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("device_def", isDef);
        outState.putInt("tag_type", gotoType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qpay_check);
        // On first start the values come from the intent, with defaults false and
        // GOTO_QPAY_PAYMENT. After recreation they come from the saved bundle instead.
        if(savedInstanceState == null){
            isDef = getIntent().getBooleanExtra("device_def", false);
            gotoType = getIntent().getIntExtra("tag_type", Constant.GOTO_QPAY_PAYMENT);
        }else{
            isDef = savedInstanceState.getBoolean("device_def", false);
            gotoType = savedInstanceState.getInt("tag_type", Constant.GOTO_QPAY_PAYMENT);
        }

        mTitleView = (TitleView)findViewById(R.id.qpay_pwd_title);
        mTitleView.setTitle(getString(R.string.qpay_check_title), false);

        mCheckView = (QPayCheckView)findViewById(R.id.qpay_pwd_view);
        // Called only after both values are settled from either source.
        mCheckView.setDef(isDef, gotoType);
    }

    @Override
    protected void onResume(){
        super.onResume();
        mCheckView.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
        mCheckView.onPause();
    }
}
