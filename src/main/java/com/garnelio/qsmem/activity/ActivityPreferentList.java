/*
 * Lists items filtered by a tag type passed in the intent. The tab bar restarts the main activity
 * in a fresh task. This screen closes itself when the serial-number screen it launched returns
 * success. Each resume is forwarded to the list view, so the list view can react when the user
 * returns.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.preferent.list.PreferentListView;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.Constant;

public class ActivityPreferentList extends BaseActivity {

	private Activity mActivity;
	
	private TitleView mTitleView;
	private TabView mTabView;
	private PreferentListView mPreferentlistView;
	
	private int tagType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_preferent_list);
		
		// Defaults to 0 when the extra is absent. No state is saved, so after recreation the value
		// is re-read from the intent Android keeps for the activity.
		tagType = getIntent().getIntExtra("tag_type", 0);
		
		mTitleView = (TitleView) findViewById(R.id.preferent_list_title);
		mTitleView.setTitle(getString(R.string.preferent_list_title), true);
		
		mTabView = (TabView) findViewById(R.id.preferent_list_tag);
		mTabView.setPosition(-1);
		mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
			
			@Override
			public boolean onSelect(int position) {
				Intent intent = new Intent(mActivity,ActivityMain.class);
				intent.putExtra("page_type", position);
				// CLEAR_TASK needs NEW_TASK to take effect; together they leave the main activity
				// as the only screen in the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
				return false;
			}
		});

		mPreferentlistView = (PreferentListView) findViewById(R.id.preferent_list_view);
		mPreferentlistView.setTagType(tagType);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK from the request with SERIAL_NUMBER_INIT_REQUEST_CODE closes this list;
		// other results and request codes are ignored.
		if(resultCode == Activity.RESULT_OK && requestCode == Constant.SERIAL_NUMBER_INIT_REQUEST_CODE) {
			mActivity.finish();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, including the first one right after onCreate, so
		// mPreferentlistView is always set by then.
		mPreferentlistView.onResume();
	}
}
