/*
 * Lays out the record screen as a vertical stack: the tag bar at full width and its own height,
 * then a RelativeLayout filling the rest, which serves as the fragment container.
 */
package com.garnelio.qsmem.object.record;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.record.tag.TagView;

public class LayoutRecordView {
    void setView(InitRecordView.ClassVariable variable) {
        LinearLayout.LayoutParams layoutParams;

        variable.mRecordView.setOrientation(LinearLayout.VERTICAL);

        variable.mTagView = new TagView(variable.mContext);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        variable.mRecordView.addView(variable.mTagView, layoutParams);


        RelativeLayout relativeLayout = new RelativeLayout(variable.mContext);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        variable.mRecordView.addView(relativeLayout, layoutParams);
        // InitRecordView's fragment transactions find the container by this id, so it must not
        // change or be given to another view.
        relativeLayout.setId(R.id.record_content_layout);


    }
}
