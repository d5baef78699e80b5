/*
 * A vertical LinearLayout for the member page. Both constructors hand it to a new InitMyPageView,
 * which fills it with content and starts the summary request.
 */
package com.garnelio.qsmem.object.my_page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyPageView extends LinearLayout {
    private InitMyPageView handler;

    public MyPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyPageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context mContext){
        handler = new InitMyPageView();
        handler.init(mContext,MyPageView.this);
    }
}
