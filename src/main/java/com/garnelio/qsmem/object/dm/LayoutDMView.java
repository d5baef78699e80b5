/*
 * Builds the DM section's views into the shared InitDMView.ClassVariable. setView lays out the
 * title, a grey divider and a ViewPager sized from the stored screen width. setPointView, called
 * by InitDMView once the list has items, appends a row of dot indicators below the pager.
 * InitDMView owns the behavior; this code only creates views and stores mViewPager and pointLayout
 * for it.
 */
package com.garnelio.qsmem.object.dm;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutDMView {
    /**
     * Requires mContext, mDMView and mPrefs to be set; children stack vertically in the order they
     * are added: title, divider, then pager.
     */
    void setView(final InitDMView.ClassVariable variable) {
        variable.mDMView.setOrientation(LinearLayout.VERTICAL);
        variable.mDMView.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.white));
        variable.mDMView.setGravity(Gravity.CENTER_HORIZONTAL);
        variable.mDMView.setPadding(0, Utils.convertDpToPixel(10, variable.mContext), 0, 0);

        TextView title = new TextView(variable.mContext);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(Utils.convertDpToPixel(10, variable.mContext), 0, 0, 0);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        title.setText(R.string.dm_title);
        title.setTypeface(variable.mContext.getResources().getFont(R.font.pingfang_medium));
        title.setTextColor(Color.parseColor("#EA5404"));
        title.setGravity(Gravity.LEFT);
        variable.mDMView.addView(title, titleParams);

        variable.mDMView.addView(getLineView(variable));

        variable.mViewPager = new ViewPager(variable.mContext);
        // Keeps a 345:459 width-to-height ratio and passes the result through dp conversion, so a
        // stored screen_width of 345 gives 459 before conversion to pixels. A missing screen_width
        // gives a pager of height 0.
        float width = variable.mPrefs.getInt("screen_width", 0);
        float height = width*459/345;
        LinearLayout.LayoutParams paramsViewPager =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.convertDpToPixel(height, variable.mContext));
        variable.mDMView.addView(variable.mViewPager, paramsViewPager);
        // This later gravity replaces the CENTER_HORIZONTAL set at the start of the method.
        variable.mDMView.setGravity(Gravity.CENTER);
    }

    void setPointView(final InitDMView.ClassVariable variable) {
        variable.pointLayout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        variable.pointLayout.setPadding(0, Utils.convertDpToPixel(10, variable.mContext), 0, Utils.convertDpToPixel(10, variable.mContext));
        variable.pointLayout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.white));
        variable.pointLayout.setGravity(Gravity.CENTER);
        variable.mDMView.addView(variable.pointLayout, params);

        // Adds one dot per item, in list order, so dot i stands for item i and onPageSelected can
        // index pointLayout by item index. Each dot is a square 10 × RateX pixels on a side, so
        // RateX 2 gives 20 px, with 10 dp on both sides.
        for (int i = 0; i < variable.dmList.adDm.size(); i++) {
            View view = new View(variable.mContext);
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                    (int)(10*variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                    (int)(10*variable.mPrefs.getFloat(SetResolution.RateX, 0)));

            pointParams.setMargins(Utils.convertDpToPixel(10, variable.mContext), 0, Utils.convertDpToPixel(10, variable.mContext), 0);
            variable.pointLayout.addView(view, pointParams);

            // On first setup intCountPosition is still 0, so the first dot starts red.
            if (i == variable.intCountPosition) {
                view.setBackgroundResource(R.drawable.bg_point_red);
            } else {
                view.setBackgroundResource(R.drawable.bg_point_gray);
            }

        }
    }

    /**
     * Returns the divider unattached. Its params are applied with setLayoutParams, so the caller's
     * addView without params keeps the 1 dp height and the 15 dp side and bottom margins.
     */
    private View getLineView(final InitDMView.ClassVariable variable) {
        View lineImg = new View(variable.mContext);
        LinearLayout.LayoutParams lineImgParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, variable.mContext));
        lineImgParam.setMargins(Utils.convertDpToPixel(15, variable.mContext), 0, Utils.convertDpToPixel(15, variable.mContext), Utils.convertDpToPixel(15, variable.mContext));
        lineImg.setLayoutParams(lineImgParam);
        lineImg.setBackgroundColor(Color.parseColor("#CDCDCD"));

        return lineImg;
    }
}
