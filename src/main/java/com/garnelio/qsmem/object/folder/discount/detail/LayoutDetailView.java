/*
 * Builds the widget tree for the detail view from the shared ClassVariable. setView pads the owner
 * and adds a framed vertical container, then setItemView adds one titled block for each label in
 * items. Every size is a base number multiplied by the RateX float from preferences and cut to
 * int, so with RateX 1.5 a padding of 15 becomes 22. The first block's detail row holds the text
 * view that InitDetailView later fills, and that view is stored in variable.text.
 */
package com.garnelio.qsmem.object.folder.discount.detail;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;

public class LayoutDetailView {

    /**
     * When RateX is missing, the default of 0 turns every padding and size in this class into 0.
     */
    void setView(final InitDetailView.ClassVariable variable) {
        // content
        variable.mDetailView.setPadding((int) (15 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (15 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (15 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (15 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));

        variable.content = new LinearLayout(variable.mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The container fills the owner, so its frame background covers the whole padded area.
        variable.mDetailView.addView(variable.content, params);
        variable.content.setOrientation(LinearLayout.VERTICAL);
        variable.content.setBackgroundResource(R.drawable.bg_frame_g);
        variable.content.setGravity(Gravity.CENTER_HORIZONTAL);
        variable.content.setPadding((int) (10 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (14 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (10 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (14 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));

        // Items are added only after content is created and attached, since setItemView adds its
        // views into variable.content.
        this.setItemView(variable);
    }

    private void setItemView(final InitDetailView.ClassVariable variable) {
        // An empty items array leaves content empty and variable.text null.
        for (int i = 0; i < variable.items.length; i++) {
            // layout
            LinearLayout layout = new LinearLayout(variable.mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            variable.content.addView(layout, lp);
            layout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout title = new LinearLayout(variable.mContext);
            LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 6-unit top margin separates each title row from the block above it.
            parms1.setMargins(0, (int) (6 * variable.mPrefs.getFloat(SetResolution.RateX, 0)), 0, 0);
            layout.addView(title, parms1);
            title.setOrientation(LinearLayout.HORIZONTAL);
            title.setGravity(Gravity.CENTER_VERTICAL);

            View dot = new View(variable.mContext);
            // The dot is a square, 14 units per side, with a 5-unit gap before the title; at RateX
            // 2 that is 28 by 28 pixels with a 10-pixel gap.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    (int) (14 * variable.mPrefs.getFloat(SetResolution.RateX, 0))
                    , (int) (14 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
            params1.setMargins(0, 0, (int) (5 * variable.mPrefs.getFloat(SetResolution.RateX, 0)), 0);
            title.addView(dot, params1);
            dot.setBackgroundResource(R.drawable.bg_point_green2);

            // title
            TextView name = new TextView(variable.mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            title.addView(name, params);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            name.setTextColor(ContextCompat.getColor(variable.mContext, R.color.green));
            // The title text is the label at the same index, so the order of the blocks follows
            // the string array.
            name.setText(variable.items[i]);

            LinearLayout detail = new LinearLayout(variable.mContext);
            LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parms2.setMargins(0, (int) (6 * variable.mPrefs.getFloat(SetResolution.RateX, 0)), 0, 0);
            layout.addView(detail, parms2);
            detail.setOrientation(LinearLayout.HORIZONTAL);
            detail.setGravity(Gravity.CENTER_VERTICAL);

            // This dot has the same size and margin as the title dot but no background, so it only
            // indents the detail row to line up with the title text.
            View dot1 = new View(variable.mContext);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    (int) (14 * variable.mPrefs.getFloat(SetResolution.RateX, 0))
                    , (int) (14 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
            params2.setMargins(0, 0, (int) (5 * variable.mPrefs.getFloat(SetResolution.RateX, 0)), 0);
            detail.addView(dot1, params2);

            // Only the first block gets a text view; later blocks keep a detail row that holds
            // just the blank dot.
            if (i == 0) {
                variable.text = new TextView(variable.mContext);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                detail.addView(variable.text, params3);
                variable.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                variable.text.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
            }
        }
    }

}
