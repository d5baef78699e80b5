/*
 * A LinearLayout that builds its tab strip through InitTagView in both constructors, so the tabs
 * exist whether the view is made in code or inflated from XML. The listener and selection calls
 * are passed on to InitTagView.
 */
package com.garnelio.qsmem.object.preferential.tag;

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
    public void setTagType(int intPosition){
        handler.setTagType(intPosition);
    }
}
