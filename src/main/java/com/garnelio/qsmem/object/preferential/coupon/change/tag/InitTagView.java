/*
 * Builds and drives a row of selectable tabs inside a TagView. init stores the context, the host
 * view and the tab labels from a string array, then has the host styled. setNumber creates the tab
 * views, and clicks move the selection. LayoutTagView creates every view from the shared
 * ClassVariable, whose itemListener restyles the old and new selected tab. The listener gets the
 * selected index on each build and each click, so it must be set before setNumber to hear the
 * first one.
 */
package com.garnelio.qsmem.object.preferential.coupon.change.tag;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garnelio.qsmem.R;

public class InitTagView {

    private ClassVariable variable;
    private LayoutTagView layout;
    private OnItemSelectListener listener;

    void init(Context mContext, TagView mTagView) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mTagView = mTagView;
        variable.tagItems = variable.mContext.getResources().getStringArray(R.array.record_change_tag);

        layout = new LayoutTagView();
        layout.setView(variable);
    }

    /**
     * Appends size tabs with a 1dp separator before every tab but the first, so size 3 yields
     * item, line, item, line, item. size must not exceed the label array length, because each tab
     * reads its label by index. Each call adds views without removing earlier ones.
     */
    void setNumber(int size) {
        variable.size = size;
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                View v = layout.setLineView(variable);
                variable.mTagView.addView(v);
            }

            View itemView = layout.getItemView(variable, i);
            // Only item containers go into groupView, keyed by tab index, so click handling can
            // find a tab by its tag without counting separators.
            variable.groupView.put(i, itemView);
            variable.mTagView.addView(variable.groupView.get(i));
        }

        if (listener != null)
            listener.onSelect(variable.intPosition);
    }

    void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onSelect(int pos);
    }

    class ClassVariable {
        Context mContext;
        TagView mTagView;
        String[] tagItems;
        int intPosition;
        int size;
        SparseArray<View> groupView = new SparseArray<>();

        View.OnClickListener itemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getTag() == null) return;

                int index = (int) v.getTag();

                RelativeLayout prev = (RelativeLayout) groupView.get(variable.intPosition);
                TextView text1 = (TextView) prev.getChildAt(0);
                text1.setTextColor(ContextCompat.getColor(variable.mContext, R.color.green));
                prev.setBackground(null);

                variable.intPosition = index;

                RelativeLayout now = (RelativeLayout) groupView.get(variable.intPosition);
                TextView text2 = (TextView) now.getChildAt(0);
                text2.setTextColor(Color.WHITE);

                // The background choice matches getItemView: a single tab gets the full frame.
                // Otherwise index 0 gets the left shape, the last index the right shape and any
                // other index the center shape.
                if (variable.size == 1) {
                    now.setBackgroundResource(R.drawable.bg_frame_tag_p);
                } else {
                    if (variable.intPosition == 0) {
                        now.setBackgroundResource(R.drawable.bg_frame_tag_left_p);
                    } else if (index == variable.size - 1) {
                        now.setBackgroundResource(R.drawable.bg_frame_tag_right_p);
                    } else {
                        now.setBackgroundResource(R.drawable.bg_frame_tag_center_p);
                    }
                }


                if (listener != null)
                    listener.onSelect(variable.intPosition);

            }
        };

    }

}
