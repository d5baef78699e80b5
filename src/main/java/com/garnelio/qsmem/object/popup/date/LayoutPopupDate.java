/*
 * Configures the PopupWindow to fill the screen and be focusable, inflates the date popup layout
 * into it, and stores its views in the shared holder.
 */
package com.garnelio.qsmem.object.popup.date;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnelio.qsmem.R;

public class LayoutPopupDate {

    /**
     * Needs mContext and mPopupDate already set in the holder. Fills in layout, fromText, toText
     * and ok for InitPopupDate's listeners.
     */
    void setView(InitPopupDate.ClassVariable variable) {
        variable.mPopupDate.setWidth(LayoutParams.MATCH_PARENT);
        variable.mPopupDate.setHeight(LayoutParams.MATCH_PARENT);
        // Outside touches are enabled here, unlike the finished popup, which disables them.
        variable.mPopupDate.setOutsideTouchable(true);
        variable.mPopupDate.setFocusable(true);
        variable.mPopupDate.setBackgroundDrawable(null);
        View contentView = View.inflate(variable.mContext, R.layout.pop_date, null);
        variable.mPopupDate.setContentView(contentView);
        variable.layout = (RelativeLayout) contentView.findViewById(R.id.popup_date_layout);
        variable.fromText = (TextView) contentView.findViewById(R.id.popup_date_from_date);
        variable.toText = (TextView) contentView.findViewById(R.id.popup_date_to_date);
        variable.ok = (Button) contentView.findViewById(R.id.popup_date_ok);
    }
}
