/*
 * Builds the banner's fixed parts, stacked vertically: a bold caption, a gray divider and the
 * ViewPager, sized from values stored in preferences. setPointView is called later, once the ad
 * list is known, to append one dot per ad below the pager.
 */
package com.garnelio.qsmem.object.s_banner;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutSbannerView {
   void setView(InitSbannerView.ClassVariable variable){
      variable.mSbannerView.setOrientation(LinearLayout.VERTICAL);
      variable.mSbannerView.setGravity(Gravity.CENTER_HORIZONTAL);

      variable.mViewPager = new ViewPager(variable.mContext);
      // Takes a 345:267 aspect from the stored screen_width and passes the result as dp. For
      // example, a width of 345 gives 267 dp; a missing width gives zero height.
      float width=variable.mPrefs.getInt("screen_width",0);
      float height=(267*width)/345;
      LinearLayout.LayoutParams pagerParams=new LinearLayout.LayoutParams(
              LayoutParams.WRAP_CONTENT, Utils.convertDpToPixel((height), variable.mContext));

         LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
         textParams.setMargins(Utils.convertDpToPixel(10, variable.mContext), Utils.convertDpToPixel(10, variable.mContext), 0, 0);
         variable.mTextView = new TextView(variable.mContext);
         variable.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
         // This is the default caption color; getApiInfo may change it to #A2B320.
         variable.mTextView.setTextColor(Color.parseColor("#EA5404"));
         variable.mTextView.setGravity(Gravity.LEFT);
         variable.mTextView.setTypeface(null,Typeface.BOLD);
         variable.mSbannerView.addView(variable.mTextView, textParams);
         variable.mSbannerView.addView(getLineView(variable));
         // Added after the caption and divider, so the pager sits below them and above the dot
         // row.
         variable.mSbannerView.addView(variable.mViewPager,pagerParams);
         variable.mSbannerView.setGravity(Gravity.CENTER);
   }
    void setPointView(InitSbannerView.ClassVariable variable){
      variable.pointLayout=new LinearLayout(variable.mContext);
      LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      variable.pointLayout.setPadding(0,Utils.convertDpToPixel(10, variable.mContext),0, Utils.convertDpToPixel(10, variable.mContext));
      variable.pointLayout.setGravity(Gravity.CENTER);
      variable.pointLayout.setBackgroundColor(Color.WHITE);
      variable.mSbannerView.addView(variable.pointLayout,layoutParams);
      for (int i=0;i<variable.listSecItem.get(variable.adType).ad_list.size();i++){
         View view=new View(variable.mContext);
         // Each dot is 10 × RateX pixels square; for example, RateX 1.5 gives 15 px. A missing
         // RateX gives zero-sized dots.
         LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams((int)(10*variable.mPrefs.getFloat(SetResolution.RateX,0)), (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0)*10));
         layoutParams2.setMargins(Utils.convertDpToPixel(10, variable.mContext),0,Utils.convertDpToPixel(10, variable.mContext),0);
         variable.pointLayout.addView(view,layoutParams2);
         // Only the dot at intCountPosition starts red; onPageSelected recolors the dots after
         // that.
         if (i==variable.intCountPosition){
            view.setBackgroundResource(R.drawable.bg_point_red);
         }else{
            view.setBackgroundResource(R.drawable.bg_point_gray);
         }
      }
   }
   /**
    * The divider is 1 dp tall and #CDCDCD, with 15 dp margins on the sides and bottom.
    */
   private View getLineView(InitSbannerView.ClassVariable variable) {
      View line_view = new View(variable.mContext);
      LinearLayout.LayoutParams LineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, variable.mContext));
      LineParams.setMargins(Utils.convertDpToPixel(15, variable.mContext),0,Utils.convertDpToPixel(15, variable.mContext),Utils.convertDpToPixel(15, variable.mContext));
      line_view.setLayoutParams(LineParams);
      line_view.setBackgroundColor(Color.parseColor("#CDCDCD"));
      return line_view;
   }


}
