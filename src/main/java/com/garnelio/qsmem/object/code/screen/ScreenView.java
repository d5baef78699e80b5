/*
 * RelativeLayout hosting the scan screen. Both constructors create an InitScreenView that builds
 * the children and listeners, and each public method delegates to it. Callers pass INVOICE or
 * SCAN_OFFER to setType and forward the lifecycle calls.
 */
package com.garnelio.qsmem.object.code.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ScreenView extends RelativeLayout {

	public static final String INVOICE = "發票補登";
	public static final String SCAN_OFFER = "掃描優惠";

	private InitScreenView handler;

	public ScreenView(Context context) {
		super(context);
		init(context);
	}

	public ScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

		handler = new InitScreenView();
		handler.init(context, this);
	}
	
	public void setStoreId(String storeId) {
		
		handler.setStoreId(storeId);
	}

	public void onResume() {

		handler.onResume();
	}
	
	public void onPause() {

		handler.onPause();
	}
	
	public void onDestroy() {

		handler.onDestroy();
	}
	
	public void setType(String type) {

		handler.setType(type);
	}
}
