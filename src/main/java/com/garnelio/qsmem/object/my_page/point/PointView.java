/*
 * A LinearLayout that creates an InitPointView from either constructor and passes itself in, so
 * layout and server loading start as soon as the view is constructed.
 */
package com.garnelio.qsmem.object.my_page.point;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PointView extends LinearLayout {
    private InitPointView handler;
    public PointView(Context context) {
        super(context);
        init(context);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        handler = new InitPointView();
        handler.init(context , this);
    }
}
