/*
 * Shows a fixed QPay settings-finished screen whose title reuses the settings title string with
 * false as the second argument, as the settings screen does.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQPaySettingFinish extends BaseActivity
{
	private TitleView  mTitleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qpay_setting_finish);
		
		mTitleView   = (TitleView) findViewById(R.id.qpay_setting_finish_title);
		mTitleView.setTitle(getString(R.string.qpay_setting_title), false);
	}
}
