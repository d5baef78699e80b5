/*
 * A RelativeLayout for the forgotten-password screen. Both constructors build it through
 * InitForgetView, and onResume and onPause forward the host's lifecycle calls to the title view.
 */
package com.garnelio.qsmem.object.forget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ForgetView extends RelativeLayout {

    private InitForgetView handler;

    public ForgetView(Context context) {
        super(context);
        init(context);

    }

    public ForgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context mContext) {
        handler = new InitForgetView();
        handler.init(mContext, ForgetView.this);
    }

    public void onResume() {
        handler.onResume();
    }

    public void onPause() {
        handler.onPause();
    }
}
