/*
 * A vertical layout view whose screen setup and lifecycle handling are all passed on to one
 * InitCodeView helper; the host must call init before any other method.
 */
package com.garnelio.qsmem.object.code;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CodeView extends LinearLayout {
	/**
	 * Set only by init, so calling any other method before init throws a NullPointerException.
	 */
	private InitCodeView handler;

	public CodeView(Context context) {
		super(context);
	}

	public CodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * 初始化
	 */
	public void init(Context context, boolean blnBackReflash) {
		handler = new InitCodeView();
		handler.init(context, this, blnBackReflash);
	}

	public void setGotoPosition(boolean blnOpen) {
		handler.setGotoPosition(blnOpen);
	}

	public void setGotoScan(boolean blnOpen) {
		handler.setGotoScan(blnOpen);
	}

	/*
	 * 設置Tag監聽
	 */
	public void setOnTagPositionListener(InitCodeView.OnTagSelectListener l) {
		handler.setOnTagPositionListener(l);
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
}
