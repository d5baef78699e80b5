/*
 * Hosts QPayOTPView under a title and gives it a member id and a mobile number. Both are read from
 * the Intent on first launch, or from the saved bundle after recreation. onResume and onPause are
 * forwarded to the view.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.qpay.forget.otp.QPayOTPView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQPayOTP extends BaseActivity {

    private TitleView mTitleView;
    private QPayOTPView mQPayOTPView;

    private String idNO, mobile;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving both strings lets onCreate rebuild the view with the same member after the system
        // recreates the activity. Either one may be null if the caller did not supply it.
        outState.putString("member_id", idNO);
        outState.putString("member_mobile", mobile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qpay_otp);

        if (savedInstanceState == null) {
            idNO = getIntent().getStringExtra("member_id");
            mobile = getIntent().getStringExtra("member_mobile");

        } else {
            idNO = savedInstanceState.getString("member_id");
            mobile = savedInstanceState.getString("member_mobile");
        }

        mTitleView = (TitleView) findViewById(R.id.qpay_otp_title);
        mTitleView.setTitle(getString(R.string.qpay_otp_title), false);

        mQPayOTPView = (QPayOTPView) findViewById(R.id.qpay_otp_view);
        // The data reaches the view before its onResume is called, because onCreate always
        // completes before onResume.
        mQPayOTPView.setItemData(idNO, mobile);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mQPayOTPView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mQPayOTPView.onPause();
    }
}
