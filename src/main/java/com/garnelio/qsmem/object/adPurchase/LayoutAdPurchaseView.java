/*
 * Builds the carousel's views into the AdPurchaseView in this order: an orange title, a grey 1 dp
 * divider, then a new CustomViewPager. The pager is stored back into the shared ClassVariable,
 * where InitAdPurchaseView picks it up. The pager's height comes from the screen width saved in
 * preferences.
 */
package com.garnelio.qsmem.object.adPurchase;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutAdPurchaseView {
    void setView(InitAdPurchaseView.ClassVariable variable) {
        variable.mBannerView.setOrientation(LinearLayout.VERTICAL);

        variable.mBannerView.setBackgroundColor(Color.parseColor("#eeeeee"));

        // If the preference is missing, this is 0 - 40 = -40, which the next steps turn into -15
        // and finally a 35 dp pager height.
        float height= variable.mPrefs.getInt("screen_width",0)-40f;

        // Three quarters of the width, halved. For screen_width 1080: 1040 * 360 / 480 = 780,
        // halved to 390, and the pager below becomes 440 tall.
        height=(height*360/480)/2;

        TextView textView=new TextView(variable.mContext);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(Utils.convertDpToPixel(15,variable.mContext), Utils.convertDpToPixel(20,variable.mContext), Utils.convertDpToPixel(15,variable.mContext), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        textView.setText(R.string.ad_purchase_title);
        textView.setTypeface(variable.mContext.getResources().getFont(R.font.pingfang_medium));
        textView.setTextColor(Color.parseColor("#EA5404"));
        textView.setGravity(Gravity.LEFT);
        variable.mBannerView.addView(textView,textViewParams);

        variable.mBannerView.addView(getLineView(variable));

        //Pager
        variable.mViewPager = new CustomViewPager(variable.mContext);

        // The extra 50 leaves room under the image row, and the total is converted from dp to
        // pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utils.convertDpToPixel(height+50,variable.mContext));
        layoutParams.setMargins(Utils.convertDpToPixel(15,variable.mContext), 0, Utils.convertDpToPixel(15,variable.mContext), 0);

        variable.mBannerView.addView(variable.mViewPager, layoutParams);

        variable.mBannerView.setGravity(Gravity.CENTER);
    }

    private View getLineView(InitAdPurchaseView.ClassVariable variable){
        //Line
        View lineView =new View(variable.mContext);
        // A full-width divider 1 dp tall, with a 15 dp margin below that separates it from the
        // pager.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Utils.convertDpToPixel(1,variable.mContext));
        layoutParams.setMargins(Utils.convertDpToPixel(15,variable.mContext), 0, Utils.convertDpToPixel(15,variable.mContext), Utils.convertDpToPixel(15,variable.mContext));
        lineView.setLayoutParams(layoutParams);
        lineView.setBackgroundColor(Color.parseColor("#CDCDCD"));

        return  lineView;
    }
}
