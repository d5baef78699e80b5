/*
 * Custom LinearLayout that hands all setup to an InitRegisterCheckIDView, created in init from
 * both constructors, and forwards item data to it.
 */
package com.garnelio.qsmem.object.register.check_id;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garnelio.qsmem.domain.result.ItemResultRegister;

public class RegisterCheckIDView extends LinearLayout {
	private InitRegisterCheckIDView handler;

	public RegisterCheckIDView(Context context) {
		super(context);
		init(context);
	}

	public RegisterCheckIDView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


    private void init(Context mContext) {
		handler=new InitRegisterCheckIDView();
		handler.init(mContext,this);
    }

	/**
	 * Valid as soon as the view is constructed, because both constructors create the handler
	 * first.
	 */
	public void setItemData(ItemResultRegister itemData){
		handler.setItemData(itemData);
	}


}
