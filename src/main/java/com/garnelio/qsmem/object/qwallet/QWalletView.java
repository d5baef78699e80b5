/*
 * A RelativeLayout that hands all setup to InitQWalletView from both constructors, so the tag
 * strip and first fragment exist whether it is built in code or inflated; setTagType forwards to
 * the strip.
 */
package com.garnelio.qsmem.object.qwallet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class QWalletView extends RelativeLayout{

	 private InitQWalletView handler;
	
	public QWalletView(Context context) {
		super(context);
		init(context);
	}

	public QWalletView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		handler = new InitQWalletView();
		handler.init(context, this);
	}

	

	public void setTagType(int type) {
		handler.setTagType(type);
		
	}
}
