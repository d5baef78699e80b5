/*
 * A RelativeLayout for the point-event list; each constructor hands setup to an InitActionView,
 * which builds the child views and starts the server query right away.
 */
package com.garnelio.qsmem.object.record.point.action;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ActionView extends RelativeLayout{

    //handler
    private InitActionView handler;

    public ActionView(Context context) {
        super(context);
        init(context);
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    //init 初始化
    private void init(Context context){
        handler = new InitActionView();
        handler.init(context,this);
    }

}
