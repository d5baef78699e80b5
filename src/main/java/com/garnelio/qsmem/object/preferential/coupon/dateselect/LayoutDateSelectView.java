/*
 * Builds the date-selection screen in code and stores the views that other code needs in the
 * shared ClassVariable. setView adds one vertical LinearLayout to the ScrollView and stacks a
 * title, the numbered steps, a green divider, a prompt, a two-column date grid and a blank text2
 * line that setCouponId fills later. Sizes are either converted from dp or multiplied by the RateX
 * float read from preferences. setAdapterView builds one grid cell per call.
 */
package com.garnelio.qsmem.object.preferential.coupon.dateselect;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.object.gridview.ScrollGridView;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutDateSelectView
{
    void setView(InitDateSelectView.ClassVariable variable)
    {
        // The ScrollView gets this single child, and every other view goes inside it.
        variable.content = new LinearLayout(variable.mContext);
        variable.mDateSelectView.addView(variable.content);
        variable.content.setOrientation(LinearLayout.VERTICAL);
        variable.content.setPadding(Utils.convertDpToPixel(28, variable.mContext), 0, Utils.convertDpToPixel(28, variable.mContext), 0);

        TextView text = new TextView(variable.mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The cast truncates: with a stored RateX of 1.5 the top margin is 16 pixels, not 16.5,
        // and if RateX was never stored the default 0 makes it 0.
        params.setMargins(0, (int) (11 * variable.mPrefs.getFloat(SetResolution.RateX, 0)), 0, 0);
        variable.content.addView(text, params);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        text.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        text.setText(R.string.record_coupon_text);
        text.setGravity(Gravity.CENTER);

        variable.stepLayout = new LinearLayout(variable.mContext);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.content.addView(variable.stepLayout, params);
        variable.stepLayout.setOrientation(LinearLayout.VERTICAL);
        variable.stepLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The order of these calls sets the order on screen: steps, then divider, then the prompt
        // and grid below.
        setStepLayout(variable);
        setLineView(variable);

        text = new TextView(variable.mContext);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.content.addView(text, params);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        text.setText(R.string.record_coupon_text3);
        text.setGravity(Gravity.CENTER);
        // Creates dateGridView, which InitDateSelectView needs before it can set the click
        // listener.
        setDateGridView(variable);

        // Kept in the shared fields with no text; setCouponId chooses its text from the coupon
        // category.
        variable.text2 = new TextView(variable.mContext);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, Utils.convertDpToPixel(38, variable.mContext), 0, Utils.convertDpToPixel(44, variable.mContext));
        variable.content.addView(variable.text2, params);
        variable.text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        variable.text2.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
    }

    private void setStepLayout(InitDateSelectView.ClassVariable variable)
    {
        LinearLayout table;
        TextView number;
        AutoResizeTextView text;
        LinearLayout.LayoutParams params;
        // One row per step label, numbered from 1 because j starts at 0.
        for (int j = 0; j < variable.steps.length; j++) {
            table = new LinearLayout(variable.mContext);
            // Each row is 176 times RateX wide, e.g. 264 pixels at a rate of 1.5, and is centred
            // by the step layout's gravity.
            params = new LinearLayout.LayoutParams((int) (176 * variable.mPrefs.getFloat(SetResolution.RateX, 0)), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) (10 * variable.mPrefs.getFloat(SetResolution.RateX, 0)), 0, 0);
            variable.stepLayout.addView(table, params);
            table.setOrientation(LinearLayout.HORIZONTAL);
            table.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));

            number = new TextView(variable.mContext);
            // The number is a square of 28 times RateX pixels with no background of its own, so it
            // shows white on the row's green.
            table.addView(number, new LinearLayout.LayoutParams((int) (28 * variable.mPrefs.getFloat(SetResolution.RateX, 0)), (int) (28 * variable.mPrefs.getFloat(SetResolution.RateX, 0))));
            number.setTextColor(Color.WHITE);
            number.setGravity(Gravity.CENTER);
            number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            number.setText(String.valueOf(j + 1));

            text = new AutoResizeTextView(variable.mContext);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The 1 dp margin on all sides lets the green row show as a thin border around the
            // white label.
            params.setMargins(Utils.convertDpToPixel(1, variable.mContext), Utils.convertDpToPixel(1, variable.mContext), Utils.convertDpToPixel(1, variable.mContext), Utils.convertDpToPixel(1, variable.mContext));
            table.addView(text, params);
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setGravity(Gravity.CENTER);
            text.setText(variable.steps[j]);
        }
    }

    private void setDateGridView(InitDateSelectView.ClassVariable variable)
    {
        variable.dateGridView = new ScrollGridView(variable.mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) (10 * variable.mPrefs.getFloat(SetResolution.RateX, 0)), 0, 0);
        variable.content.addView(variable.dateGridView, params);
        // Two dates per row, with 12 times RateX pixels between rows.
        variable.dateGridView.setNumColumns(2);
        variable.dateGridView.setVerticalSpacing((int) (12 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
    }

    private void setLineView(InitDateSelectView.ClassVariable variable)
    {
        View view = new View(variable.mContext);
        // The divider is 1 dp high and spans the content width inside its 28 dp side padding.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, variable.mContext));
        params.setMargins(0, (int) (10 * variable.mPrefs.getFloat(SetResolution.RateX, 0)), 0, 0);
        variable.content.addView(view, params);
        view.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));
    }

    /**
     * Called by the adapter only for a new cell; it fills the holder's date field, which getView
     * then sets to the formatted date.
     */
    View setAdapterView(InitDateSelectView.ClassVariable variable, InitDateSelectView.AdapterDateList.ViewHolder viewHolder)
    {
        RelativeLayout rl = new RelativeLayout(variable.mContext);
        viewHolder.date = new TextView(variable.mContext);
        // Each cell is 127 by 38 times RateX pixels, e.g. 190 by 57 at a rate of 1.5; the wrapping
        // RelativeLayout is what the grid holds.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (127 * variable.mPrefs.getFloat(SetResolution.RateX, 0)), (int) (38 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
        rl.addView(viewHolder.date, params);
        viewHolder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        viewHolder.date.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        viewHolder.date.setGravity(Gravity.CENTER);
        viewHolder.date.setBackgroundResource(R.drawable.bg_button_green);
        return rl;
    }
}
