/*
 * A LinearLayout that creates InitQbannerView from either constructor, so layout and the ad
 * request start at once. The host must forward its onResume and onPause here so the rotation timer
 * stops and restarts with the screen.
 */
package com.garnelio.qsmem.object.qwallet.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class QbannerView extends LinearLayout{

	 private InitQbannerView handler;
	
	public QbannerView(Context context) {
		super(context);
		init(context);
	}
	
	public QbannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		handler = new InitQbannerView();
		handler.init(context, this);
	}
	
	
	public void onResume() {
		handler.onResume();
	}
	
	public void onPause() {
		handler.onPause();
	}
}
