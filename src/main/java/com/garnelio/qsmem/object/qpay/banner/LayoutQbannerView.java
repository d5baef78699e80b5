/*
 * Builds the banner's views into the QbannerView and stores them in the shared ClassVariable. The
 * image pager comes first, and once ads are loaded a dot row is stacked below it. Sizes scale with
 * the RateX preference.
 */
package com.garnelio.qsmem.object.qpay.banner;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutQbannerView {
    void setView(InitQbannerView.ClassVariable variable){
        variable.mQbannerView.setOrientation(LinearLayout.VERTICAL);

        variable.mViewPager = new ViewPager(variable.mContext);
        // Pixel size is 345×100 scaled by RateX, e.g. 690×200 with RateX 2.0; a missing RateX
        // gives 0 and a zero-size pager.
        RelativeLayout.LayoutParams imgparam = new RelativeLayout.LayoutParams(
                (int)(345 * variable.mPrefs.getFloat(SetResolution.RateX,0)),
                (int)(100 * variable.mPrefs.getFloat(SetResolution.RateX,0)));
        variable.mQbannerView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        variable.mQbannerView.addView(variable.mViewPager, imgparam);
    }

    void setPointView(InitQbannerView.ClassVariable variable){
        variable.pointLayout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams point_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.pointLayout.setPadding(
                0,
                Utils.convertDpToPixel(10, variable.mContext),
                0,
                Utils.convertDpToPixel(10, variable.mContext));
        variable.pointLayout.setBackgroundColor(Color.WHITE);
        variable.pointLayout.setGravity(Gravity.CENTER);
        // Added after the pager, so in this vertical layout the dots appear below the images.
        variable.mQbannerView.addView(variable.pointLayout, point_param);
        // One dot per ad. The dot at intCountPosition starts green and the rest gray; after that,
        // InitQbannerView's page listener recolors them.
        for(int i = 0;i < variable.listItem.size(); i++){
            View mPointView = new View(variable.mContext);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    (int)(10 * variable.mPrefs.getFloat(SetResolution.RateX,0)),
                    (int)(10 * variable.mPrefs.getFloat(SetResolution.RateX,0)));
            param.setMargins(
                    Utils.convertDpToPixel(10, variable.mContext),
                    0,
                    Utils.convertDpToPixel(10, variable.mContext),
                    0);
            variable.pointLayout.addView(mPointView, param);
            if(i == (variable.intCountPosition))
                mPointView.setBackgroundResource(R.drawable.bg_point_green);
            else
                mPointView.setBackgroundResource(R.drawable.bg_point_gray);

        }
    }
}
