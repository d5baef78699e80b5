/*
 * Builds and drives a row of selectable tabs inside a TagView. init loads the tab labels from a
 * string array, hands a shared ViewState to LayoutTagView to create the views, and keeps the
 * selected index in that state. A tap or a setTagType call hides the underline of the old tab,
 * shows the underline of the new one, and reports the new index to the listener. init must run
 * before setTagType, because layoutTag is only created while the layout is built.
 */
package com.garnelio.qsmem.object.record.tag;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.garnelio.qsmem.R;

public class InitTagView {

    private ViewState variable;
    private OnItemSelectListener listener;
    private LayoutTagView layout;

    /**
     * Inner and not static, so clickListener reads this InitTagView's variable and listener
     * fields.
     */
    class ViewState {
        Context mContext;
        TagView mTagView;
        LinearLayout layoutTag;
        String[] itemTags;
        /**
         * Starts at 0, so the first tab is underlined when the views are built.
         */
        int intPosition = 0;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag is the tab index stored by LayoutTagView.setTagView, and child 1 of each
                // tab is its underline.
                int position = (int) v.getTag();
                // Tapping the tab that is already selected does nothing and fires no callback.
                if (variable.intPosition == position) return;

                LinearLayout layoutView = (LinearLayout) variable.layoutTag.getChildAt(variable.intPosition);
                layoutView.getChildAt(1).setVisibility(View.GONE);

                //存取最新的位置
                variable.intPosition = position;

                //重新設置顯示最新位置的狀態
                LinearLayout layoutSelectView = (LinearLayout) variable.layoutTag.getChildAt(variable.intPosition);
                layoutSelectView.getChildAt(1).setVisibility(View.VISIBLE);

                if (listener != null) listener.onSelect(variable.intPosition);
            }
        };
    }

    public interface OnItemSelectListener {
        void onSelect(int position);
    }

    //=== public function ===/

    void init(Context mContext, TagView mTagView) {
        this.variable = new ViewState();
        this.variable.mContext = mContext;
        this.variable.mTagView = mTagView;

        //設置tag的字串
        String[] tagItem = this.variable.mContext.getResources().getStringArray(R.array.record_tag_item);
        this.variable.itemTags = tagItem;

        //初始化layout
        this.layout = new LayoutTagView();
        this.layout.setView(this.variable);
    }

    void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike a tap, this runs and notifies the listener even when position equals the current one.
     * position must be a valid child index of layoutTag, or getChildAt returns null.
     */
    void setTagType(int position) {
        LinearLayout layoutView = (LinearLayout) variable.layoutTag.getChildAt(variable.intPosition);
        layoutView.getChildAt(1).setVisibility(View.GONE);

        //存取最新的位置
        variable.intPosition = position;

        //重新設置顯示最新位置的狀態
        LinearLayout layoutSelectView = (LinearLayout) variable.layoutTag.getChildAt(variable.intPosition);
        layoutSelectView.getChildAt(1).setVisibility(View.VISIBLE);

        if (listener != null) listener.onSelect(variable.intPosition);
    }
}
