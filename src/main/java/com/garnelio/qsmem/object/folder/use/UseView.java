/*
 * A RelativeLayout whose two constructors both hand it to InitUseView, which lays it out and
 * starts the coupon redeem history request.
 */
package com.garnelio.qsmem.object.folder.use;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UseView extends RelativeLayout {
	
	private InitUseView handler;

	public UseView(Context context) {
		super(context);
		init(context);
	}

	public UseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context mContext){
		handler = new InitUseView();
		handler.init(mContext, this);
	}
}
