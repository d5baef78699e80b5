/*
 * LinearLayout that passes its whole setup to a new InitDiscountView from either constructor, so
 * instances inflated from XML and instances created in code are built the same way.
 */
package com.garnelio.qsmem.object.folder.discount;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class DiscountView extends LinearLayout {
    private InitDiscountView handler;

    public DiscountView(Context context) {
        super(context);
        init(context);
    }

    public DiscountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        handler = new InitDiscountView();
        handler.init(context, this);
    }
}
