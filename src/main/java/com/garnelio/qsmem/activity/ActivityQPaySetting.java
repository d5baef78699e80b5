/*
 * Hosts the QPay settings screen and passes its view one flag. The flag comes from the intent
 * extra back_discount_page, defaulting to false, or from saved state after recreation.
 * onSaveInstanceState writes it back under the same key. onResume and onPause are forwarded to
 * both the title and settings views so they follow the activity lifecycle.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.qpay.setting.QPaySettingView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQPaySetting extends BaseActivity
{
	private TitleView  mTitleView;
	private QPaySettingView mSettingView;
	
	private boolean isBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qpay_setting);
		
		if(savedInstanceState == null)
		{
			isBack = getIntent().getBooleanExtra("back_discount_page", false);
		}
		else
		{
			isBack = savedInstanceState.getBoolean("back_discount_page", false);
		}

		mTitleView   = (TitleView) findViewById(R.id.qpay_setting_title);
		mTitleView.setTitle(getString(R.string.qpay_setting_title), false);
		
		mSettingView = (QPaySettingView) findViewById(R.id.qpay_setting_view);
		// The flag must be set after the view is looked up, because mSettingView is null until
		// then.
		mSettingView.setParams(isBack);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("back_discount_page", isBack);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// This forwarding assumes onCreate has already assigned both views.
		mTitleView.onResume();
		mSettingView.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		mTitleView.onPause();
		mSettingView.onPause();
	}
}
