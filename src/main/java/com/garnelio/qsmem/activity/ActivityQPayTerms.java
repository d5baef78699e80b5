/*
 * Shows the QPay terms screen and tells the terms view whether to show its button. The flag comes
 * from the intent extra show_button, defaulting to true, or from saved state on recreation. Each
 * creation also logs an analytics event.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.qpay.terms.QPayTermsView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQPayTerms extends BaseActivity
{
	private TitleView    mTitleView;
	private QPayTermsView mTermsView;
	
	private boolean showButton;
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("show_button", showButton);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qpay_terms);
		
		if(savedInstanceState == null)
		{
			showButton = getIntent().getBooleanExtra("show_button", true);
		}
		else
		{
			// No default is given here, so a missing key reads as false, unlike the true default
			// for the intent.
			showButton = savedInstanceState.getBoolean("show_button");
		}
		
		mTitleView   = (TitleView) findViewById(R.id.qpay_terms_title);
		mTitleView.setTitle(getString(R.string.qpay_terms_title), true);
		mTitleView.showQPay(true);
		
		mTermsView   = (QPayTermsView) findViewById(R.id.qpay_terms_view);
		mTermsView.setShowButton(showButton);

		// This runs on every onCreate, including recreation, so one visit can log the event more
		// than once.
		AppApplication.logEvent("QPay", "服務條款", "QPay_服務條款");
	}
}
