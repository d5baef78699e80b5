/*
 * Builds the tab bar's views inside the TabView: one horizontal row holding one equally weighted
 * cell per entry in icons, each with a centered icon. Each cell is tagged with its index and
 * shares the ClassVariable click listener, and each icon is appended to listImage so list
 * position, tag and icon index match.
 */
package com.garnelio.qsmem.object.tab;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qsproject.util.Utils;

public class LayoutTabView {

    void setView(InitTabView.ClassVariable variable) {
        variable.mTabView.setOrientation(LinearLayout.VERTICAL);
        variable.mTabView.setBackgroundColor(Color.WHITE);


        LinearLayout llOut = new LinearLayout(variable.mContext);
        // -1 is MATCH_PARENT for both width and height.
        LinearLayout.LayoutParams lpOut = new LinearLayout.LayoutParams(-1, -1);
        variable.mTabView.addView(llOut, lpOut);

        llOut.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < variable.icons.length; i++) {
            RelativeLayout rlMain = new RelativeLayout(variable.mContext);
            LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(-1, -1);
            // A weight of 1 on every cell splits the row width evenly among them.
            lpMain.weight = 1;
            rlMain.setTag(i);
            rlMain.setOnClickListener(variable.clickListener);
            llOut.addView(rlMain, lpMain);

            ImageView ivIcon = new ImageView(variable.mContext);
            // The icon is fixed at 51 by 40 dp, converted to pixels for this context.
            RelativeLayout.LayoutParams rlIvIcon = new RelativeLayout.LayoutParams(
                    Utils.convertDpToPixel(51, variable.mContext), Utils.convertDpToPixel(40, variable.mContext));

            rlIvIcon.addRule(RelativeLayout.CENTER_IN_PARENT);

            rlMain.addView(ivIcon, rlIvIcon);

            ivIcon.setImageResource(variable.icons[i]);
            ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);    // 填滿整個控制區拉長壓扁原圖
            variable.listImage.add(ivIcon);


        }

    }
}
