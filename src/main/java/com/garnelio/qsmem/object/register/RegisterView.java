/*
 * A LinearLayout that hands all setup to an InitRegisterView on creation, passing itself as the
 * container. It forwards onResume, onPause and onBackPressed to that handler, and onBackPressed
 * returns whatever the handler reports.
 */
package com.garnelio.qsmem.object.register;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RegisterView extends LinearLayout {
    private InitRegisterView handler;
    public RegisterView(Context context) {
        super(context);
        init(context);
    }

    public RegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }
    private void init(Context context){
        handler = new InitRegisterView();
        handler.init(context,this);
    }
    public void onResume() {
        handler.onResume();
    }

    public void onPause() {
        handler.onPause();
    }
    public boolean onBackPressed() {
        return handler.onBackPressed();
    }
}
