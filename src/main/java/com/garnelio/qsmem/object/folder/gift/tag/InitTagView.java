/*
 * Builds a segmented tab bar inside a TagView and tracks which segment is selected. init reads the
 * labels from the use_tag string array and asks LayoutTagView for one item view per label, with 1
 * dp separator lines between items. Item views are kept in groupView by index, and separators are
 * not stored there. A shared click listener moves the highlight from the old index to the clicked
 * one and reports the new index to the registered listener.
 */
package com.garnelio.qsmem.object.folder.gift.tag;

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
    private InitTagView.OnItemSelectListener listener;

    public interface OnItemSelectListener {
        void onSelect(int position);
    }

    /**
     * An inner class, so the click listener can reach the outer variable and listener fields.
     */
    class ClassVariable {
        SparseArray<View> groupView = new SparseArray<>();
        Context mContext;
        TagView mTagView;
        /**
         * The selected index defaults to 0, so the first segment starts highlighted.
         */
        int intPosition;
        String[] tagItems;

        View.OnClickListener itemListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index comes from the tag set in getItemView. Child 0 is the text, because
                // the text view is the only child added to each item.
                int position = (int) view.getTag();
                RelativeLayout layout = (RelativeLayout) groupView.get(variable.intPosition);
                TextView text = (TextView) layout.getChildAt(0);
                text.setTextColor(ContextCompat.getColor(variable.mContext, R.color.green));
                layout.setBackground(null);

                // For example, with three labels and index 2 clicked, segment 0 turns green with
                // no background. Segment 2 turns white on the right-end drawable, and onSelect(2)
                // fires. Clicking the current segment restyles it and still notifies.
                variable.intPosition = position;
                layout = (RelativeLayout) groupView.get(variable.intPosition);
                text = (TextView) layout.getChildAt(0);
                text.setTextColor(Color.WHITE);
                if (variable.intPosition == 0) {
                    layout.setBackgroundResource(R.drawable.bg_frame_tag_left_p);
                } else if (position == variable.tagItems.length - 1) {
                    layout.setBackgroundResource(R.drawable.bg_frame_tag_right_p);
                } else {
                    layout.setBackgroundResource(R.drawable.bg_frame_tag_center_p);
                }

                if (listener != null) {
                    listener.onSelect(variable.intPosition);
                }

            }
        };
    }

    /**
     * LayoutTagView.getItemView reads tagItems and intPosition, so both must be set before the
     * loop. Line views are added only between items, so n labels give n - 1 lines.
     */
    void init(Context context, TagView tagView) {
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mTagView = tagView;
        variable.tagItems = variable.mContext.getResources().getStringArray(R.array.use_tag);

        layout = new LayoutTagView();
        layout.setView(variable);
        for (int i = 0; i < variable.tagItems.length; i++) {
            if (i != 0) {
                variable.mTagView.addView(layout.setLineView(variable));
            }
            variable.groupView.put(i, layout.getItemView(variable, i));
            variable.mTagView.addView(variable.groupView.get(i));
        }
    }

    /**
     * The new listener is called at once with the current index, so a caller can sync with the
     * initial selection without waiting for a click.
     */
    void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
        if (this.listener != null)
            listener.onSelect(variable.intPosition);
    }

}
