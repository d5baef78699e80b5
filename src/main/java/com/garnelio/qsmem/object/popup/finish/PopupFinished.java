/*
 * A PopupWindow for the timed confirmation popup that passes its two show overloads and close to
 * an InitFinished.
 */
package com.garnelio.qsmem.object.popup.finish;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class PopupFinished extends PopupWindow {
    /**
     * Created before the constructor body runs, so init can pass this popup to it.
     */
    private InitFinished handler = new InitFinished();

    public PopupFinished(Context mContext, View contentView) {
        this.handler.init(mContext, contentView, this);
    }

    public void show(int stateType, int titleId) {
        this.handler.show(stateType, titleId);
    }

    public void show(int stateType, String message) {
        this.handler.show(stateType, message);
    }

    public void close() {
        this.handler.close();
    }
}
