/*
 * Shows a centred popup with an icon, title, text and two buttons whose labels and actions come
 * from the caller. init stores the context and window in ClassVariable and lets LayoutRegisted
 * bind the views. show and close read them, so init must come first.
 */
package com.garnelio.qsmem.object.popup.registed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.project.util.resolution.SetResolution;

public class InitRegisted{
	
	private ClassVariable variable;
	private LayoutRegisted layout;

	void init(Context mContext, View contentView, PopupRegisted mPopupRegisted){
		
		variable = new ClassVariable();
		variable.mContext = mContext;
		variable.contentView = contentView;
		variable.mPopupRegisted = mPopupRegisted;
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData,Context.MODE_PRIVATE);

		layout = new LayoutRegisted();
		layout.setView(variable);
	}
	
	void show(int icon, String title, String content, String btn1,
			View.OnClickListener listener1, String btn2, View.OnClickListener listener2){
		// A call while the popup is already showing is ignored completely, so its texts and
		// listeners stay as before; the context must be an Activity for this cast.
		if (!variable.mPopupRegisted.isShowing() && !((Activity) variable.mContext).isFinishing()) {
			variable.mPopupRegisted.showAtLocation(variable.contentView, Gravity.CENTER, 0, 0);
			
			variable.icon.setBackgroundResource(icon);
			variable.title.setText(title);
			variable.content.setText(content);
			variable.button1.setText(btn1);
			// Each show replaces the previous listeners on both buttons.
			variable.button1.setOnClickListener(listener1);
			
			variable.button2.setText(btn2);
			variable.button2.setOnClickListener(listener2);
			
		}
	}
	
	void close(){
		// Dismissed even while the activity is finishing, so its window is released.
		if (variable.mPopupRegisted.isShowing()) {
			variable.mPopupRegisted.dismiss();
		}
	}

	
	class ClassVariable{
		Context mContext;
		View contentView;
		SharedPreferences mPrefs;
		PopupRegisted mPopupRegisted;
		
		View icon;
		TextView title;
		TextView content;
		Button button1;
		Button button2;
	}
}
