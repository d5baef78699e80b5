/*
 * Creates the views of the tab row from InitTagView's shared ClassVariable. setView styles the
 * host as a horizontal bordered row, setLineView makes the separators and getItemView makes one
 * tab container holding a text view. Which tab looks selected is read from intPosition and size at
 * creation time, so size must be set before items are built.
 */
package com.garnelio.qsmem.object.preferential.coupon.change.tag;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.project.object.textview.AutoResizeTextView;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutTagView {

    void setView(InitTagView.ClassVariable variable) {

        variable.mTagView.setOrientation(LinearLayout.HORIZONTAL);
        variable.mTagView.setBackgroundResource(R.drawable.bg_frame_green2);

    }

    public View setLineView(InitTagView.ClassVariable variable) {

        View lineView = new View(variable.mContext);
        // 1dp wide and as tall as the row, so it shows as a vertical divider between tabs.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(Utils.convertDpToPixel(1, variable.mContext), LinearLayout.LayoutParams.MATCH_PARENT);
        lineView.setLayoutParams(lineParams);
        lineView.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));

        return lineView;
    }

    public View getItemView(InitTagView.ClassVariable variable, int position) {

        RelativeLayout layout = new RelativeLayout(variable.mContext);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Every tab gets weight 1, so the tabs share the row's width equally.
        params.weight = 1;
        layout.setLayoutParams(params);

        layout.setPadding(
                Utils.convertDpToPixel(3, variable.mContext),
                Utils.convertDpToPixel(3, variable.mContext),
                Utils.convertDpToPixel(3, variable.mContext),
                Utils.convertDpToPixel(3, variable.mContext));

        // The selected tab gets white text on a shaped background. With size 1 it uses the full
        // frame; otherwise position 0 gets the left shape, size - 1 the right shape and any other
        // position the center shape. For example, with size 3 and intPosition 1 the middle tab
        // gets the center shape.
        if (position == variable.intPosition) {
            if (variable.size == 1) {
                layout.setBackgroundResource(R.drawable.bg_frame_tag_p);
            } else {
                if (variable.intPosition == 0) {
                    layout.setBackgroundResource(R.drawable.bg_frame_tag_left_p);
                } else if (position == variable.size - 1) {
                    layout.setBackgroundResource(R.drawable.bg_frame_tag_right_p);
                } else {
                    layout.setBackgroundResource(R.drawable.bg_frame_tag_center_p);
                }
            }
        } else {
            layout.setBackground(null);
        }

        // The click listener sits on the container; the position tag is set on the container and
        // the text view.
        layout.setTag(position);
        layout.setOnClickListener(variable.itemListener);

        AutoResizeTextView text = new AutoResizeTextView(variable.mContext);
        // Added first so that it is child 0, which the click handler reads to recolor the text.
        layout.addView(text, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        text.setTag(position);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setText(variable.tagItems[position]);
        text.setGravity(Gravity.CENTER);

        if (position == variable.intPosition)
            text.setTextColor(Color.WHITE);
        else
            text.setTextColor(ContextCompat.getColor(variable.mContext, R.color.green));


        return layout;
    }

}
