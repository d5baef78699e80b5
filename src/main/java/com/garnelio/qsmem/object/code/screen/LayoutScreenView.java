/*
 * Builds the scan screen's views in code and stores them in the ClassVariable passed in by
 * InitScreenView: a capture view, a centered white prompt text at the top, and a bottom bar
 * holding the manual-entry button. Every child is added to ScreenView, a RelativeLayout. The
 * capture view is added first, so the prompt text and the bar are drawn over it.
 */
package com.garnelio.qsmem.object.code.screen;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureView;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutScreenView {

	/**
	 * Requires mContext and mScreenView to be set already, and fills mCaptureView, text and
	 * manual.
	 */
	void setView(InitScreenView.ClassVariable variable) {

		variable.mCaptureView = new CaptureView(variable.mContext);
		variable.mScreenView.addView(variable.mCaptureView);

		variable.text = new TextView(variable.mContext);
		// With no vertical rule the prompt sits at the top, centered horizontally, with 15dp
		// margins above and below.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, Utils.convertDpToPixel(15, variable.mContext), 0, Utils.convertDpToPixel(15, variable.mContext));
		variable.mScreenView.addView(variable.text, params);
		variable.text.setGravity(Gravity.CENTER);
		variable.text.setTextColor(Color.WHITE);
		variable.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		this.setManualLayout(variable);
	}
	
	/**
	 * The bar spans the full width and is aligned to the parent's bottom, with 15dp of vertical
	 * padding around its centered vertical contents.
	 */
	private void setManualLayout(InitScreenView.ClassVariable variable) {
		
		LinearLayout linearLayout = new LinearLayout(variable.mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		variable.mScreenView.addView(linearLayout, params);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(0, Utils.convertDpToPixel(15, variable.mContext), 0, Utils.convertDpToPixel(15, variable.mContext));
		
		variable.manual = new TextView(variable.mContext);
		LinearLayout.LayoutParams paramsLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLinearLayout.setMargins(0, Utils.convertDpToPixel(10, variable.mContext), 0, 0);
		linearLayout.addView(variable.manual, paramsLinearLayout);
		// The button has 15dp horizontal and 5dp vertical padding, plus a 10dp top margin inside
		// the bar. Its label is fixed here; InitScreenView only changes its visibility.
		variable.manual.setPadding(Utils.convertDpToPixel(15, variable.mContext), Utils.convertDpToPixel(5, variable.mContext), Utils.convertDpToPixel(15, variable.mContext), Utils.convertDpToPixel(5, variable.mContext));
		variable.manual.setText(R.string.screen_manual_code);
		variable.manual.setGravity(Gravity.CENTER);
		variable.manual.setTextColor(Color.WHITE);
		variable.manual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		variable.manual.setBackgroundResource(R.drawable.bg_button_while);
	}
}
