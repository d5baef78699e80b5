/*
 * Builds a vertical container holding one full-size list, with transparent 10 dp gaps between rows
 * and 10 dp padding above and below, and inflates row views for a subclass's adapter. The
 * constructors set nothing up, so init must run before setAdapterLayout, because it stores the
 * context and the preferences that setAdapterLayout reads. Row sizes are base values multiplied by
 * a screen scale factor read from those preferences.
 */
package com.garnelio.qsmem.object.qpay.func;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutHolder extends LinearLayout {

	Context mContext;
	SharedPreferences mPrefs;

	ListView mListView ;
	
	public LayoutHolder(Context context) {
		super(context);
	}

	public LayoutHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stores the context and opens the preferences before building the list, so both are ready for
	 * setAdapterLayout and for a subclass that attaches an adapter to mListView.
	 */
	public void init(Context context) {
		mContext = context;
		mPrefs = mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
		setOrientation(LinearLayout.VERTICAL);
		
		mListView = new ListView(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(mListView, lp);
		
		mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent)));
		mListView.setDividerHeight(Utils.convertDpToPixel(10, mContext));
		mListView.setPadding(0, Utils.convertDpToPixel(10, mContext), 0, Utils.convertDpToPixel(10, mContext));
	}

	View setAdapterLayout(QPayFuncView.AdapterList.ViewHolder holder) {
		View view = View.inflate(mContext, R.layout.adapter_qpay_func_item, null);
		holder.icon = view.findViewById(R.id.adapter_qpay_func_icon);
		holder.title = (TextView) view.findViewById(R.id.adapter_qpay_func_title);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.adapter_qpay_func_layout);
		// Each size is a base value times the stored scale factor, and the int cast drops the
		// fraction. With a factor of 1.5 the row is 441 by 96 px. If no factor is stored, the
		// default 0 makes every size 0.
		layout.getLayoutParams().width = (int) (294 * mPrefs.getFloat(SetResolution.RateX, 0));
		layout.getLayoutParams().height = (int) (64 * mPrefs.getFloat(SetResolution.RateX, 0));
		holder.icon.getLayoutParams().width = (int) (35 * mPrefs.getFloat(SetResolution.RateX, 0));
		holder.icon.getLayoutParams().height = (int) (35 * mPrefs.getFloat(SetResolution.RateX, 0));
		View arrow = view.findViewById(R.id.adapter_qpay_func_arrow);
		arrow.getLayoutParams().width = (int) (12 * mPrefs.getFloat(SetResolution.RateX, 0));
		arrow.getLayoutParams().height = (int) (12 * mPrefs.getFloat(SetResolution.RateX, 0));
		return view;
	}
}
