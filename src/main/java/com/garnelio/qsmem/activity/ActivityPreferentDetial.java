/*
 * Shows the detail of one item, identified by an id that PreferentDetialView loads. The id comes
 * from the intent on first creation and from the saved state after recreation. Choosing a tab in
 * the bottom bar restarts the main activity as a new task, with that tab's position as page_type.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.preferent.detail.PreferentDetialView;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityPreferentDetial extends BaseActivity {

	private Activity mActivity;
	private TitleView mTitleView;
	private TabView mTabView;
	private PreferentDetialView mDetialView;
	
	private String activeId;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved here so that a recreated activity takes the id from savedInstanceState instead of
		// the intent.
		outState.putString("active_id", activeId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_preferent_detial);
		
		if(savedInstanceState == null) {
			activeId = getIntent().getStringExtra("active_id");
		}
		else {
			activeId = savedInstanceState.getString("active_id");
		}
		
		mTitleView = (TitleView) findViewById(R.id.preferent_detial_title);
		mTitleView.setTitle(getString(R.string.preferent_list_title), true);
		
		mTabView = (TabView) findViewById(R.id.preferent_detial_tag);
		mTabView.setPosition(-1);
		mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
			
			@Override
			public boolean onSelect(int position) {
				Intent intent = new Intent(mActivity,ActivityMain.class);
				intent.putExtra("page_type", position);
				// CLEAR_TASK only works together with NEW_TASK. Combined, they clear this task so
				// the main activity becomes its only screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
				return false;
			}
		});
		
		mDetialView = (PreferentDetialView) findViewById(R.id.preferent_detial_view);
		// The view receives the id after the tab bar is set up and may load the item from it.
		mDetialView.setDataItem(activeId);
	}
}
