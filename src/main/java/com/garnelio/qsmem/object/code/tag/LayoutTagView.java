/*
 * Builds, in code, a tab bar of four equal cells inside the host tag view, each holding a white
 * button with its icon above its label and a green underline, then adds a thin black divider.
 * setView is the single entry point. It fills the fields of the shared InitTagView.ClassVariable
 * (layoutTag, the four buttons and the four underline views), so any other code holding that
 * object can reach them afterwards. Cells appear left to right in the order setView calls the four
 * builders, and only the first cell's underline starts visible.
 */
package com.garnelio.qsmem.object.code.tag;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutTagView {
    /**
     * Needs variable.mContext and variable.mTagView set beforehand; every view here is created
     * from that context and ends up under that host.
     */
    void setView(final InitTagView.ClassVariable variable) {
        variable.mTagView.setOrientation(LinearLayout.VERTICAL);

        variable.layoutTag = new LinearLayout(variable.mContext);
        // The row is 85 dp tall (90 - 5) and has a 5 dp top margin, so it takes 90 dp of the
        // host's height in all.
        LinearLayout.LayoutParams paramsTag = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(90 - 5, variable.mContext));
        paramsTag.setMargins(0, Utils.convertDpToPixel(5, variable.mContext), 0, 0);
        variable.mTagView.addView(variable.layoutTag, paramsTag);
        variable.layoutTag.setOrientation(LinearLayout.HORIZONTAL);

        // Call order sets the horizontal order of the cells: buttonQcard's cell first, then
        // buttonQpay, buttonQwallet and buttonScreen.
        setTagLayout1(variable);
        setTagLayout2(variable);
        setTagLayout3(variable);
        setTagLayout4(variable);

        // Added after the row, so in the vertical host the divider sits below the cells.
        setLineView(variable);
    }

    /**
     * Adds a 1 dp full-width black line to the host; it is not stored in the shared variable, so
     * no other code keeps a reference to it.
     */
    private void setLineView(final InitTagView.ClassVariable variable) {
        View lineView = new View(variable.mContext);
        RelativeLayout.LayoutParams lineImgParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, variable.mContext));
        lineImgParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        variable.mTagView.addView(lineView, lineImgParam);
        lineView.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.black));
    }

    private void setTagLayout1(final InitTagView.ClassVariable variable) {
        final RelativeLayout layout = new RelativeLayout(variable.mContext);
        LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Every cell gets weight 1 with a MATCH_PARENT width, so LinearLayout shares the row out
        // equally and each of the four cells ends up a quarter of its width.
        newParam.weight = 1;
        layout.setGravity(Gravity.CENTER);
        variable.layoutTag.addView(layout, newParam);

        variable.buttonQcard = new Button(variable.mContext);
        // The button wraps its text width but fills the cell height, centered in the cell; the
        // underline added later to the same RelativeLayout is drawn on top of its bottom edge.
        RelativeLayout.LayoutParams button = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        button.addRule(RelativeLayout.CENTER_IN_PARENT);

        // A plain color replaces the platform button background, and clearing the state list
        // animator drops the pressed elevation animation, so the button looks flat against the
        // cell. Resources.getFont below needs API level 26 or higher.
        variable.buttonQcard.setBackgroundColor(Color.parseColor("#FFFFFF"));
        variable.buttonQcard.setText("行動Ｑ卡");
        variable.buttonQcard.setTextColor(Color.parseColor("#FF404040"));
        variable.buttonQcard.setStateListAnimator(null);
        variable.buttonQcard.setTypeface(variable.mContext.getResources().getFont(R.font.pingfang_medium));

        // Passing the drawable only in the top slot puts the icon above the label at its intrinsic
        // size.
        Drawable d = variable.buttonQcard.getContext().getResources().getDrawable(R.drawable.qcard_01);
        variable.buttonQcard.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

        layout.addView(variable.buttonQcard, button);

        // The underline is 100 dp wide and 3 dp tall, pinned to the bottom of the cell. It is the
        // only underline left visible here, so this cell reads as the selected one at start.
        variable.line1 = new View(variable.mContext);
        RelativeLayout.LayoutParams line = new RelativeLayout.LayoutParams(
                Utils.convertDpToPixel(100, variable.mContext), Utils.convertDpToPixel(3, variable.mContext));
        line.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(variable.line1, line);
        variable.line1.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));
    }

    private void setTagLayout2(final InitTagView.ClassVariable variable) {
        final RelativeLayout layout = new RelativeLayout(variable.mContext);
        LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        newParam.weight = 1;
        layout.setGravity(Gravity.CENTER);
        variable.layoutTag.addView(layout, newParam);

        variable.buttonQpay = new Button(variable.mContext);
        RelativeLayout.LayoutParams button = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        button.addRule(RelativeLayout.CENTER_IN_PARENT);

        variable.buttonQpay.setBackgroundColor(Color.parseColor("#FFFFFF"));
        variable.buttonQpay.setText("QPay");
        // Turns off the button's default upper-casing, so the label keeps its mixed case.
        variable.buttonQpay.setAllCaps(false);
        variable.buttonQpay.setTextColor(Color.parseColor("#FF404040"));
        variable.buttonQpay.setStateListAnimator(null);
        variable.buttonQpay.setTypeface(variable.mContext.getResources().getFont(R.font.pingfang_medium));
        Drawable d = variable.buttonQpay.getContext().getResources().getDrawable(R.drawable.qcard_02);
        variable.buttonQpay.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

        layout.addView(variable.buttonQpay, button);

        variable.line2 = new View(variable.mContext);
        RelativeLayout.LayoutParams line = new RelativeLayout.LayoutParams(
                Utils.convertDpToPixel(100, variable.mContext), Utils.convertDpToPixel(3, variable.mContext));
        line.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(variable.line2, line);
        variable.line2.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));
        // Starts hidden, so only line1 shows at first; the underline views are kept in the shared
        // variable so their visibility can be changed later.
        variable.line2.setVisibility(View.GONE);
    }

    private void setTagLayout3(final InitTagView.ClassVariable variable) {
        final RelativeLayout layout = new RelativeLayout(variable.mContext);
        LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        newParam.weight = 1;
        layout.setGravity(Gravity.CENTER);
        variable.layoutTag.addView(layout, newParam);

        variable.buttonQwallet = new Button(variable.mContext);
        RelativeLayout.LayoutParams button = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        button.addRule(RelativeLayout.CENTER_IN_PARENT);
        variable.buttonQwallet.setBackgroundColor(Color.parseColor("#FFFFFF"));
        variable.buttonQwallet.setText("QWallet");
        variable.buttonQwallet.setAllCaps(false);
        variable.buttonQwallet.setTextColor(Color.parseColor("#FF404040"));
        variable.buttonQwallet.setStateListAnimator(null);
        variable.buttonQwallet.setTypeface(variable.mContext.getResources().getFont(R.font.pingfang_medium));
        Drawable d = variable.buttonQwallet.getContext().getResources().getDrawable(R.drawable.qcard_03);
        variable.buttonQwallet.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

        layout.addView(variable.buttonQwallet, button);
        variable.line3 = new View(variable.mContext);
        RelativeLayout.LayoutParams line = new RelativeLayout.LayoutParams(
                Utils.convertDpToPixel(100, variable.mContext), Utils.convertDpToPixel(3, variable.mContext));
        line.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(variable.line3, line);
        variable.line3.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));
        variable.line3.setVisibility(View.GONE);
    }

    private void setTagLayout4(final InitTagView.ClassVariable variable) {
        final RelativeLayout layout = new RelativeLayout(variable.mContext);
        LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        newParam.weight = 1;
        layout.setGravity(Gravity.CENTER);
        variable.layoutTag.addView(layout, newParam);

        variable.buttonScreen = new Button(variable.mContext);
        // setBackgroundColor below replaces this background, so the icon reaches the screen
        // through the compound drawable set after it.
        variable.buttonScreen.setBackgroundResource(R.drawable.qcard_04);
        RelativeLayout.LayoutParams button = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        button.addRule(RelativeLayout.CENTER_IN_PARENT);
        variable.buttonScreen.setBackgroundColor(Color.parseColor("#FFFFFF"));
        variable.buttonScreen.setText("發票補登");
        variable.buttonScreen.setAllCaps(false);
        variable.buttonScreen.setTextColor(Color.parseColor("#FF404040"));
        variable.buttonScreen.setStateListAnimator(null);
        variable.buttonScreen.setTypeface(variable.mContext.getResources().getFont(R.font.pingfang_medium));
        Drawable d = variable.buttonScreen.getContext().getResources().getDrawable(R.drawable.qcard_04);
        variable.buttonScreen.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

        layout.addView(variable.buttonScreen, button);
        variable.line4 = new View(variable.mContext);
        RelativeLayout.LayoutParams line = new RelativeLayout.LayoutParams(
                Utils.convertDpToPixel(100, variable.mContext), Utils.convertDpToPixel(3, variable.mContext));
        line.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(variable.line4, line);
        variable.line4.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));
        variable.line4.setVisibility(View.GONE);
    }
}
