/*
 * Builds the static part of the online-shop banner: a vertical, centered layout with a titled
 * header in a custom font, a thin grey divider and a ViewPager whose height follows the stored
 * screen width. setView writes the new ViewPager into the shared ClassVariable, where
 * InitAdQOnlineView then attaches listeners and the adapter.
 */
package com.garnelio.qsmem.object.adQOnline;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutAdQOnlineView {
    /**
     * A 1dp full-width line with 15dp side and bottom margins, used as the divider under the
     * title.
     */
    private View getLineView(InitAdQOnlineView.ClassVariable variable) {
        View View = new View(variable.mContext);

        final LinearLayout.LayoutParams viewLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, variable.mContext));
        viewLayout.setMargins(
                Utils.convertDpToPixel(15, variable.mContext),
                0,
                Utils.convertDpToPixel(15, variable.mContext),
                Utils.convertDpToPixel(15, variable.mContext));
        View.setLayoutParams(viewLayout);
        View.setBackgroundColor(Color.parseColor("#CDCDCD"));

        return View;
    }

    void setView(InitAdQOnlineView.ClassVariable variable) {
        variable.mBannerView.setOrientation(LinearLayout.VERTICAL);
        variable.mBannerView.setBackgroundColor(Color.parseColor("#eeeeee"));

        // Reads screen_width from the shared preferences; when the key is absent the value is 0.
        float width = variable.mPrefs.getInt("screen_width", 0);

        TextView textTitle = new TextView(variable.mContext);
        final LinearLayout.LayoutParams textTitleLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textTitleLayout.setMargins(
                Utils.convertDpToPixel(15, variable.mContext),
                Utils.convertDpToPixel(20, variable.mContext),
                Utils.convertDpToPixel(15, variable.mContext),
                0);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textTitle.setText(R.string.ad_qonline_title);
        Typeface face = variable.mContext.getResources().getFont(R.font.pingfang_medium) ;
        textTitle.setTypeface(face);
        textTitle.setTextColor(Color.parseColor("#A2B320"));
        textTitle.setGravity(Gravity.LEFT);
        variable.mBannerView.addView(textTitle, textTitleLayout);

        variable.mBannerView.addView(getLineView(variable));

        // Stored in the shared state so the caller can attach the adapter and listeners after
        // setView returns.
        variable.mViewPager = new ViewPager(variable.mContext);
        final LinearLayout.LayoutParams mViewPagerLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, Utils.convertDpToPixel((width-40)/3+65, variable.mContext));
        mViewPagerLayout.setMargins(
                Utils.convertDpToPixel(15, variable.mContext),
                0,
                Utils.convertDpToPixel(15, variable.mContext),
                Utils.convertDpToPixel(15, variable.mContext));
        variable.mBannerView.addView(variable.mViewPager, mViewPagerLayout);

        variable.mBannerView.setGravity(Gravity.CENTER);
    }
}
