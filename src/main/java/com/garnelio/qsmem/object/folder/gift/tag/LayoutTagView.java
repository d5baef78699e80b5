/*
 * Creates the views for the segmented tag bar from the state in InitTagView.ClassVariable. setView
 * styles the TagView as a horizontal row, and setLineView makes separators. getItemView builds one
 * equally weighted segment per label and styles it by whether its index is the selected one. Every
 * segment uses the shared click listener from ClassVariable.
 */
package com.garnelio.qsmem.object.folder.gift.tag;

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
        View v = new View(variable.mContext);
        // A 1 dp wide, full-height green line between segments.
        v.setLayoutParams(new LinearLayout.LayoutParams(Utils.convertDpToPixel(1f, variable.mContext), LinearLayout.LayoutParams.MATCH_PARENT));
        v.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));
        return v;
    }

    public View getItemView(InitTagView.ClassVariable variable, int index) {
        RelativeLayout roundLayout = new RelativeLayout(variable.mContext);
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // With a width of MATCH_PARENT and a weight of 1, all segments share the row width
        // equally.
        rl.weight = 1;
        roundLayout.setLayoutParams(rl);
        roundLayout.setPadding(Utils.convertDpToPixel(3, variable.mContext), Utils.convertDpToPixel(3, variable.mContext), Utils.convertDpToPixel(3, variable.mContext), Utils.convertDpToPixel(3, variable.mContext));
        // Only the selected segment gets a background. Index 0 uses the left-end shape, the last
        // index uses the right-end shape and any other index uses the center shape; for example,
        // index 1 of three labels is center. With a single label, index 0 takes the left-end
        // shape.
        if (index == variable.intPosition) {
            if (variable.intPosition == 0) {
                roundLayout.setBackgroundResource(R.drawable.bg_frame_tag_left_p);
            } else if (index == variable.tagItems.length - 1) {
                roundLayout.setBackgroundResource(R.drawable.bg_frame_tag_right_p);
            } else {
                roundLayout.setBackgroundResource(R.drawable.bg_frame_tag_center_p);
            }
        } else {
            roundLayout.setBackground(null);
        }

        // The index tag is read back by the click listener to find the clicked segment in
        // groupView.
        roundLayout.setTag(index);
        roundLayout.setOnClickListener(variable.itemListener);

        AutoResizeTextView itemText = new AutoResizeTextView(variable.mContext);
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        roundLayout.addView(itemText, rl2);
        itemText.setTag(index);
        itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        itemText.setText(variable.tagItems[index]);
        itemText.setGravity(Gravity.CENTER);
        // The selected segment has white text over its filled background, and the others have
        // green text.
        if (index == variable.intPosition) {
            itemText.setTextColor(Color.WHITE);
        } else {
            itemText.setTextColor(ContextCompat.getColor(variable.mContext, R.color.green));
        }
        return roundLayout;
    }

}
