/*
 * Inflates its layout and configures the title bar, setting its text and calling showQPay(true).
 * It has no other state or lifecycle callbacks.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQPayFunc extends BaseActivity {

	private TitleView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_qpay_func);

		mTitleView = (TitleView) findViewById(R.id.qpay_func_title);
		mTitleView.setTitle(getString(R.string.qpay_func_title), true);
		mTitleView.showQPay(true);
	}
}
