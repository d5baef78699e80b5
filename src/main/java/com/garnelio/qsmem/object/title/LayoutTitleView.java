/*
 * Builds the title bar's views inside the TitleView and stores every reference in the shared
 * ClassVariable, which InitTitleView then wires up. It inflates the action bar into a fixed-height
 * row and prepares the full-screen payment popup without showing it.
 */
package com.garnelio.qsmem.object.title;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutTitleView {

    void setView(InitTitleView.ClassVariable variable) {
        variable.mTitleView.setOrientation(LinearLayout.VERTICAL);
        variable.mTitleView.setBackgroundColor(Color.WHITE);

        RelativeLayout actionBarContainer = new RelativeLayout(variable.mContext);
        // The bar row is fixed at 50 dp, converted to pixels for the current device.
        LinearLayout.LayoutParams paramsLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.convertDpToPixel(50, variable.mContext));
        variable.mTitleView.addView(actionBarContainer, paramsLP);

        View actionBar = View.inflate(variable.mContext, R.layout.view_action_bar, null);
        actionBarContainer.addView(actionBar);

//        支付小視窗
        View vPopupWindow = View.inflate(variable.mContext, R.layout.pop_pay, null);
        variable.popView = new PopupWindow(variable.mContext);
        // -1 is MATCH_PARENT, so the popup covers the whole screen and its transparent background
        // lets the page show through.
        variable.popView.setWidth(-1);
        variable.popView.setHeight(-1);
        variable.popView.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
        // Being outside-touchable and focusable lets touches outside the content and the back key
        // close the popup.
        variable.popView.setOutsideTouchable(true);
        variable.popView.setFocusable(true);
        variable.popView.setContentView(vPopupWindow);


        variable.menu = actionBar.findViewById(R.id.action_bar_menu);
        variable.logo = actionBar.findViewById(R.id.action_bar_logo);

        variable.title = (TextView)actionBar.findViewById(R.id.action_bar_title);
        variable.code = actionBar.findViewById(R.id.action_bar_code);
        variable.point = actionBar.findViewById(R.id.action_bar_point);
        variable.qPay = actionBar.findViewById(R.id.action_bar_q_pay);
        variable.button_qpay = (Button) actionBar.findViewById(R.id.button_title_qpay);
        // A true tag enables badge polling in InitTitleView's Runnable until setTitle sets it to
        // false.
        Boolean point_status = true;
        variable.point.setTag(point_status);
    }
}
