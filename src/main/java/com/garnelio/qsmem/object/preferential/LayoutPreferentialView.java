package com.garnelio.qsmem.object.preferential;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.preferential.tag.TagView;

public class LayoutPreferentialView {
    /**
     * Builds the tag bar and the content container. InitPreferentialView relies on mTagView being
     * non-null after this returns.
     */
    void setView(InitPreferentialView.ClassVariable variable) {
        // Set the layout orientation to vertical
        variable.mPreferentialView.setOrientation(LinearLayout.VERTICAL);

        // Assign the TagView and place it on top of the layout.
        variable.mTagView = new TagView(variable.mContext);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.mPreferentialView.addView(variable.mTagView, params1);

        // Assign the Fragment container at the bottom.
        RelativeLayout mRelativeLayout = new RelativeLayout(variable.mContext);
        // This is added second in a vertical layout, so it takes the space left below the
        // WRAP_CONTENT tag bar.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        variable.mPreferentialView.addView(mRelativeLayout, params2);
        // Every fragment replace in InitPreferentialView targets this id; changing it breaks all
        // tabs.
        mRelativeLayout.setId(R.id.preferen_content_layout);
    }
}
