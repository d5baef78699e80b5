/*
 * Adds selection behaviour to the scaled story popup. The three story views act as a single-choice
 * group that swap on/off backgrounds and record an id. Confirm hands the recorded id to the
 * listener, and cancel hands it an empty string. Register the listener before the user taps
 * confirm, because confirm does nothing while none is set.
 */
package com.garnelio.qsmem.object.popup.story;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.project.util.AlertDialog;
import com.garnelio.qsmem.R;

public class PopStory extends LayoutHolder {

	private View contentView;
	/**
	 * Matches the id story1 sets, so confirming without any tap reports "10".
	 */
	private String storyId="10";//預設以商品一為開場劇情
	private OnSelectStoryListener storyListener;//選擇劇情回傳事件

	/**
	 * contentView is only the anchor for showAtLocation; initListener can run here because super
	 * has already found story1 to story3, check and cancel.
	 */
	public PopStory(Context mContext,View contentView) {
		super(mContext);
		this.contentView=contentView;
		initListener();
	}

	private void initListener() {
		story1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Each tap marks its own view "on" and the other two "off", so exactly one is
				// highlighted; story1 maps to "10", story2 to "11" and story3 to "12".
				story1.setBackgroundResource(R.mipmap.btn_shop1_on);
				story2.setBackgroundResource(R.mipmap.btn_shop2_off);
				story3.setBackgroundResource(R.mipmap.btn_shop3_off);
				storyId="10";
			}
		});

		story2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				story1.setBackgroundResource(R.mipmap.btn_shop1_off);
				story2.setBackgroundResource(R.mipmap.btn_shop2_on);
				story3.setBackgroundResource(R.mipmap.btn_shop3_off);
				storyId="11";
			}
		});

		story3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				story1.setBackgroundResource(R.mipmap.btn_shop1_off);
				story2.setBackgroundResource(R.mipmap.btn_shop2_off);
				story3.setBackgroundResource(R.mipmap.btn_shop3_on);
				storyId="12";
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Cancel closes the popup even without a listener, then reports the empty id.
				close();
				if(storyListener!=null){
					storyListener.onStory("");
				}
			}
		});

		check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(storyId==null){
					new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {					
						@Override
						public void onClick(Dialog dialog) {
							dialog.dismiss();
						}
					}, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.pop_story_text));
				}else{
					// With no listener, confirm neither closes nor reports; with one, the popup is
					// dismissed before onStory runs.
					if(storyListener!=null){
						close();
						storyListener.onStory(storyId);
					}					
				}
			}
		});
	}

	public void setOnSelectStoryListener(OnSelectStoryListener listener){
		this.storyListener=listener;
	}
	
	/**
	 * Shows centered over contentView only when not already showing and the activity is not
	 * finishing; mContext must be an Activity or the cast throws ClassCastException.
	 */
	public void show(){
		if(!isShowing())
			if(!((Activity)mContext).isFinishing()){
				showAtLocation(contentView, Gravity.CENTER, 0, 0);
				
			}
	}
	
	/**
	 * Dismisses only while showing, also while the activity is finishing, so repeated calls do
	 * nothing.
	 */
	public void close(){
		if(isShowing()){
			dismiss();
		}
	}
}
