/*
 * A LinearLayout for the login screen that hands all its work to an InitLoginView, created and
 * initialised from both constructors with this view as the root. onResume, onPause, back presses
 * and setGotoType are passed straight through to that handler, which must therefore exist before
 * any of them is called.
 */
package com.garnelio.qsmem.object.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garnelio.qsmem.domain.ItemGotoPage;

public class LoginView extends LinearLayout {
    private InitLoginView handler;

    public LoginView(Context context) {
        super(context);
        init(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        handler = new InitLoginView();
        handler.init(context, this);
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

    public void setGotoType(int modeOpenMemb, ItemGotoPage gotoPage) {
        handler.setGotoType(modeOpenMemb, gotoPage);
    }
}
