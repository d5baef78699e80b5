/*
 * Builds the forgotten-password screen into ForgetView: a title bar at the top, a green send
 * button pinned to the bottom, and a vertical content column filling the space between them. The
 * column holds a logo, an intro text, then one input block per entry in items, each an EditText
 * above a thin gray line. setView's order matters, because the title and button get their ids
 * before the content column refers to them in BELOW and ABOVE rules. InitForgetView.checkData
 * depends on the child order built here.
 */
package com.garnelio.qsmem.object.forget;

import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;

public class LayoutForgetView {

    void setView(InitForgetView.ClassVariable variable) {
        variable.mForgetView.setFocusableInTouchMode(true);
        variable.mForgetView.setFocusable(true);

        variable.mForgetView.setBackgroundColor(Color.WHITE);

        setTitleView(variable);

        setSandButton(variable);

        setScrollView(variable);

        // setItemData fills contentLayout, so it must come after setScrollView, which creates it.
        setItemData(variable);
    }


    private void setItemData(InitForgetView.ClassVariable variable) {
        // Clearing first keeps a repeated call from stacking a second copy of every child.
        variable.contentLayout.removeAllViews();

        // The logo and intro text take indices 0 and 1, which is why InitForgetView.checkData
        // starts reading fields at index 2.
        variable.contentLayout.addView(setLogoView(variable));

        TextView textView = new TextView(variable.mContext);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setText(R.string.forget_text);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        variable.contentLayout.addView(textView, layoutParams2);

        // itemHint is read with the same index, so it must have at least as many entries as items
        // or the lookup throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < variable.items.length; i++) {
            LinearLayout layout = (LinearLayout) setTextItem(variable);
            variable.contentLayout.addView(layout);
            EditText editText = (EditText) layout.getChildAt(0);
            editText.setHint(variable.itemHint[i]);
            // The first field, read as the identifier, is single-line and shown in capitals; the
            // transformation does not change the text the field returns.
            if (i == 0) {
                editText.setSingleLine(true);
                editText.setTransformationMethod(new AppUtils.AllCapTransformationMethod());
            }

            // The second field, read as the mobile number, is single-line.
            if (i == 1) {
                editText.setSingleLine(true);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);
            }
        }
    }

    private void setSandButton(InitForgetView.ClassVariable variable) {
        variable.sandButton = new Button(variable.mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.convertDpToPixel(130, variable.mContext),
                Utils.convertDpToPixel(40, variable.mContext));
        layoutParams.setMargins(0, Utils.convertDpToPixel(40, variable.mContext), 0,
                Utils.convertDpToPixel(40, variable.mContext));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        variable.mForgetView.addView(variable.sandButton, layoutParams);
        // The content column's ABOVE rule points to this id, so it must be set before
        // setScrollView runs.
        variable.sandButton.setId(R.id.forget_sand);
        variable.sandButton.setBackgroundResource(R.drawable.bg_button_green);
        variable.sandButton.setText(R.string.forget_button_sand);
        variable.sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        variable.sandButton.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        // Zero padding removes the button's default padding, so the label can use the full 40 dp
        // height.
        variable.sandButton.setPadding(0, 0, 0, 0);
    }

    private View getLineView(InitForgetView.ClassVariable variable) {
        View view = new View(variable.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.convertDpToPixel(1, variable.mContext));
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray));
        return view;
    }

    /**
     * Returns a vertical block whose child 0 is the EditText and child 1 a 1 dp gray line;
     * setItemData and checkData both cast child 0 to EditText, so this order must stay.
     */
    private View setTextItem(InitForgetView.ClassVariable variable) {
        LinearLayout layout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 10 dp top margin spaces each input block from the one above it.
        layoutParams.setMargins(0, Utils.convertDpToPixel(10, variable.mContext), 0, 0);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);

        EditText editText = new EditText(variable.mContext);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        editText.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        editText.setHintTextColor(ContextCompat.getColor(variable.mContext, R.color.gray));
        editText.setBackgroundColor(ContextCompat.getColor(variable.mContext, android.R.color.transparent));
        editText.setGravity(Gravity.CENTER);
        layout.addView(editText, layoutParams2);

        layout.addView(getLineView(variable));
        return layout;
    }

    private View setLogoView(InitForgetView.ClassVariable variable) {
        ImageView logoView = new ImageView(variable.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.convertDpToPixel(126, variable.mContext),
                Utils.convertDpToPixel(48, variable.mContext));
        // The 10 dp bottom margin separates the 126 by 48 dp logo from the intro text.
        layoutParams.setMargins(0, 0, 0, Utils.convertDpToPixel(10, variable.mContext));
        logoView.setLayoutParams(layoutParams);
        logoView.setImageResource(R.mipmap.logo);

        return logoView;
    }

    /**
     * Creates contentLayout at full size; the BELOW and ABOVE rules limit it to the gap between
     * the title and the button, with 20 dp padding on every side and children centered
     * horizontally.
     */
    private void setScrollView(InitForgetView.ClassVariable variable) {
        variable.contentLayout = new LinearLayout(variable.mContext);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentParams.addRule(RelativeLayout.BELOW, R.id.forget_title);
        contentParams.addRule(RelativeLayout.ABOVE, R.id.forget_sand);
        variable.mForgetView.addView(variable.contentLayout, contentParams);
        variable.contentLayout.setOrientation(LinearLayout.VERTICAL);
        variable.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        variable.contentLayout.setPadding(Utils.convertDpToPixel(20, variable.mContext), Utils.convertDpToPixel(20, variable.mContext),
                Utils.convertDpToPixel(20, variable.mContext), Utils.convertDpToPixel(20, variable.mContext));
    }

    /**
     * The title bar gets the id forget_title so the content column can be placed below it;
     * InitForgetView sets its text later.
     */
    private void setTitleView(InitForgetView.ClassVariable variable) {
        variable.mTitleView = new TitleView(variable.mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        variable.mTitleView.setId(R.id.forget_title);
        variable.mForgetView.addView(variable.mTitleView, layoutParams);
    }

}
