/*
 * Shows the screen for obtaining an item, identified by a number and optionally a redeem code and
 * an ItemTask. All three come from the intent on first creation and from the saved state after
 * recreation. The tab bar restarts the main activity in a fresh task. The view is filled through
 * one of two setDataItem overloads, depending on whether the task carries gift data.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemTask;
import com.garnelio.qsmem.object.preferent.obtain.PreferentObtainView;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityPreferentObtain extends BaseActivity {

	private Activity mActivity;

	private TitleView mTitleView;
	private TabView mTabView;
	private PreferentObtainView mObtainView;

	private String no;
	private String redeem_code;
	private ItemTask itemTask;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("no", no);
		outState.putString("redeem_code", redeem_code);
		// All three values are saved so a recreated activity takes the same branch below as the
		// original.
		outState.putSerializable("item_task", itemTask);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_preferent_obtain);

		if (savedInstanceState == null) {
			no = getIntent().getStringExtra("no");
			redeem_code = getIntent().getStringExtra("redeem_code");
			itemTask = (ItemTask) getIntent().getSerializableExtra("item_task");
		} else {
			no = savedInstanceState.getString("no");
			redeem_code = savedInstanceState.getString("redeem_code");
			itemTask = (ItemTask) savedInstanceState.getSerializable("item_task");
		}

		mTitleView = (TitleView) findViewById(R.id.preferent_obtain_title);
		mTitleView.setTitle(getString(R.string.preferent_list_title), true);

		mTabView = (TabView) findViewById(R.id.preferent_obtain_tag);
		mTabView.setPosition(-1);
		mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {

			@Override
			public boolean onSelect(int position) {
				Intent intent = new Intent(mActivity, ActivityMain.class);
				intent.putExtra("page_type", position);
				// CLEAR_TASK with NEW_TASK clears this task so the main activity starts alone.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
				return false;
			}
		});

		mObtainView = (PreferentObtainView) findViewById(R.id.preferent_obtain_view);

		// The three-argument call is used only when itemTask and its app_gift are both present. A
		// missing task or a task without a gift falls back to passing only the number, and
		// redeem_code is then unused.
		if (itemTask == null) {
			mObtainView.setDataItem(no);
		} else if(itemTask.app_gift == null){
			mObtainView.setDataItem(no);
		} else {
			mObtainView.setDataItem(no, redeem_code, itemTask);
		}
	}
}
