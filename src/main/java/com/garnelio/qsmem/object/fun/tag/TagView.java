/*
 * A RelativeLayout that hosts the tab strip and forwards its public calls to an InitTagView.
 */
package com.garnelio.qsmem.object.fun.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TagView extends RelativeLayout {
    private InitTagView handler;

    public TagView(Context context) {
        super(context);
        init(context);
    }
    public TagView(Context context,AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }
    /**
     * Both constructors call this, so the strip exists before either public method can be used.
     */
    private void init(Context context) {
        handler=new InitTagView();
        handler.init(context,this);
    }
    public void setOnItemSelectListener(InitTagView.OnItemSelectListener selectListener) {
        handler.setOnItemSelectListener(selectListener);
    }
    public void setTagType(int index) {
        handler.setTagType(index);
    }
}
