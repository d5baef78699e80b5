/*
 * Builds the exchange-complete screen inside the CompleteView. setView adds one white vertical
 * LinearLayout as the scroll child and fills it top to bottom with a title block, a green divider,
 * one labeled row per entry of items, a note text and a row of two buttons. The value text views
 * and buttons are stored in the shared ClassVariable, where InitCompleteView later wires and fills
 * them. Most sizes and margins are the stored RateX factor times a base number, read with a
 * default of 0, so without a stored RateX they collapse to zero.
 */
package com.garnelio.qsmem.object.preferential.coupon.complete;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutCompleteView {

    void setView(InitCompleteView.ClassVariable variable) {

        // 15dp padding on every side keeps the white card away from the scroll view's edges.
        variable.mCompleteView.setPadding(
                Utils.convertDpToPixel(15, variable.mContext),
                Utils.convertDpToPixel(15, variable.mContext),
                Utils.convertDpToPixel(15, variable.mContext),
                Utils.convertDpToPixel(15, variable.mContext)
        );

        variable.content = new LinearLayout(variable.mContext);
        // A ScrollView takes a single direct child, so everything else goes into content.
        variable.mCompleteView.addView(variable.content);

        variable.content.setBackgroundColor(Color.WHITE);
        variable.content.setOrientation(LinearLayout.VERTICAL);

        // The order of these calls is the vertical order on screen. psText and the buttons must be
        // created here because setItemData and initListener use them.
        setTitleView(variable);
        setLineView(variable);
        setContentView(variable);

        variable.psText = new TextView(variable.mContext);
        LinearLayout.LayoutParams psParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With RateX 2.0 the note gets 20 px side margins and a 46 px top margin.
        psParams.setMargins(
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10),
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 23),
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0);
        // The note's text is set later by setItemData according to the item's category; here it
        // only gets its size and gray color.
        variable.content.addView(variable.psText, psParams);
        variable.psText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        variable.psText.setTextColor(ContextCompat.getColor(variable.mContext, R.color.gray));

        setButtonLayouat(variable);

    }

    /**
     * Creates the centered button row; both buttons are stored in ClassVariable so initListener
     * can attach handlers.
     */
    private void setButtonLayouat(InitCompleteView.ClassVariable variable) {

        LinearLayout buttonLayout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams blParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Space above the row is 37 × RateX and below it 35 × RateX, which forms the bottom of the
        // card.
        blParams.setMargins(0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 37), 0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 35));
        variable.content.addView(buttonLayout, blParams);
        // Horizontal with center gravity, so the two buttons sit side by side in the middle of the
        // row.
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);

        //gofolder...
        variable.goFolderB = new Button(variable.mContext);
        // Each button is 120 × 38 scaled by RateX. With RateX 2.0 that is 240 by 76 px, and the 3
        // × RateX margins on the facing sides leave a 12 px gap.
        LinearLayout.LayoutParams folderParams = new LinearLayout.LayoutParams((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 120), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 38));
        folderParams.setMargins(0, 0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 3), 0);
        buttonLayout.addView(variable.goFolderB, folderParams);
        variable.goFolderB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        variable.goFolderB.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        variable.goFolderB.setText(R.string.complete_go_folder);
        variable.goFolderB.setBackgroundResource(R.drawable.bg_button_gray);

        //continue...
        variable.continueB = new Button(variable.mContext);
        LinearLayout.LayoutParams continueParams = new LinearLayout.LayoutParams((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 120), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 38));
        continueParams.setMargins((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 3), 0, 0, 0);
        buttonLayout.addView(variable.continueB, continueParams);
        variable.continueB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        variable.continueB.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        variable.continueB.setText(R.string.complete_continue);
        variable.continueB.setBackgroundResource(R.drawable.bg_button_gray);

    }

    /**
     * Appends one row per entry of items to content, in array order; the rows' value views are
     * assigned inside setItemView.
     */
    private void setContentView(InitCompleteView.ClassVariable variable) {

        LinearLayout contentLayout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.content.addView(contentLayout, layoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < variable.items.length; i++) {
            variable.content.addView(setItemView(variable, i));
        }
    }

    /**
     * Builds one horizontal row: a label from items[position] followed by a full-width colon. For
     * positions 0 to 4 only, a value TextView follows and is stored in ClassVariable for
     * setItemData to fill; rows past 4 show just the label.
     */
    private View setItemView(InitCompleteView.ClassVariable variable, int position) {

        LinearLayout itemView = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Rows are inset 10 × RateX on the sides and spaced 10 × RateX apart, with no bottom
        // margin.
        itemParams.setMargins(
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10),
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10),
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0);
        itemView.setLayoutParams(itemParams);
        itemView.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(variable.mContext);
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The label wraps its content, so the value view added next follows directly after the
        // colon.
        itemView.addView(textView, tParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        textView.setText(variable.items[position] + "：");

        // Position 0 holds the category, 1 the amount, 2 the title, 3 the exchange count and 4 the
        // content text. The items array must list its labels in that order for labels and values
        // to match.
        if (position == 0) {
            variable.category = new TextView(variable.mContext);

            LinearLayout.LayoutParams categoryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.addView(variable.category, categoryParams);
            variable.category.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            variable.category.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));

        }

        if (position == 1) {
            variable.totleSum = new TextView(variable.mContext);

            LinearLayout.LayoutParams sumParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.addView(variable.totleSum, sumParams);
            variable.totleSum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            variable.totleSum.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));

        }

        if (position == 2) {
            variable.show_title = new TextView(variable.mContext);

            LinearLayout.LayoutParams show_titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.addView(variable.show_title, show_titleParams);
            variable.show_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            variable.show_title.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));

        }

        if (position == 3) {
            variable.exchange_number = new TextView(variable.mContext);

            LinearLayout.LayoutParams exchange_numberParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.addView(variable.exchange_number, exchange_numberParams);
            variable.exchange_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            variable.exchange_number.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));

        }

        if (position == 4) {
            variable.show_content = new TextView(variable.mContext);

            LinearLayout.LayoutParams show_contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.addView(variable.show_content, show_contentParams);
            variable.show_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            variable.show_content.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));

        }

        return itemView;
    }

    /**
     * A 2dp-high green divider across the card, inset 10 × RateX on the sides and 18 × RateX below
     * the title.
     */
    private void setLineView(InitCompleteView.ClassVariable variable) {

        View line = new View(variable.mContext);
        // Spans the full width of content before its margins; only the height is in dp, while the
        // margins scale with RateX.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(2, variable.mContext));
        lineParams.setMargins(
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10),
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 18),
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10),
                0);
        variable.content.addView(line, lineParams);
        line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));

    }

    /**
     * Centered title block: a check icon 50 × RateX square with a 10 × RateX top margin, then the
     * completion text at 28sp, 15 × RateX below it. With RateX 1.5 the icon is 75 px square.
     */
    private void setTitleView(InitCompleteView.ClassVariable variable) {

        LinearLayout titleLayout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams tlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.content.addView(titleLayout, tlParams);
        titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        titleLayout.setOrientation(LinearLayout.VERTICAL);

        //icon
        View iconView = new View(variable.mContext);
        // Both sides use the same factor, so the icon stays square at any RateX. The cast
        // truncates, so RateX 1.33 gives 66 px.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 50),
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 50)
        );
        iconParams.setMargins(0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0, 0);
        titleLayout.addView(iconView, iconParams);
        iconView.setBackgroundResource(R.mipmap.icon_confirm_check);

        //title
        TextView titleText = new TextView(variable.mContext);
        LinearLayout.LayoutParams ttParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ttParams.setMargins(0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 15), 0, 0);
        titleLayout.addView(titleText, ttParams);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(R.string.complete_text);
        titleText.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));

    }

}
