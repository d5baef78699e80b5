/*
 * Lays out the round-ad banner: a vertical, centered container holding one ViewPager stored in the
 * shared ClassVariable.
 */
package com.garnelio.qsmem.object.adRound;

import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.qsproject.util.Utils;

public class LayoutAdRoundView {
    void setView(InitAdRoundView.ClassVariable variable) {
        variable.mBannerView.setOrientation(LinearLayout.VERTICAL);

        float width = variable.mPrefs.getInt("screen_width", 0);
        // Height keeps a 520:60 ratio to the stored width before dp conversion; width 520 gives 60
        // and a missing width gives 0.
        float height = (width * 60) / 520;

        variable.mViewPager = new ViewPager(variable.mContext);

        final LinearLayout.LayoutParams mViewPagerLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, Utils.convertDpToPixel(height, variable.mContext));

        variable.mBannerView.addView(variable.mViewPager, mViewPagerLayout);

        variable.mBannerView.setGravity(Gravity.CENTER);
    }
}
