/*
 * Builds the whole widget tree of the first register page into the holder it is given. A title bar
 * sits on top, then a padded vertical content area holding a logo and two equal halves, each with
 * a text and a green button. Sizes are given in dp and turned into pixels with
 * Utils.convertDpToPixel, and text sizes are given in sp. The two buttons are stored back into the
 * holder so the caller can attach click listeners after setView returns.
 */
package com.garnelio.qsmem.object.register.before;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.title.TitleView;

public class LayoutBeforeRegisterView {
    void setView(InitBeforeRegisterView.ClassVariable variable) {
        variable.mBeforeRegisterView.setOrientation(LinearLayout.VERTICAL);
        variable.mBeforeRegisterView.setBackgroundColor(Color.WHITE);

        // Order matters: setItemData adds into contentLayout, which only exists after
        // setScrollView, and the title is added first so it sits above the content.
        setTitleView(variable);
        setScrollView(variable);
        setItemData(variable);
    }

    //----建立TitleView-----------------------------------------------------------------------------------
    private void setTitleView(InitBeforeRegisterView.ClassVariable variable) {
        variable.mTitleView = new TitleView(variable.mContext);
        // Full width with its own height, so the content area added next takes the rest of the
        // screen.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.mBeforeRegisterView.addView(variable.mTitleView, llp);
        variable.mTitleView.setTitle(variable.mContext.getString(R.string.button_register), true);
    }

    private void setScrollView(InitBeforeRegisterView.ClassVariable variable) {
        variable.contentLayout = new LinearLayout(variable.mContext);
        // Fills the height left below the title; the 20dp padding on all sides lies inside this
        // area, so children lay out in its inner box.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        variable.mBeforeRegisterView.addView(variable.contentLayout, llp);
        variable.contentLayout.setOrientation(LinearLayout.VERTICAL);
        variable.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        variable.contentLayout.setPadding(
                Utils.convertDpToPixel(20, variable.mContext),
                Utils.convertDpToPixel(20, variable.mContext),
                Utils.convertDpToPixel(20, variable.mContext),
                Utils.convertDpToPixel(20, variable.mContext)
        );
    }

    private void setItemData(InitBeforeRegisterView.ClassVariable variable) {
        // Clears the content first, so calling this again rebuilds the views instead of appending
        // a second set.
        variable.contentLayout.removeAllViews();

        // The logo is added first so it sits above both halves, centred by the content area's
        // horizontal gravity.
        setLogoView(variable);

        LinearLayout topContentLayout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Both halves use MATCH_PARENT height with weight 1, which leaves each with half of the
        // space under the logo; for an inner height of 540dp, the logo's 48dp plus its 10dp margin
        // leaves 482dp, so each half gets 241dp.
        llp1.weight = 1f;
        variable.contentLayout.addView(topContentLayout, llp1);
        topContentLayout.setOrientation(LinearLayout.VERTICAL);
        // CENTER keeps the top half's text and button in the middle of their half, while the
        // bottom half's CENTER_HORIZONTAL stacks its pair from the top edge.
        topContentLayout.setGravity(Gravity.CENTER);

        LinearLayout bottomContentLayout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llp2.weight = 1f;
        variable.contentLayout.addView(bottomContentLayout, llp2);
        bottomContentLayout.setOrientation(LinearLayout.VERTICAL);
        bottomContentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView oldText = new TextView(variable.mContext);
        LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 40dp bottom margin here plus the button's 10dp top margin leaves a 50dp gap between
        // the text and the button.
        llp3.setMargins(Utils.convertDpToPixel(10, variable.mContext), 0, Utils.convertDpToPixel(10, variable.mContext), Utils.convertDpToPixel(40, variable.mContext));
        topContentLayout.addView(oldText, llp3);
        oldText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        oldText.setTextColor(ContextCompat.getColor(variable.mContext, R.color.red));
        oldText.setText(R.string.before_register_text1);
        oldText.setGravity(Gravity.LEFT);

        // Kept in the holder rather than a local, because InitBeforeRegisterView attaches the
        // click listener to it after setView.
        variable.oldButton = new Button(variable.mContext);
        // Fixed 40dp height with wrap-content width; 15dp horizontal padding and no vertical
        // padding let the label fit inside that height.
        LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utils.convertDpToPixel(40, variable.mContext));
        llp4.setMargins(0, Utils.convertDpToPixel(10, variable.mContext), 0, 0);
        topContentLayout.addView(variable.oldButton, llp4);
        variable.oldButton.setBackgroundResource(R.drawable.bg_button_green);
        variable.oldButton.setText(R.string.before_register_button_old);
        variable.oldButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        variable.oldButton.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        variable.oldButton.setPadding(
                Utils.convertDpToPixel(15, variable.mContext),
                0,
                Utils.convertDpToPixel(15, variable.mContext),
                0
        );

        TextView newText = new TextView(variable.mContext);
        LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp5.setMargins(Utils.convertDpToPixel(10, variable.mContext), 0, Utils.convertDpToPixel(10, variable.mContext), Utils.convertDpToPixel(40, variable.mContext));
        bottomContentLayout.addView(newText, llp5);
        newText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        newText.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        newText.setText(R.string.before_register_text2);
        newText.setGravity(Gravity.LEFT);

        // Sized like oldButton and likewise kept in the holder for the new-member listener.
        variable.newButton = new Button(variable.mContext);
        LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utils.convertDpToPixel(40, variable.mContext));
        llp6.setMargins(0, Utils.convertDpToPixel(10, variable.mContext), 0, 0);
        bottomContentLayout.addView(variable.newButton, llp6);
        variable.newButton.setBackgroundResource(R.drawable.bg_button_green);
        variable.newButton.setText(R.string.before_register_button_new);
        variable.newButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        variable.newButton.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        variable.newButton.setPadding(
                Utils.convertDpToPixel(15, variable.mContext),
                0,
                Utils.convertDpToPixel(15, variable.mContext),
                0
        );
    }

    private void setLogoView(InitBeforeRegisterView.ClassVariable variable) {
        ImageView logoImageView = new ImageView(variable.mContext);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
               Utils.convertDpToPixel(126, variable.mContext),
                Utils.convertDpToPixel(48, variable.mContext));
        // The logo is 126 by 48dp, with 10dp below it before the first half starts.
        llp.setMargins(0,0,0,Utils.convertDpToPixel(10,variable.mContext));
        logoImageView.setLayoutParams(llp);
        logoImageView.setImageResource(R.mipmap.logo);
        variable.contentLayout.addView(logoImageView,llp);
    }
}
