/*
 * Builds the member level widget inside the level view held by the shared
 * InitLevelView.ClassVariable, and stores each created view back into that holder so other code
 * can update it. setView inflates the colorful ring progress view, then lays a full-size
 * RelativeLayout over it for text. Into that layer it adds the title, the bottom nt row and an
 * animated gift image. The title is positioned against the bottom container by view id, so
 * setTitleView and setNTView only work as a pair.
 */
package com.garnelio.qsmem.object.my_page.level;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LayoutLevelView {
    /**
     * textLayout must exist before the three helpers run, because each adds its children to it;
     * calling setView again would stack a second ring and text layer.
     */
    void setView(InitLevelView.ClassVariable variable){
        View root = View.inflate(variable.mContext , R.layout.view_color_ring_progressview,null);
        variable.mLevelView.addView(root);
        variable.mProgressView = root.findViewById(R.id.view_colorfulring_progressview);
        // Start and end foreground colors are identical, so the progress arc is drawn in one flat
        // color over the background track.
        variable.mProgressView.setStrokeWidthDp(15f);
        variable.mProgressView.setBgColor(Color.parseColor("#E2E2E2"));
        variable.mProgressView.setFgColorStart(Color.parseColor("#BED900"));
        variable.mProgressView.setFgColorEnd(Color.parseColor("#BED900"));

        variable.textLayout = new RelativeLayout(variable.mContext);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The 65dp top margin moves the whole text layer down, so the gift image, which has no
        // vertical rule, starts 65dp below the top.
        lp1.setMargins(0,Utils.convertDpToPixel(65,variable.mContext),0,0);
        variable.mLevelView.addView(variable.textLayout,lp1);
        // setTitleView refers to R.id.level_comsume_id before setNTView assigns it; this still
        // works because RelativeLayout resolves ABOVE rules among its children when it measures,
        // not when a child is added.
        setTitleView(variable);
        setNTView(variable);
        setGiftGifView(variable);
    }

    private void setNTView(InitLevelView.ClassVariable variable){
        LinearLayout layout = new LinearLayout(variable.mContext);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp1.setMargins(0,0,0, Utils.convertDpToPixel(60,variable.mContext));
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The title's ABOVE rule points at this id, so changing it moves the title.
        layout.setId(R.id.level_comsume_id);
        variable.textLayout.addView(layout,lp1);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        variable.ntLayout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layout.addView(variable.ntLayout,lp2);
        variable.ntLayout.setGravity(Gravity.CENTER);
        variable.ntLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row starts hidden and nothing here shows it, so text set on nt appears only after
        // other code makes ntLayout VISIBLE.
        variable.ntLayout.setVisibility(View.GONE);

        variable.nt = new TextView(variable.mContext);
        LinearLayout.LayoutParams lp2_1 = new LinearLayout.LayoutParams(
                Utils.convertDpToPixel(147,variable.mContext),
                Utils.convertDpToPixel(20,variable.mContext));
        lp2_1.setMargins(0,Utils.convertDpToPixel(2,variable.mContext),0,0);
        variable.nt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
        variable.nt.setGravity(Gravity.CENTER);
        variable.nt.setTextColor(Color.parseColor("#404040"));
        // Inside the fixed 147x20dp box, text shrinks from 14sp to 10sp in 1sp steps to fit; this
        // call and getFont below need API level 26 or later.
        variable.nt.setAutoSizeTextTypeUniformWithConfiguration(10,14,1,TypedValue.COMPLEX_UNIT_SP);
        variable.nt.setTypeface(variable.mContext.getResources().getFont(R.font.pingfang_medium));
        variable.ntLayout.addView(variable.nt,lp2_1);

        variable.arrow = new View(variable.mContext);
        LinearLayout.LayoutParams lp2_2 = new LinearLayout.LayoutParams(
                Utils.convertDpToPixel(7,variable.mContext),
                Utils.convertDpToPixel(12,variable.mContext));
        lp2_2.setMargins(Utils.convertDpToPixel(3,variable.mContext),0,0,0);
        variable.ntLayout.addView(variable.arrow,lp2_2);
        variable.arrow.setBackgroundResource(R.mipmap.icon_expenseup);
        // The arrow has its own visibility, so showing ntLayout does not show the arrow by itself.
        variable.arrow.setVisibility(View.GONE);
    }

    private void setGiftGifView(final InitLevelView.ClassVariable variable){
        variable.imageView = new GifImageView(variable.mContext);
        // Size is 65x96 times the RateX float from preferences, truncated to int: RateX 1.5 gives
        // 97x144 px, while a missing RateX uses the default 0 and gives a zero-size view.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                (int)(65 * variable.mPrefs.getFloat(SetResolution.RateX,0f)),
                (int)(96 * variable.mPrefs.getFloat(SetResolution.RateX,0f)));
        variable.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        try {
            // If the GIF resource cannot be decoded, the exception is printed and the view is
            // still added, without an image.
            GifDrawable dd = new GifDrawable(variable.mContext.getResources(),R.drawable.gift);
            variable.imageView.setImageDrawable(dd);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        variable.textLayout.addView(variable.imageView,lp2);
    }

    private void setTitleView(InitLevelView.ClassVariable variable){
        variable.level = new TextView(variable.mContext);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp1.addRule(RelativeLayout.ABOVE, R.id.level_comsume_id);
        variable.level.setId(R.id.level_title_id);
        variable.level.setTextSize(TypedValue.COMPLEX_UNIT_SP,28);
        variable.level.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        variable.level.setTextColor(Color.parseColor("#404040"));
        variable.textLayout.addView(variable.level,lp1);
    }
}
