/*
 * Shows the finished state of an item passed in as a serialized ItemPreferentList. The item comes
 * from the intent on first creation and from the saved state after recreation. The tab bar
 * restarts the main activity in a fresh task on the chosen page, and the item itself is handed to
 * PreferentFinishedView to render.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemPreferentList;
import com.garnelio.qsmem.object.preferent.finished.PreferentFinishedView;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityPreferentFinished extends BaseActivity {

	private Activity mActivity;
	
	private TitleView mTitleView;
	private TabView mTabView;
	private PreferentFinishedView finishedView;
	
	private ItemPreferentList itemList;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The whole item is serialized into the saved state, so recreation does not depend on the
		// intent still carrying it.
		outState.putSerializable("item_data", itemList);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_preferent_finished);

		if(savedInstanceState == null) {
			// A missing extra leaves itemList null, and that null is passed on to the view.
			itemList = (ItemPreferentList) getIntent().getSerializableExtra("item_data");
		}
		else {
			itemList = (ItemPreferentList) savedInstanceState.getSerializable("item_data");
		}
		
		mTitleView = (TitleView) findViewById(R.id.preferent_finished_title);
		mTitleView.setTitle(getString(R.string.preferent_list_title), true);
		
		mTabView = (TabView) findViewById(R.id.preferent_finished_tag);
		mTabView.setPosition(-1);
		mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
			
			@Override
			public boolean onSelect(int position) {
				Intent intent = new Intent(mActivity,ActivityMain.class);
				intent.putExtra("page_type", position);
				// CLEAR_TASK with NEW_TASK replaces the whole task with the main activity, so this
				// screen is dropped.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
				return false;
			}
		});
		
		finishedView = (PreferentFinishedView) findViewById(R.id.preferent_finished_view);
		// The view is filled only once, here in onCreate.
		finishedView.setItemData(itemList);
	}
	
}
