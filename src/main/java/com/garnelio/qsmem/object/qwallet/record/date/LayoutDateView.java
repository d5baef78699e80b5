/*
 * Builds the date bar's children in code and stores them in the shared ClassVariable: a back arrow
 * at the left edge, a forward arrow at the right edge and the range text centred between them. All
 * sizes are given in dp and converted to pixels for the current screen.
 */
package com.garnelio.qsmem.object.qwallet.record.date;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.project.object.textview.AutoResizeTextView;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutDateView{

	/**
	 * Has to run before InitQWalletDateView.initListener, which attaches click handlers to left,
	 * right and time, so they must exist first.
	 */
	void setView(InitQWalletDateView.ClassVariable variable){
		variable.mDateView.setPadding(
				Utils.convertDpToPixel(13.0F, variable.mContext), 
				Utils.convertDpToPixel(8.0F, variable.mContext), 
				Utils.convertDpToPixel(13.0F, variable.mContext), 
				Utils.convertDpToPixel(8.0F, variable.mContext));
		
		variable.left = new View(variable.mContext);
		RelativeLayout.LayoutParams left_params = new RelativeLayout.LayoutParams(
				Utils.convertDpToPixel(30.0F, variable.mContext),  
				Utils.convertDpToPixel(30.0F, variable.mContext));
		left_params.addRule(RelativeLayout.CENTER_VERTICAL);
	
		variable.mDateView.addView(variable.left, left_params);
		variable.left.setBackgroundResource(R.mipmap.btn_calendar_back);
		variable.left.setId(R.id.point_date_arrow_left);
		
		variable.right = new View(variable.mContext);
		RelativeLayout.LayoutParams right_params = new RelativeLayout.LayoutParams(
				Utils.convertDpToPixel(30.0F, variable.mContext),  
				Utils.convertDpToPixel(30.0F, variable.mContext));
		right_params.addRule(RelativeLayout.CENTER_VERTICAL);
		// The parent's right edge pins this arrow opposite the left one, which sits at the start
		// because it has no horizontal rule.
		right_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		variable.mDateView.addView(variable.right, right_params);
		variable.right.setBackgroundResource(R.mipmap.btn_calendar_next);
		variable.right.setId(R.id.point_date_arrow_right);
		
		variable.time = new AutoResizeTextView(variable.mContext);
		RelativeLayout.LayoutParams time_params = new RelativeLayout.LayoutParams(
				Utils.convertDpToPixel(265.0F, variable.mContext),  
				Utils.convertDpToPixel(41.0F, variable.mContext));
		time_params.setMargins(
				Utils.convertDpToPixel(10.0F, variable.mContext), 0, 
				Utils.convertDpToPixel(10.0F, variable.mContext), 0);
		// Centred in the parent so the text box sits between the two arrows. Its 10 dp side
		// margins separate it from them.
		time_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		variable.mDateView.addView(variable.time, time_params);
		variable.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		variable.time.setTextColor(Color.parseColor("#FF404040"));
		variable.time.setGravity(Gravity.CENTER);
		variable.time.setBackgroundResource(R.drawable.bg_button_white);
	}
}
