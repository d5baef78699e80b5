/*
 * A RelativeLayout that hands all behaviour to an InitQWalletDateView created in each constructor,
 * and its public methods only forward to it.
 */
package com.garnelio.qsmem.object.qwallet.record.date;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

public class QWalletDateView extends RelativeLayout{

	private InitQWalletDateView handler;
	
	public QWalletDateView(Context context) {
		super(context);
		
		init(context);
	}
	
	public QWalletDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	private void init(Context context) {
		handler = new InitQWalletDateView();
		// Runs before any caller can reach setPayType, so the child views and listeners exist by
		// then.
		handler.init(context, this);
	}
	
	public void setPayType(String cardNo, String payType){
		handler.setPayType(cardNo, payType);
	}
	
	public void setOnReturnReceiptDataListener(InitQWalletDateView.OnReturnReceiptDataListener l){
		handler.setOnReturnReceiptDataListener(l);
	}
	
	public void setFragment(Fragment mFragment) {
		handler.setFragment(mFragment);
	}
	
	/**
	 * The host activity or fragment has to call this from its own onActivityResult for a picked
	 * range to take effect.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		handler.onActivityResult(requestCode, resultCode, data);
	}
}
