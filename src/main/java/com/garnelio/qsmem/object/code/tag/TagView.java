/*
 * Custom LinearLayout that hands its setup and behavior to an InitTagView. Both constructors run
 * init, so the tab bar is built whether the view is created in code or inflated from XML, and the
 * two public setters simply forward to that helper.
 */
package com.garnelio.qsmem.object.code.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TagView extends LinearLayout {
    private InitTagView handler;

    public TagView(Context context) {
        super(context);
        init(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        handler = new InitTagView();
        handler.init(context, this);
    }

    public void setOnItemSelectListener(InitTagView.OnItemSelectListener listener) {
        handler.setOnItemSelectListener(listener);
    }

    public void setPosition(int position) {
        handler.setPosition(position);
    }
}
