/*
 * Drives a horizontal row of selectable tabs. init loads the label array and has LayoutTagView
 * style the host TagView. setNumber then builds one item per position, with divider lines between
 * them. A shared click listener moves the highlight and reports the new index. All state lives in
 * one ClassVariable that both classes read and write.
 */
package com.garnelio.qsmem.object.record.coupon.change.tag;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garnelio.qsmem.R;

public class InitTagView {
    private LayoutTagView layout;
    private ClassVariable variable;
    private OnItemSelectListener listener;

    public interface OnItemSelectListener{
        public void onSelect(int position);
    }

    /**
     * Holds the state shared with LayoutTagView: the selected index (0 until a click changes it),
     * the label array, each item view keyed by its position, and the item count.
     */
    class ClassVariable{
        int intPosition;
        Context mContext;
        String[] tagItems;
        TagView mTagView;
        SparseArray<View> groupView = new SparseArray<>();
        int size;
        View.OnClickListener itemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a view tagged with its position is handled; an untagged view leaves the
                // selection unchanged.
                if (v.getTag() == null) return;
                int position = (int) v.getTag();
                // Restores the previously selected item to green text with no background before
                // highlighting the new one, so the old highlight does not linger.
                RelativeLayout gv = (RelativeLayout) groupView.get(variable.intPosition);
                ((TextView) gv.getChildAt(0)).setTextColor(ContextCompat.getColor(variable.mContext, R.color.green));
                gv.setBackground(null);
                variable.intPosition = position;
                gv = (RelativeLayout) groupView.get(variable.intPosition);
                ((TextView) gv.getChildAt(0)).setTextColor(Color.WHITE);
                // Picks the pressed frame by position, as getItemView does: a single item gets the
                // full frame, otherwise index 0 gets the left, the last index the right and the
                // others the center; with size 3, position 2 gets the right frame.
                if (variable.size == 1)
                    gv.setBackgroundResource(R.drawable.bg_frame_tag_p);
                else {
                    if (variable.intPosition == 0)
                        gv.setBackgroundResource(R.drawable.bg_frame_tag_left_p);
                    else if (position == variable.size - 1)
                        gv.setBackgroundResource(R.drawable.bg_frame_tag_right_p);
                    else
                        gv.setBackgroundResource(R.drawable.bg_frame_tag_center_p);
                }

                if (listener != null)
                    listener.onSelect(variable.intPosition);
            }
        };
    }

    void init(Context context, TagView tagView){
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mTagView = tagView;
        variable.tagItems = variable.mContext.getResources().getStringArray(R.array.record_change_tag);

        layout = new LayoutTagView();
        layout.setView(variable);
    }

    void setNumber(int number){
        variable.size = number;
        for (int i = 0; i < number; i++){

            // A divider goes before every item but the first, so n items get n - 1 dividers.
            if (i != 0){
                variable.mTagView.addView(layout.setLineView(variable));
            }

            variable.groupView.put(i, layout.getItemView(variable, i));

            variable.mTagView.addView(variable.groupView.get(i));
        }

        // Reports the initial selection, which reaches only a listener set before this call.
        if (listener != null)
            listener.onSelect(variable.intPosition);
    }

    void setOnItemSelectListener(OnItemSelectListener listener){
        this.listener = listener;
    }
}
