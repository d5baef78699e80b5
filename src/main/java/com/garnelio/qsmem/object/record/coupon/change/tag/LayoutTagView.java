/*
 * Builds the views for the tag row. It styles the host TagView as a horizontal framed container,
 * makes 1dp divider lines, and makes each tab item from the shared ClassVariable, whose selected
 * index sets each item's first colors and frame.
 */
package com.garnelio.qsmem.object.record.coupon.change.tag;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.project.object.textview.AutoResizeTextView;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutTagView {
    void setView(InitTagView.ClassVariable variable){
        variable.mTagView.setOrientation(LinearLayout.HORIZONTAL);
        variable.mTagView.setBackgroundResource(R.drawable.bg_frame_green2);

    }

    public View setLineView(InitTagView.ClassVariable variable){
        View view = new View(variable.mContext);
        // One dp wide and as tall as the row, so it separates neighboring items without taking
        // their space.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.convertDpToPixel(1, variable.mContext), ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));
        return view;
    }

    public View getItemView(InitTagView.ClassVariable variable, int position){
        RelativeLayout layout = new RelativeLayout(variable.mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 on every item splits the row's width equally among them.
        params.weight = 1f;
        layout.setLayoutParams(params);
        layout.setPadding(Utils.convertDpToPixel(3, variable.mContext), Utils.convertDpToPixel(3, variable.mContext),Utils.convertDpToPixel(3, variable.mContext),Utils.convertDpToPixel(3, variable.mContext));

        // Uses the same frame rule as the click listener, so the first highlight matches later
        // ones; items other than intPosition get no background.
        if (position == variable.intPosition){
            if (variable.size == 1)
                layout.setBackgroundResource(R.drawable.bg_frame_tag_p);
            else {
                if (variable.intPosition == 0)
                    layout.setBackgroundResource(R.drawable.bg_frame_tag_left_p);
                else if (position == variable.size - 1)
                    layout.setBackgroundResource(R.drawable.bg_frame_tag_right_p);
                else
                    layout.setBackgroundResource(R.drawable.bg_frame_tag_center_p);
            }
        }else {
            layout.setBackground(null);
        }

        // All items share one listener, which reads the position from the clicked view's tag.
        layout.setOnClickListener(variable.itemListener);

        AutoResizeTextView textView = new AutoResizeTextView(variable.mContext);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(textView, params2);
        textView.setTag(position);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // tagItems must have more entries than the largest position, or this indexing throws.
        textView.setText(variable.tagItems[position]);
        textView.setGravity(Gravity.CENTER);

        // The selected item gets white text on its pressed frame; the others stay green over the
        // container's background.
        if (position == variable.intPosition){
            textView.setTextColor(Color.WHITE);
        }else {
            textView.setTextColor(ContextCompat.getColor(variable.mContext, R.color.green));
        }

        return layout;
    }
}
