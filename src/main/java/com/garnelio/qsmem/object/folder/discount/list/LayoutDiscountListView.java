/*
 * Builds the discount list screen inside mDiscountListView: a fixed-height description header with
 * a centered white caption and a right-aligned arrow, then a ScrollView wrapping the vertical
 * container mListView. It also inflates and sizes each row for the list adapter. Every pixel size
 * is a design unit multiplied by the RateX float read from mPrefs, so mContext and mPrefs in
 * ClassVariable must be set before any method here runs. setView adds the header first because the
 * vertical LinearLayout stacks children in the order they are added.
 */
package com.garnelio.qsmem.object.folder.discount.list;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.utils.CodeImageView;

public class LayoutDiscountListView {

	void setView(InitDiscountListView.ClassVariable variable) {
		variable.mDiscountListView.setOrientation(LinearLayout.VERTICAL);

		setDescriptionText(variable);
		setListView(variable);
	}

	/**
	 * The ScrollView takes MATCH_PARENT in both directions, so it fills the height left below the
	 * header. mListView is its single child, since a ScrollView holds only one direct child.
	 */
	private void setListView(InitDiscountListView.ClassVariable variable) {
		variable.scrollview = new ScrollView(variable.mContext);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(-1, -1);
		variable.mDiscountListView.addView(variable.scrollview, lParams);

		variable.mListView = new LinearLayout(variable.mContext);
		variable.scrollview.addView(variable.mListView);
		variable.mListView.setOrientation(LinearLayout.VERTICAL);
	}

	private void setDescriptionText(InitDiscountListView.ClassVariable variable) {
		// description layout
		variable.descriptionL = new RelativeLayout(variable.mContext);
		// The height is RateX times 35, truncated to an int: RateX 1.5 gives 52 px. If the RateX
		// key is missing, the default of 0 collapses the header and every other scaled size here
		// to 0.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 35));
		lParams.setMargins(0, Utils.convertDpToPixel(5, variable.mContext), 0, 0);
		variable.mDiscountListView.addView(variable.descriptionL, lParams);
		variable.descriptionL.setPadding((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 7),
				(int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 7),
				(int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 7),
				(int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 7));

		// button img
		View btnImg = new View(variable.mContext);
		// The arrow is an 18*RateX square pinned to the right edge inside the 7*RateX padding and
		// centered vertically.
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				(int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 18),
				(int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 18));
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
		variable.descriptionL.addView(btnImg, rlParams);
		btnImg.setBackgroundResource(R.mipmap.btn_next);

		// text
		variable.text = new TextView(variable.mContext);
		RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(-2, -2);
		tParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		variable.descriptionL.addView(variable.text, tParams);

		variable.text.setTextColor(Color.WHITE);
		variable.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		variable.text.setText(R.string.discount_list_description);
	}

	/**
	 * Inflates the row layout with no parent and stores its views in the holder, so the adapter
	 * can fill them without repeated lookups. It then replaces the inflated sizes with
	 * RateX-scaled ones.
	 */
	View setAdapterView(final InitDiscountListView.ClassVariable variable, InitDiscountListView.AdapterListView.ViewHolder holder) {
		View view = View.inflate(variable.mContext, R.layout.adapter_discount_list, null);
		holder.layout = view.findViewById(R.id.adapter_discount_list_layout);
		holder.chineseNum = view.findViewById(R.id.adapter_discount_list_text_chineseNum);
		holder.number = view.findViewById(R.id.adapter_discount_list_text_number);
		holder.type = view.findViewById(R.id.adapter_discount_list_type);
		holder.name = view.findViewById(R.id.adapter_discount_list_text_name);
		holder.time = view.findViewById(R.id.adapter_discount_list_text_time);
		holder.explain = view.findViewById(R.id.adapter_discount_list_text_explain);

		LinearLayout top = view.findViewById(R.id.adapter_discount_list_top);
		RelativeLayout down = view.findViewById(R.id.adapter_discount_list_down);

		holder.code = view.findViewById(R.id.adapter_discount_list_text_code);

		// These lines change the LayoutParams objects that inflation already attached, so the new
		// sizes apply at layout. For example, RateX 2 gives a 388 px tall row and a 600 by 212 px
		// lower block.
		holder.layout.getLayoutParams().height = (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 194);
		down.getLayoutParams().width = (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 300);
		down.getLayoutParams().height = (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 106);
		top.getLayoutParams().width = (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 300);
		// type is made visible on every freshly inflated row.
		holder.type.setVisibility(View.VISIBLE);
		return view;
	}

}
