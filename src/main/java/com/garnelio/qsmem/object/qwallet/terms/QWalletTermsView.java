/*
 * Turns the terms layout into a working screen: both constructors build the views through init,
 * and the override then attaches the button listeners. setHintText should be called with the QPay
 * and QWallet statuses before the user agrees, because the agree button picks the next screen from
 * the stored pStatus and forwards wStatus. Agreeing needs the checkbox ticked; it saves a flag and
 * replaces the hosting activity with the next screen, while cancel only finishes the activity.
 */
package com.garnelio.qsmem.object.qwallet.terms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;

import com.project.util.AlertDialog;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityQWalletFirstCheck;
import com.garnelio.qsmem.activity.ActivityQWalletSetting;
import com.garnelio.qsmem.activity.ActivityQWalletTerms;

public class QWalletTermsView extends LayoutHolder{

	public QWalletTermsView(Context context) {
		super(context);
		init(context);
	}
	public QWalletTermsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	@Override
	public void init(Context context) {
		super.init(context);
		initLinester();
	}
	
	private void initLinester() {
		clickBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With the box unticked, nothing is saved; a system alert with a single OK button
				// is shown, and OK only dismisses it.
				if(checkBox.isChecked()){
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putBoolean("member_trems", true);
					// commit writes the flag synchronously, before the activity is finished.
					editor.commit();
					
					// Only the exact string "true" leads to the first-check screen; null, "false"
					// or any other value goes to the setting screen. Both branches cast mContext
					// to Activity in order to finish it.
					if("true".equals(pStatus)){
						Intent intent = new Intent(mContext, ActivityQWalletFirstCheck.class);
						intent.putExtra("qwallet_status", wStatus);
						mContext.startActivity(intent);
						((Activity)mContext).finish();	
					}else{
						Intent intent = new Intent(mContext, ActivityQWalletSetting.class);
						intent.putExtra("qwallet_status", wStatus);
						mContext.startActivity(intent);
						((Activity)mContext).finish();	
					}
				}else{
					AlertDialog dialog = new AlertDialog();
					dialog.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
						@Override
						public void onClick(Dialog dialog) {
							dialog.dismiss();
						}
					}, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.qpay_terms_check));
				}
			}
		});
		
		// Cancel needs the context to be an ActivityQWalletTerms, otherwise the cast throws.
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityQWalletTerms)mContext).finish();
			}
		});
	}
	
	public void setHintText(String qStatus, String wStatus, Boolean visibility) {
		// visibility is unboxed, so a null Boolean throws. When it is false, the panel is hidden
		// and the statuses stored by an earlier call are kept.
		if(visibility){
			bottomLayout.setVisibility(View.VISIBLE);
			this.pStatus = qStatus;
			this.wStatus = wStatus;
			// Only these four "true"/"false" pairs change the text; any other value, such as null,
			// keeps the current hint, which is the first-use text from init unless an earlier call
			// changed it.
			if("true".equals(qStatus) && "true".equals(wStatus)){
				hintText.setText(R.string.qwallet_hint_have_card);
			}else if("true".equals(qStatus) && "false".equals(wStatus)){
				hintText.setText(R.string.qwallet_hint_first_use);
			}else if("false".equals(qStatus) && "false".equals(wStatus)){
				hintText.setText(R.string.qwallet_hint_no_qpay);
			}else if("false".equals(qStatus) && "true".equals(wStatus)){
				hintText.setText(R.string.qwallet_hint_no_qpay_have_card);
			}
		}else{
			bottomLayout.setVisibility(View.GONE);
		}
	}
}
