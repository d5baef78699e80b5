/*
 * Shows the outcome of a QPay payment from a JSON string and a type flag. Both values come from
 * the intent on first creation and from saved state after recreation. Gson parses the JSON into
 * ItemQPayResult. Type "0" sends the result's HppUrl to ActivityWeb and closes this screen. Type
 * "1" picks a success or failure title from RetCode and hands the parsed object to the result
 * view. Any exception during parsing or dispatch falls back to a plain text check of the raw data.
 */
package com.garnelio.qsmem.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemQPayResult;
import com.garnelio.qsmem.object.qpay.result.QPayResultView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityQPayResult extends BaseActivity
{
	private TitleView      mTitleView;
	private QPayResultView mQPayResultView;
	
	private String         data;
	private String         type;
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The keys match the intent extras read in onCreate, so a recreated activity takes the
		// same branch as the first launch.
		outState.putString("item_data", data);
		outState.putString("tag_type", type);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qpay_result);
		
		// savedInstanceState is null only on first creation, so the intent is read once and the
		// saved copy is used after that.
		if(savedInstanceState == null)
		{
			data = getIntent().getStringExtra("item_data");
			type = getIntent().getStringExtra("tag_type");
		}
		else
		{
			data = savedInstanceState.getString("item_data");
			type = savedInstanceState.getString("tag_type");
		}
		
		mTitleView     = (TitleView) findViewById(R.id.qpay_result_title);
		mQPayResultView = (QPayResultView) findViewById(R.id.qpay_result_view);
		
		try
		{
			ItemQPayResult object = new Gson().fromJson(data, ItemQPayResult.class);
			
			// Neither check returns early, but type can equal only one of the two strings, so at
			// most one branch runs. Any other type, or null, leaves the title and result view
			// untouched.
			if("0".equals(type))
			{
				Intent intent = new Intent(this, ActivityWeb.class);
				intent.putExtra("item_title", getString(R.string.qpay_otp_over_title));
				intent.putExtra("qpay_result", true);
				intent.putExtra("item_url", object.HppUrl);
				startActivity(intent);
				finish();
			}
			
			if("1".equals(type))
			{
				// Only RetCode "00" counts as success; any other value, including null, gives the
				// failure title. The view receives the parsed object in both cases.
				if("00".equals(object.RetCode))
				{
					mTitleView.setTitle(getString(R.string.qpay_result_title_success), false);
					mQPayResultView.setItemData(object);
				}
				else
				{
					mTitleView.setTitle(getString(R.string.qpay_result_title_failed), false);
					mQPayResultView.setItemData(object);
				}
			}
		}
		catch(Exception e)
		{
			// Unparseable data containing "result":"00" still yields a success screen; otherwise
			// the failure title is shown.
			if(data != null && data.contains("\"result\":\"00\""))
			{
				// Only RetCode is set here, so every other field keeps its default.
				ItemQPayResult object = new ItemQPayResult();
				object.RetCode = "00";
				mTitleView.setTitle(getString(R.string.qpay_result_title_success), false);
				mQPayResultView.setItemData(object);
			}
			else
			{
				mTitleView.setTitle(getString(R.string.qpay_result_title_failed), false);
				mQPayResultView.setItemData(new ItemQPayResult());
			}
		}
	}
}
