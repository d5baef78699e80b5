/*
 * Builds the banner's views into the shared ClassVariable. setView adds the sized ViewPager when
 * the banner is created, and setPointView adds a row of indicator dots below it once the banner
 * list has arrived. Sizes scale with the RateX factor stored in preferences.
 */
package com.garnelio.qsmem.object.fun.banner;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutBannerView
{
    void setView(InitBannerView.ClassVariable variable)
    {
        variable.mBannerView.setOrientation(LinearLayout.VERTICAL);

        variable.mViewPager = new ViewPager(variable.mContext);
        // 320 x 220 is multiplied by RateX, so a factor of 1.5 gives a 480 x 330 px pager.
        LinearLayout.LayoutParams layoutImage = new LinearLayout.LayoutParams(
                (int) (320 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (220 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
        variable.mBannerView.addView(variable.mViewPager, layoutImage);
    }

    void setPointView(InitBannerView.ClassVariable variable)
    {
        variable.pointLayout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams layoutPoint = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.pointLayout.setPadding(0,
                Utils.convertDpToPixel(10, variable.mContext),
                0,
                Utils.convertDpToPixel(10, variable.mContext));

        variable.pointLayout.setGravity(Gravity.CENTER);

        // Added after the pager, so in the vertical layout the dots sit beneath it.
        variable.mBannerView.addView(variable.pointLayout,
                layoutPoint);

        // One dot per banner, matching the % size mapping used by the adapter; the dot at
        // intCountPosition starts blue.
        for (int i = 0; i < variable.listItem.size(); i++)
        {
            View point = new View(variable.mContext);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    (int) (10 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                    (int) (10 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
            // Dot size follows RateX, while the 10 dp side margins and the padding use device
            // density.
            p.setMargins(Utils.convertDpToPixel(10, variable.mContext), 0,
                    Utils.convertDpToPixel(10, variable.mContext), 0);

            variable.pointLayout.addView(point, p);

            if (i == variable.intCountPosition)
            {
                point.setBackgroundResource(R.drawable.bg_point_blue);
            } else
            {
                point.setBackgroundResource(R.drawable.bg_point_gray);
            }
        }
    }
}
