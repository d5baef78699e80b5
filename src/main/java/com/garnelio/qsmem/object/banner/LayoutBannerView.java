/*
 * Builds the views of a BannerView from the shared ClassVariable: a vertical container with a
 * ViewPager sized from the stored screen width, and then a row of indicator dots, one per item,
 * below it.
 */
package com.garnelio.qsmem.object.banner;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutBannerView {

    void setView(final InitBannerView.ClassVariable variable) {
        variable.mBannerView.setOrientation(LinearLayout.VERTICAL);
        // Stored width read as a float; a missing "screen_width" gives 0 and a zero-height pager.
        float intWidth = variable.mPrefs.getInt("screen_width", 0);

        /* viewpager */
        variable.mViewPager = new ViewPager(variable.mContext);
        // Height keeps a 290:375 ratio to the width before the dp-to-pixel conversion; a width of
        // 375 gives 290 dp.
        LinearLayout.LayoutParams mViewPagerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.convertDpToPixel(intWidth * 290 / 375, variable.mContext));
        variable.mBannerView.addView(variable.mViewPager, mViewPagerParams);
        // 17 is Gravity.CENTER.
        variable.mBannerView.setGravity(17);
    }

    /**
     * listItem must be set, since one dot is drawn per item; the row is added after the pager, so
     * it appears below it.
     */
    void setPointView(InitBannerView.ClassVariable variable) {
        /* point */
        variable.pointLayout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        variable.pointLayout.setPadding(0, Utils.convertDpToPixel(10, variable.mContext), 0, Utils.convertDpToPixel(10, variable.mContext));
        variable.pointLayout.setBackgroundColor(Color.WHITE);
        variable.pointLayout.setGravity(17);
        variable.mBannerView.addView(variable.pointLayout, pointParams);

        for (int intCount = 0; intCount < variable.listItem.size(); intCount++) {
            View pointView = new View(variable.mContext);
            // Square dots 10 times the stored RateX in pixels, truncated; RateX 1.5 gives 15 px
            // and a missing value gives 0.
            LinearLayout.LayoutParams circle_param = new LinearLayout.LayoutParams((int) (10 * variable.mPrefs.getFloat(SetResolution.RateX, 0)), (int) (10 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
            circle_param.setMargins(Utils.convertDpToPixel(10, variable.mContext), 0, Utils.convertDpToPixel(10, variable.mContext), 0);
            variable.pointLayout.addView(pointView, circle_param);

            // The dot at intCountPosition starts red and the rest gray; onPageSelected in
            // InitBannerView updates them afterwards.
            if (intCount == variable.intCountPosition) {
                pointView.setBackgroundResource(R.drawable.bg_point_red);
            } else {
                pointView.setBackgroundResource(R.drawable.bg_point_gray);
            }
        }
    }


}
