/*
 * Builds and runs a row of selectable tabs inside a TagView. init loads the tab labels from a
 * string array resource and passes a shared ClassVariable to LayoutTagView, which builds the views
 * and fills layoutTag. After that, the selection changes either through a tab click or through
 * setTagType. Both paths hide the indicator (child 1) of the old tab, show the one on the new tab
 * and notify the listener, so init must run before either path.
 */
package com.garnelio.qsmem.object.preferential.tag;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.garnelio.qsmem.R;

public class InitTagView {


    /**
     * Holds the state shared with LayoutTagView; layoutTag is null until LayoutTagView.setView has
     * run.
     */
    private ClassVariable variable;
    private LayoutTagView layout;
    private OnItemSelectListener listener;

    void init(Context mContext, TagView tagView) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mTagView = tagView;

        variable.itemTags = variable.mContext.getResources().getStringArray(R.array.preferential_tag_item);

        layout = new LayoutTagView();
        layout.setView(variable);

    }

    void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
    /**
     * Position must be a valid tab index. Unlike a tap, passing the position that is already
     * selected still calls the listener.
     */
    void setTagType(int intPosition){
        ((LinearLayout) variable.layoutTag.getChildAt(variable.intPosition)).getChildAt(1).setVisibility(View.GONE);
        variable.intPosition = intPosition;
        ((LinearLayout) variable.layoutTag.getChildAt(variable.intPosition)).getChildAt(1).setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onSelect(variable.intPosition);
        }
    }


    class ClassVariable {
        LinearLayout layoutTag;
        /**
         * Starts at 0, so the first tab is selected; LayoutTagView reads this while building to
         * decide which indicator starts visible.
         */
        int intPosition = 0;
        String[] itemTags;
        Context mContext;
        TagView mTagView;

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the tab index that LayoutTagView set on each column.
                int pos = (Integer) v.getTag();
                // Tapping the selected tab changes nothing and fires no callback.
                if (intPosition == pos) return;
                else {
                    ((LinearLayout) layoutTag.getChildAt(intPosition)).getChildAt(1).setVisibility(View.GONE);
                    intPosition = pos;
                    ((LinearLayout) layoutTag.getChildAt(intPosition)).getChildAt(1).setVisibility(View.VISIBLE);
                }

                if (listener != null) {
                    listener.onSelect(intPosition);
                }
            }
        };
    }


    public interface OnItemSelectListener {
        void onSelect(int pos);
    }

}
