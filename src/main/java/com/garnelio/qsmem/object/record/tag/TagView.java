/*
 * Custom LinearLayout tab bar. Both constructors hand building and state to an InitTagView, and
 * the public methods pass the selection listener and the selected index on to it.
 */
package com.garnelio.qsmem.object.record.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TagView extends LinearLayout {

    private InitTagView handler;

    public TagView(Context context) {
        super(context);
        this.init(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        this.handler = new InitTagView();
        this.handler.init(context, this);
    }

    //=== public function ===/
    public void setOnItemSelectListener(InitTagView.OnItemSelectListener listener) {
        this.handler.setOnItemSelectListener(listener);
    }

    /**
     * Selects the tab at position and notifies the listener, even if that tab is already selected.
     */
    public void setTagType(int position){
        this.handler.setTagType(position);
    }
}
