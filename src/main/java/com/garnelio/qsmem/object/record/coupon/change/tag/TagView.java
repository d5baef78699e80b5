/*
 * Horizontal LinearLayout that hands all setup and tab behavior to an InitTagView created in each
 * constructor; setNumber and setOnItemSelectListener forward to it, and the listener should be set
 * first to receive the initial selection.
 */
package com.garnelio.qsmem.object.record.coupon.change.tag;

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

    private void init(Context context){
        handler = new InitTagView();
        handler.init(context, this);
    }

    public void setNumber(int number){
        handler.setNumber(number);
    }

    public void setOnItemSelectListener(InitTagView.OnItemSelectListener listener){
        handler.setOnItemSelectListener(listener);
    }
}
