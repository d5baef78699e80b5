/*
 * Builds the two alternative states of the offer list: a grey empty-state message and a ListView.
 * Both start hidden until a subclass decides which one to show. The class also inflates and scales
 * each row layout for the adapter. Every size is a design unit multiplied by the RateX factor from
 * the user-data preferences, so init must run before setAdapterLayout.
 */
package com.garnelio.qsmem.object.preferent.list.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.empty.EmptyView;

public class LayoutHolder extends RelativeLayout{
	public LayoutHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LayoutHolder(Context context){
		super(context);
	}
	Context mContext;
	SharedPreferences mPrefs;
	android.widget.ListView mListView;
	EmptyView mEmptyView;
	
	protected void init(Context context){
		mContext = context;
		mPrefs = mContext.getSharedPreferences(SetResolution.UserData, 0);
		// The empty view is added first, so the ListView, added after it, draws on top if both are
		// ever visible.
		mEmptyView = new EmptyView(mContext);
		RelativeLayout.LayoutParams emptyLAPParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mEmptyView, emptyLAPParam);
		mEmptyView.setText(mContext.getString(R.string.preferent_empty));
		mEmptyView.setTextSize(14);
		mEmptyView.setBackgroundColor(Color.parseColor("#F3F3F3"));
		// Both views start GONE so that nothing shows before the first server reply decides
		// between them.
		mEmptyView.setVisibility(View.GONE);
		
		//添加 ListView
		mListView = new android.widget.ListView(mContext);
		RelativeLayout.LayoutParams lvLAPParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The top margin is 70 scaled units, which is 140 pixels at RateX 2.
		lvLAPParam.setMargins(0, (int) (70*mPrefs.getFloat(SetResolution.RateX, 0)), 0, 0);
		addView(mListView, lvLAPParam);
		mListView.setVisibility(View.GONE);
	}
	
	View setAdapterLayout(){
		// Each call inflates a fresh row. The adapter calls this only when it has no recycled view
		// to reuse.
		View view = View.inflate(mContext, R.layout.adapter_preferent_list, null);
		RelativeLayout mContainL = (RelativeLayout) view.findViewById(R.id.adapter_preferent_layout);
		// Row height is 140 scaled units, for example 210 pixels at RateX 1.5. The left column,
		// icon and logo below scale the same way: 65 wide, 30 by 30, and 61 by 24.
		mContainL.getLayoutParams().height = (int) (140*mPrefs.getFloat(SetResolution.RateX, 0));
		LinearLayout mLeftL = (LinearLayout) view.findViewById(R.id.adapter_preferent_change_layout);
		mLeftL.getLayoutParams().width = (int) (65*mPrefs.getFloat(SetResolution.RateX, 0));
		View icon = view.findViewById(R.id.adapter_preferent_change_icon);
		icon.getLayoutParams().width = (int) (30*mPrefs.getFloat(SetResolution.RateX, 0));
		icon.getLayoutParams().height = (int) (30*mPrefs.getFloat(SetResolution.RateX, 0));
		View info_logo = view.findViewById(R.id.adapter_preferent_info_logo);
		info_logo.getLayoutParams().width = (int) (61*mPrefs.getFloat(SetResolution.RateX, 0));
		info_logo.getLayoutParams().height = (int) (24*mPrefs.getFloat(SetResolution.RateX, 0));
		return view;
	}
}
