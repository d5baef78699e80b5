/*
 * A RelativeLayout that hands all view building and state to an InitTagView from both
 * constructors, so it can be created in code or inflated from XML. It forwards listener
 * registration to that InitTagView.
 */
package com.garnelio.qsmem.object.folder.discount.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TagView extends RelativeLayout {

	private InitTagView handler;

	public TagView(Context context) {
		super(context);
		init(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		handler = new InitTagView();
		handler.init(context, this);
	}

	/**
	 * The listener receives the current index as soon as it is registered.
	 */
	public void setOnItemSelectListener(InitTagView.OnItemSelectListener listener) {
		handler.setOnItemSelectListener(listener);
	}

}
