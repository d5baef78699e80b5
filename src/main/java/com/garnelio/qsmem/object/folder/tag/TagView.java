/*
 * Exposes the tag row as a vertical LinearLayout. Both constructors build its children at once
 * through InitTagView, and the public methods forward to that handler.
 */
package com.garnelio.qsmem.object.folder.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TagView extends LinearLayout {

	private InitTagView handler;

	public TagView(Context context) {
		super(context);
		init(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context mContext) {
		handler = new InitTagView();
		handler.init(mContext, this);
	}

	public void setOnItemSelectListener(InitTagView.OnItemSelectListener mListener) {
		handler.setOnItemSelectListener(mListener);
	}
	
	/**
	 * Selects the tag at intPosition and notifies the listener.
	 */
	public void setTagType(int intPosition){
		handler.setTagType(intPosition);
	}
}
