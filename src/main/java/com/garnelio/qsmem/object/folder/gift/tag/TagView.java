/*
 * A horizontal LinearLayout whose segments and selection handling come from an InitTagView created
 * in either constructor.
 */
package com.garnelio.qsmem.object.folder.gift.tag;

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

    /**
     * Passes the listener to the handler, which calls it immediately with the current selection.
     */
    public void setOnItemSelectListener(InitTagView.OnItemSelectListener listener) {
        handler.setOnItemSelectListener(listener);
    }

}
