/*
 * Builds a full-screen, focusable popup from the pop_story layout and sizes its panel and three
 * story buttons by a ratio read from shared preferences. The constructor opens the preferences
 * before calling initLayout, because every size there is read from mPrefs. The view fields are
 * package-visible and filled during construction, so a subclass can attach listeners to them once
 * super returns.
 */
package com.garnelio.qsmem.object.popup.story;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;

public class LayoutHolder extends PopupWindow {
	// variable
	Context mContext;
	/**
	 * Opened in the constructor before initLayout, which reads RateX from it for every size.
	 */
	SharedPreferences mPrefs;
	//	xml init
	View story1,story2,story3;
	Button check,cancel;

	public LayoutHolder(Context mContext) {
		this.mContext=mContext;

		mPrefs = mContext.getSharedPreferences(
				SetResolution.UserData, Activity.MODE_PRIVATE);
		initLayout();
	}

	private void initLayout() {
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setOutsideTouchable(false);
		setFocusable(true);
		setBackgroundDrawable(null);
		View view = View.inflate(mContext, R.layout.pop_story, null);
		setContentView(view);

		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.pop_story_layout);
		// Both sides use RateX with a default of 0, so the 265:377 proportion is kept, e.g. RateX
		// 2.0 gives a 530 by 754 panel; if the key is absent both products are 0 and the panel
		// gets zero size.
		layout.getLayoutParams().width = (int) (mPrefs.getFloat(SetResolution.RateX, 0)*265);
		layout.getLayoutParams().height = (int) (mPrefs.getFloat(SetResolution.RateX, 0)*377);
		story1 = view.findViewById(R.id.pop_story_btn_taipai);
		// Each story button is 190 by 60 times the same ratio, truncated by the int cast, e.g. 1.5
		// gives 285 by 90.
		story1.getLayoutParams().width=(int)(mPrefs.getFloat(SetResolution.RateX, 0)*190);
		story1.getLayoutParams().height=(int)(mPrefs.getFloat(SetResolution.RateX, 0)*60);
		story2 = view.findViewById(R.id.pop_story_btn_zhongshan);
		story2.getLayoutParams().width=(int)(mPrefs.getFloat(SetResolution.RateX, 0)*190);
		story2.getLayoutParams().height=(int)(mPrefs.getFloat(SetResolution.RateX, 0)*60);
		story3 = view.findViewById(R.id.pop_story_btn_xiaobitan);
		story3.getLayoutParams().width=(int)(mPrefs.getFloat(SetResolution.RateX, 0)*190);
		story3.getLayoutParams().height=(int)(mPrefs.getFloat(SetResolution.RateX, 0)*60);
		// The confirm and cancel buttons keep their layout sizes and get no listeners here;
		// PopStory wires them.
		check = (Button) view.findViewById(R.id.pop_story_button1);
		cancel = (Button) view.findViewById(R.id.pop_story_button2);
	}
}
