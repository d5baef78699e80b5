/*
 * A LinearLayout that builds the push list screen through InitPushInfoView in either constructor,
 * which also starts the server request. The host must forward its onResume and onPause, which
 * reach the title view and the HTTP helper.
 */
package com.garnelio.qsmem.object.pushinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PushInfoView extends LinearLayout {

    private InitPushInfoView handler;

    public PushInfoView(Context context) {
        super(context);
        init(context);
    }

    public PushInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        handler = new InitPushInfoView();
        handler.init(context, this);
    }

    public void onResume() {
        handler.onResume();
    }

    public void onPause() {
        handler.onPause();
    }
}
