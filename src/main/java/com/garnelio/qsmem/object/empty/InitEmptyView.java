/*
 * Keeps the context, the owning EmptyView and its TextView in one ClassVariable that
 * LayoutEmptyView fills, then routes text calls to that TextView. init must run before setText or
 * setTextSize, because only setView assigns mTextView.
 */
package com.garnelio.qsmem.object.empty;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class InitEmptyView {

    private ClassVariable variable;
    private LayoutEmptyView layout;

    void init(Context mContext, EmptyView mEmptyView) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mEmptyView = mEmptyView;

        layout = new LayoutEmptyView();
        layout.setView(variable);
    }

    void setText(String text) {
        variable.mTextView.setText(text);
    }

    void setTextSize(int size) {
        // Using COMPLEX_UNIT_SP makes the size follow the user's font scale, so 16 means 16sp.
        variable.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    class ClassVariable {
        Context mContext;
        EmptyView mEmptyView;
        TextView mTextView;
    }
}
