/*
 * Builds the shared state for an OffsetView by storing its context and the view in a
 * ClassVariable, then passes that object to LayoutOffsetView.setView.
 */
package com.garnelio.qsmem.object.folder.offset;

import android.content.Context;

public class InitOffsetView {
    private LayoutOffsetView layout;
    private ClassVariable variable;

    void init(Context mContext, OffsetView mView) {
        /*
         * initial
         */
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mOffsetView = mView;

        /*
         * initial layout
         */
        layout = new LayoutOffsetView();
        layout.setView(variable);
    }

    /**
     * Plain holder passed by reference, so LayoutOffsetView sees the same context and view.
     */
    class ClassVariable {
        //basic
        Context mContext;

        //main class
        OffsetView mOffsetView;
    }
}
