/*
 * Configures the record PopupWindow and binds its inflated views into the shared ClassVariable.
 * The window covers the whole screen and takes focus, and touches outside it are allowed. The
 * inner panel gets a fixed width only when the stored screen width is large enough.
 */
package com.garnelio.qsmem.object.popup.record;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutPopupRecord {

	void setView(InitPopupRecord.ClassVariable variable) {

		variable.mPopupReceipt.setWidth(LayoutParams.MATCH_PARENT);
		variable.mPopupReceipt.setHeight(LayoutParams.MATCH_PARENT);
		variable.mPopupReceipt.setOutsideTouchable(true);
		variable.mPopupReceipt.setFocusable(true);

		View contentView = View.inflate(variable.mContext, R.layout.pop_record_detail, null);

		variable.mPopupReceipt.setContentView(contentView);
		
		variable.layout = (LinearLayout) contentView.findViewById(R.id.popup_layout);
		
		int width = variable.layout.getLayoutParams().width;
		// screen_width defaults to 0 when it was never stored, which keeps the width from the
		// layout file. For example, 414 exceeds 375, so the panel becomes 345dp wide and is
		// centred.
		int s_width = variable.mPrefs.getInt("screen_width",0);
		Log.e("width", ""+width);
		if(s_width>375f){
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(Utils.convertDpToPixel(345f, variable.mContext),LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.CENTER_IN_PARENT);
			variable.layout.setLayoutParams(p);
		}

		// Every id must resolve, because InitPopupRecord writes to each of these views without
		// null checks.
		variable.title = (TextView)contentView.findViewById(R.id.popup_title);
		variable.timeTitle = (TextView)contentView.findViewById(R.id.popup_pay_time_title);
		variable.time = (TextView)contentView.findViewById(R.id.popup_pay_time);
		variable.moneyTitle = (TextView)contentView.findViewById(R.id.popup_pay_money_title);
		variable.moneyIcon = (TextView)contentView.findViewById(R.id.popup_money_icon);
		variable.money = (TextView)contentView.findViewById(R.id.popup_pay_money);
		variable.type = (TextView)contentView.findViewById(R.id.popup_pay_type);
		variable.typeLayout = (RelativeLayout) contentView.findViewById(R.id.type_layout);
		variable.invoice = (TextView)contentView.findViewById(R.id.popup_invoice);
		variable.total = (TextView)contentView.findViewById(R.id.popup_pay_total);
		variable.closeBtn = (Button)contentView.findViewById(R.id.popup_close);
	}

}
