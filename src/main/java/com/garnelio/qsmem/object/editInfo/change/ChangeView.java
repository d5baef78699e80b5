/*
 * RelativeLayout that hosts the password-change screen: init creates an InitChangeView that builds
 * and wires the content, and onResume and onPause forward to it, so init must run first.
 */
package com.garnelio.qsmem.object.editInfo.change;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ChangeView extends RelativeLayout {
	private InitChangeView handler = null;
	
	public ChangeView(Context context) {
		super(context);
	}
	
	public ChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init(Context mContext, boolean isReload){
		handler = new InitChangeView();
		handler.init(mContext, this, isReload);
	}
	
	public void onResume(){
		handler.onResume();
	}
	
	public void onPause(){
		handler.onPause();
	}
}
