/*
 * PopupWindow subclass that hands setup, showing and closing to an InitPopupRecord; the handler
 * exists before init, since field initializers run right after super().
 */
package com.garnelio.qsmem.object.popup.record;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class PopupRecord extends PopupWindow{
	private InitPopupRecord handler = new InitPopupRecord();
	
	public PopupRecord(Context mContext,View contentView) {
		super();
		handler.init(mContext,contentView,this);
	}

	public void show(int id){
		handler.show(id);
	}
	
	public void close(){
		handler.close();
	}
}
