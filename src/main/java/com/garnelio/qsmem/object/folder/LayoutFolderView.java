/*
 * Builds the folder screen's view tree: a vertical layout filling the FolderView, with the
 * full-width TagView on top and a RelativeLayout below that takes the remaining height and serves
 * as the fragment container.
 */
package com.garnelio.qsmem.object.folder;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.folder.tag.TagView;

public class LayoutFolderView {

    void setView(InitFolderView.ClassVariable mClass) {
        mClass.contentL = new LinearLayout(mClass.mContext);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mClass.mFolderView.addView(mClass.contentL, mParams);
        mClass.contentL.setOrientation(LinearLayout.VERTICAL);

        mClass.mTagView = new TagView(mClass.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mClass.contentL.addView(mClass.mTagView, layoutParams);

        RelativeLayout li = new RelativeLayout(mClass.mContext);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mClass.contentL.addView(li, layoutParams2);
        // This id is the target of InitFolderView's fragment transactions, which run right after
        // setView returns.
        li.setId(R.id.folder_fragment_layout);
    }
}
