/*
 * Shows a vertical placeholder with an icon and a line of text; both constructors build the
 * children through InitEmptyView, and setText and setTextSize pass straight through to that
 * helper's TextView.
 */
package com.garnelio.qsmem.object.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EmptyView extends LinearLayout {

    private InitEmptyView handler;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        handler = new InitEmptyView();
        handler.init(context, this);
    }

    /**
     * 文字
     * @param text
     */
    public void setText(String text) {
        handler.setText(text);
    }

    /**
     * 文字大小
     * @param size
     */
    public void setTextSize(int size) {
        // The size is applied in sp, the same unit as the 16sp default set at build time.
        handler.setTextSize(size);
    }
}
