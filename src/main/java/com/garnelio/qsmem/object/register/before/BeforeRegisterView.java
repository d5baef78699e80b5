/*
 * Vertical LinearLayout that, from either constructor, hands itself to a new
 * InitBeforeRegisterView, which builds its children through LayoutBeforeRegisterView and wires the
 * two member buttons.
 */
package com.garnelio.qsmem.object.register.before;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 *  註冊開通頁(1)
 *
 */

public class BeforeRegisterView extends LinearLayout {
    private InitBeforeRegisterView handler;

    public BeforeRegisterView(Context context) {
        super(context);
        this.init(context);
    }

    public BeforeRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        handler = new InitBeforeRegisterView();
        handler.init(context, this);
    }
}
