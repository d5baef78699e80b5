/*
 * Builds the shared frame of the offers screen inside a RelativeLayout. It holds a full-size
 * container for swapping fragments in, a tab strip pinned to the top, and a square add button
 * pinned to the bottom-right corner. Sizes are design units multiplied by the RateX factor read
 * from shared preferences. initLayout must run before any of these fields is used, because they
 * stay null until it creates them.
 */
package com.garnelio.qsmem.object.preferent.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.preferent.list.tag.TagView;

public class LayoutHolder extends RelativeLayout{
	public LayoutHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LayoutHolder(Context context){
		super(context);
	}
	TagView mTagView;
	RelativeLayout fragmentL;
	Button addMore;
	Context mContext;
	SharedPreferences mPrefs;
	ListView mListView;
	EmptyView mEmptyView;
	void initLayout(Context context){
		mContext = context;
		// SetResolution.UserData names the preference file that holds RateX. If RateX was never
		// stored, the default 0 makes every scaled size below zero pixels.
		mPrefs = mContext.getSharedPreferences(SetResolution.UserData, 0);
		fragmentL = new RelativeLayout(mContext);
		LinearLayout.LayoutParams fragmentLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		addView(fragmentL, fragmentLP);
		// PreferentListView passes this fixed id to FragmentTransaction.replace, so the fragments
		// it swaps land in this container.
		fragmentL.setId(R.id.preferent_fragment_layout);
		
		mTagView = new TagView(mContext);
		RelativeLayout.LayoutParams tagVParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tagVParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tagVParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The tab strip is added after the container, so it draws above the fragment area where
		// the two overlap.
		addView(mTagView, tagVParam);
		
		addMore = new Button(mContext);
		// The button side is 60 scaled units, truncated to int. With RateX 1.5 the button is 90 by
		// 90 pixels, and each margin below is 7 pixels (7.5 truncated).
		RelativeLayout.LayoutParams addMoreParam = new RelativeLayout.LayoutParams((int) (60*mPrefs.getFloat(SetResolution.RateX, 0)), 
				(int) (60*mPrefs.getFloat(SetResolution.RateX, 0)));
		addMoreParam.setMargins((int) (5*mPrefs.getFloat(SetResolution.RateX, 0)), (int) (5*mPrefs.getFloat(SetResolution.RateX, 0)), 
				(int) (5*mPrefs.getFloat(SetResolution.RateX, 0)), (int) (5*mPrefs.getFloat(SetResolution.RateX, 0)));
		addMoreParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addMoreParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(addMore, addMoreParam);
		addMore.setBackgroundResource(R.mipmap.btn_addmore_receipt);
	}
}
