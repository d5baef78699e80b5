/*
 * Makes the popup window full screen and focusable, blocks touches outside it, inflates its layout
 * as content and stores the icon, texts and buttons in InitRegisted's shared holder.
 */
package com.garnelio.qsmem.object.popup.registed;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.garnelio.qsmem.R;

public class LayoutRegisted {

	void setView(InitRegisted.ClassVariable variable) {

		variable.mPopupRegisted.setWidth(LayoutParams.MATCH_PARENT);
		variable.mPopupRegisted.setHeight(LayoutParams.MATCH_PARENT);
		variable.mPopupRegisted.setOutsideTouchable(false);
		variable.mPopupRegisted.setFocusable(true);
		variable.mPopupRegisted.setBackgroundDrawable(null);

		View contentView = View.inflate(variable.mContext, R.layout.pop_registed, null);
		variable.mPopupRegisted.setContentView(contentView);
		
		// icon is kept as a plain View because InitRegisted only sets its background resource.
		variable.icon = contentView.findViewById(R.id.popup_registed_icon);
		variable.title = (TextView) contentView.findViewById(R.id.popup_registed_title);
		variable.content = (TextView) contentView.findViewById(R.id.popup_registed_text);
		variable.button1 = (Button) contentView.findViewById(R.id.pop_button1);
		variable.button2 = (Button) contentView.findViewById(R.id.pop_button2);
	}

}
