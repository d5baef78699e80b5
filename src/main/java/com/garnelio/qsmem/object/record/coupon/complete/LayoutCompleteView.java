/*
 * Builds the completed-exchange layout into the CompleteView and stores the value text views and
 * buttons in the shared ClassVariable for InitCompleteView to fill and wire. setView stacks, top
 * to bottom inside a white vertical container: a check icon with a heading, a green rule, one
 * label row per items entry, a note text and a row of two buttons. Most sizes and margins are the
 * RateX float from the user preferences times a base number, cast to int. RateX defaults to 0, so
 * these sizes collapse to 0 if it was never stored.
 */
package com.garnelio.qsmem.object.record.coupon.complete;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutCompleteView {
    void setView(InitCompleteView.ClassVariable variable){
        // A fixed 15dp inset around the white card, independent of RateX.
        int padding = Utils.convertDpToPixel(15, variable.mContext);
        variable.mCompleteView.setPadding(padding,padding, padding, padding);

        // ScrollView accepts one direct child, so every section goes into this single content
        // layout.
        variable.content = new LinearLayout(variable.mContext);
        variable.mCompleteView.addView(variable.content);
        variable.content.setBackgroundColor(Color.WHITE);
        variable.content.setOrientation(LinearLayout.VERTICAL);

        // The call order is the on-screen order, since each helper appends to content.
        setTitleView(variable);
        setLineView(variable);
        setContentView(variable);
        variable.psText = new TextView(variable.mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With RateX 1.5 the margins are 15 left and right and 34 on top, because the cast
        // truncates 34.5.
        params.setMargins((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10),(int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 23), (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0);
        // The note starts empty; setItemData fills it only for category 0 or 1.
        variable.content.addView(variable.psText, params);
        variable.psText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        variable.psText.setTextColor(ContextCompat.getColor(variable.mContext, R.color.gray));

        // 加入按鈕
        setButtonLayouat(variable);
    }

    /**
     * Creates goFolderB and continueB in a centered horizontal row; both must exist before
     * InitCompleteView.initListener runs.
     */
    private void setButtonLayouat(InitCompleteView.ClassVariable variable){
        LinearLayout buttonLayout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 37 scaled units above the buttons and 35 below set the card's bottom spacing.
        params.setMargins(0,(int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 37), 0, (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 35));
        variable.content.addView(buttonLayout, params);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);

        variable.goFolderB = new Button(variable.mContext);
        // Each button is 120 by 38 scaled units; the 3-unit margins on their inner sides leave a
        // 6-unit gap, and the row's centering keeps the pair in the middle.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 120), (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 38));
        params2.setMargins(0, 0, (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 3), 0);
        buttonLayout.addView(variable.goFolderB, params2);
        variable.goFolderB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        variable.goFolderB.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        variable.goFolderB.setText(R.string.complete_go_folder);
        variable.goFolderB.setBackgroundResource(R.drawable.bg_button_gray);

        variable.continueB = new Button(variable.mContext);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 120), (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 38));
        params3.setMargins((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 3), 0, 0, 0);
        buttonLayout.addView(variable.continueB, params3);
        variable.continueB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        variable.continueB.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        variable.continueB.setText(R.string.complete_continue);
        variable.continueB.setBackgroundResource(R.drawable.bg_button_gray);
    }

    /**
     * Adds an empty vertical layout to content, then appends one row per items entry to content
     * itself, so the rows follow array order.
     */
    private void setContentView(InitCompleteView.ClassVariable variable){

        LinearLayout layout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        variable.content.addView(layout, params);
        layout.setOrientation(LinearLayout.VERTICAL);


        for (int i = 0; i < variable.items.length; i++){
            View view = setItemView(variable, i);
            variable.content.addView(view);
        }

    }

    /**
     * Returns a horizontal row holding a black 16sp label and, for the first five positions, a
     * value view beside it.
     */
    private View setItemView(InitCompleteView.ClassVariable variable,int position){
        LinearLayout layout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each row is indented 10 scaled units on both sides and spaced 10 below the previous one.
        params.setMargins((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(variable.mContext);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(textView, params2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        // Appends a full-width colon to the label taken from the items array.
        String textString = variable.items[position] + "：";
        textView.setText(textString);

        // Positions 0 to 4 each get a value view stored in a named field for setItemData:
        // category, amount, title, exchange count and content. Further entries show only their
        // label, and with fewer than five entries the later fields stay null.
        if (position == 0){
            variable.category = new TextView(variable.mContext);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(variable.category, textParams);
            variable.category.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            variable.category.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        }

        if (position == 1){
            variable.totleSum = new TextView(variable.mContext);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(variable.totleSum, textParams);
            variable.totleSum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            variable.totleSum.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        }

        if (position == 2){

            variable.show_title = new TextView(variable.mContext);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(variable.show_title, textParams);
            variable.show_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            variable.show_title.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        }
        if (position == 3){

            variable.exchange_number = new TextView(variable.mContext);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(variable.exchange_number, textParams);
            variable.exchange_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            variable.exchange_number.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        }
        if (position == 4){

            variable.show_content = new TextView(variable.mContext);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(variable.show_content, textParams);
            variable.show_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            variable.show_content.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        }
        return layout;
    }

    /**
     * A 2dp green rule between the heading and the rows, inset 10 and placed 18 below the heading,
     * in scaled units.
     */
    private void setLineView(InitCompleteView.ClassVariable variable) {
        View view = new View(variable.mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(2, variable.mContext));
        params.setMargins((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10),(int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 18), (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0);
        variable.content.addView(view, params);
        view.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));
    }

    /**
     * A vertical, horizontally centered block holding the check icon above the heading text.
     */
    private void setTitleView(InitCompleteView.ClassVariable variable){
        LinearLayout layout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        variable.content.addView(layout, params);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayout.VERTICAL);

        View view = new View(variable.mContext);
        // The check icon is a square of 50 scaled units, for example 100 pixels when RateX is 2.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 50), (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 50));
        params2.setMargins(0, (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0, 0);
        layout.addView(view, params2);
        view.setBackgroundResource(R.mipmap.icon_confirm_check);

        TextView textView = new TextView(variable.mContext);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(0, (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 15), 0, 0);
        layout.addView(textView, params3);
        // The heading uses 28sp, larger than the 16sp body text, and spans the width with centered
        // text.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.complete_text);
        textView.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));

    }
}
