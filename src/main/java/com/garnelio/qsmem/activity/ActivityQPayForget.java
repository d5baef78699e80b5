/*
 * Sets the layout and picks the title text from the forget_type extra.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQPayForget extends BaseActivity {

    private TitleView mTitleView;

    private int mForgetType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qpay_forget);

        mForgetType = getIntent().getIntExtra("forget_type", 0);

        mTitleView = (TitleView) findViewById(R.id.qpay_forget_title);
        // forget_type 0, which is also the default when the extra is absent, selects
        // qpay_forget_title. Any other value, such as 1 or -1, selects qwallet_forget_title.
        mTitleView.setTitle(getString(mForgetType == 0 ? R.string.qpay_forget_title : R.string.qwallet_forget_title), false);
    }
}
