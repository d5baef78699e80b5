/*
 * PopupWindow subclass that forwards show and close to an InitRegisted handler; the constructor
 * calls init with this window, so the handler is ready before any show.
 */
package com.garnelio.qsmem.object.popup.registed;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class PopupRegisted extends PopupWindow{
	private InitRegisted handler = new InitRegisted();
	
	public PopupRegisted(Context mContext,View contentView) {
		super();
		handler.init(mContext,contentView,this);
	}
	
	public void show(int icon, String title, String content, String btn1,
			View.OnClickListener listener1, String btn2, View.OnClickListener listener2){
		handler.show(icon, title, content, btn1, listener1, btn2, listener2);
	}
	
	public void close(){
		handler.close();
	}
}
