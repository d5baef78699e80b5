/*
 * Builds the date-select widget tree in code and writes the widgets InitDateSelectView needs back
 * into the shared ClassVariable. setView adds one vertical LinearLayout to the scroll view and
 * fills it from top to bottom: a title, one boxed row per step string, a green divider, a second
 * title, the two-column date grid and the hint text2. Most sizes are design units multiplied by
 * the RateX float from preferences, while paddings and some margins use convertDpToPixel.
 * setAdapterView builds each grid cell and fills the adapter's ViewHolder.
 */
package com.garnelio.qsmem.object.record.coupon.dateselect;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.object.gridview.ScrollGridView;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutDateSelectView {
	
	/**
	 * Needs mContext, mDateSelectView, mPrefs and steps set first. It sets content, stepLayout,
	 * dateGridView and text2.
	 */
	void setView(InitDateSelectView.ClassVariable variable){
		variable.content=new LinearLayout(variable.mContext);
		// content is the single child of the ScrollView, which allows only one direct child. Every
		// other widget goes inside it.
		variable.mDateSelectView.addView(variable.content);
		variable.content.setOrientation(LinearLayout.VERTICAL);
		variable.content.setPadding(Utils.convertDpToPixel(28, variable.mContext), 0, Utils.convertDpToPixel(28, variable.mContext), 0);
		
		TextView text1=new TextView(variable.mContext);
		LayoutParams text1_params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// RateX defaults to 0 when not saved, which makes every RateX-scaled size and margin 0.
		// With RateX 1.5 this top margin is (int) 16.5, which is 16 px.
		text1_params.setMargins(0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 11), 0, 0);
		variable.content.addView(text1,text1_params);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		text1.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
		text1.setText(R.string.record_coupon_text);
		text1.setGravity(Gravity.CENTER);
		
		variable.stepLayout=new LinearLayout(variable.mContext);
		LayoutParams stepLayout_params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		variable.content.addView(variable.stepLayout,stepLayout_params);
		variable.stepLayout.setOrientation(LinearLayout.VERTICAL);
		variable.stepLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		setStepLayout(variable);
		
		setLineView(variable);
		
		TextView text3=new TextView(variable.mContext);
		LayoutParams text3_params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		variable.content.addView(text3,text3_params);
		text3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		text3.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
		text3.setText(R.string.record_coupon_text3);
		text3.setGravity(Gravity.CENTER);
		
		setDateGridView(variable);
		
		// text2 is added last and left without text; setCouponId fills it according to the
		// category.
		variable.text2=new TextView(variable.mContext);
		LayoutParams text2_params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		text2_params.setMargins(0, Utils.convertDpToPixel(38, variable.mContext), 0, Utils.convertDpToPixel(44, variable.mContext));
		variable.content.addView(variable.text2,text2_params);
		variable.text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		variable.text2.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
	}
	
	private void setStepLayout(InitDateSelectView.ClassVariable variable){
		// One row per entry of steps, numbered from 1.
		for(int i=0;i<variable.steps.length;i++){
			LinearLayout stepSmallLayout=new LinearLayout(variable.mContext);
			// Row width is 176 × RateX, for example 264 px at RateX 1.5.
			LayoutParams stepSmallLayout_params=new LayoutParams((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 176), LayoutParams.WRAP_CONTENT);
			stepSmallLayout_params.setMargins(0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0, 0);
			variable.stepLayout.addView(stepSmallLayout,stepSmallLayout_params);
			stepSmallLayout.setOrientation(LinearLayout.HORIZONTAL);
			// The green row background shows as the filled number square. Through the 1 dp margins
			// on the white content view, it also shows as a 1 dp border around the step text.
			stepSmallLayout.setBackgroundColor(ContextCompat.getColor(variable.mContext,
					R.color.green));
			
			TextView textStepIndex=new TextView(variable.mContext);
			// Square number box, 28 × RateX on each side, for example 42 px at RateX 1.5.
			LayoutParams textStepIndex_params=new LayoutParams(
					(int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 28),
					(int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 28));
			stepSmallLayout.addView(textStepIndex,textStepIndex_params);
			textStepIndex.setTextColor(Color.WHITE);
			textStepIndex.setGravity(Gravity.CENTER);
			textStepIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textStepIndex.setText(String.valueOf(i + 1));
			
			AutoResizeTextView textStepContent = new AutoResizeTextView(variable.mContext);
			LayoutParams textStepContent_params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			textStepContent_params.setMargins(Utils.convertDpToPixel(1, variable.mContext),Utils.convertDpToPixel(1, variable.mContext), Utils.convertDpToPixel(1, variable.mContext), Utils.convertDpToPixel(1, variable.mContext));
			stepSmallLayout.addView(textStepContent,textStepContent_params);
			textStepContent.setBackgroundColor(Color.WHITE);
			textStepContent.setTextColor(ContextCompat.getColor(variable.mContext,
					R.color.black));
			textStepContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textStepContent.setGravity(Gravity.CENTER);
			textStepContent.setText(variable.steps[i]);
		}
	}
	private void setDateGridView(InitDateSelectView.ClassVariable variable){
		variable.dateGridView=new ScrollGridView(variable.mContext);
		LayoutParams dateGV_params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dateGV_params.setMargins(0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0, 0);
		variable.content.addView(variable.dateGridView,dateGV_params);
		// Two columns with 12 × RateX vertical spacing. The grid has no adapter until the server
		// reply arrives.
		variable.dateGridView.setNumColumns(2);
		variable.dateGridView.setVerticalSpacing((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 12));
	}
	
	private void setLineView(InitDateSelectView.ClassVariable variable){
		View lineView=new View(variable.mContext);
		// A full-width green strip, 1 dp high.
		LayoutParams lineView_params=new LayoutParams(LayoutParams.MATCH_PARENT,Utils.convertDpToPixel(1, variable.mContext) );
		lineView_params.setMargins(0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0, 0);
		variable.content.addView(lineView,lineView_params);
		lineView.setBackgroundColor(ContextCompat.getColor(variable.mContext,
				R.color.green));
	}
	
	/**
	 * Builds a fresh grid cell: a RelativeLayout wrapping a green-backed date TextView of 127 × 38
	 * RateX units, which is 190 × 57 px at RateX 1.5 after truncation. The TextView is stored in
	 * holder.date, and the wrapper is returned for the adapter to tag.
	 */
	View setAdapterView(InitDateSelectView.ClassVariable variable, InitDateSelectView.AdapterDateList.ViewHolder holder){
		RelativeLayout content = new RelativeLayout(variable.mContext);
		
		holder.date = new TextView(variable.mContext);
		RelativeLayout.LayoutParams date_params = new RelativeLayout.LayoutParams((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 127), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 38));
		content.addView(holder.date, date_params);
		holder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		holder.date.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
		holder.date.setGravity(Gravity.CENTER);
		holder.date.setBackgroundResource(R.drawable.bg_button_green);
		return content;
	}
}
