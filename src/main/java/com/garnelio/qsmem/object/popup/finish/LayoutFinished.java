/*
 * Configures the PopupWindow to fill the screen and be focusable, with outside touches off,
 * inflates the finished layout into it, and stores the icon and title views in the holder.
 */
package com.garnelio.qsmem.object.popup.finish;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.garnelio.qsmem.R;

public class LayoutFinished {

    void setView(InitFinished.ClassVariable variable) {
        variable.mPopupFinished.setWidth(LayoutParams.MATCH_PARENT);
        variable.mPopupFinished.setHeight(LayoutParams.MATCH_PARENT);
        // Unlike the date popup, outside touches are off; the popup closes only when close is
        // called, either directly or by the delayed runnable.
        variable.mPopupFinished.setOutsideTouchable(false);
        variable.mPopupFinished.setFocusable(true);
        variable.mPopupFinished.setBackgroundDrawable(null);
        View contentView = View.inflate(variable.mContext, R.layout.pop_finished, null);
        variable.mPopupFinished.setContentView(contentView);
        variable.icon = contentView.findViewById(R.id.popup_finished_icon);
        variable.title = (TextView) contentView.findViewById(R.id.popup_finished_title);
    }
}
