/*
 * A vertical LinearLayout that builds its tab bar in each constructor through an InitTagView and
 * forwards listener and selection calls to it, so both can be used right after construction.
 */
package com.garnelio.qsmem.object.preferent.list.tag;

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

    public void setTagType(int type) {
        handler.setTagType(type);
    }

}
