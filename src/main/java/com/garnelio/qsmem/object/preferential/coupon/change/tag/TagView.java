/*
 * A horizontal LinearLayout whose tab-row behavior lives in an InitTagView created by both
 * constructors; setNumber and setOnItemSelectListener only forward to it.
 */
package com.garnelio.qsmem.object.preferential.coupon.change.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class TagView extends LinearLayout {

    private InitTagView handler;

    public TagView(Context context) {
        super(context);
        init(context);
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    private void init(Context context) {

        handler = new InitTagView();
        handler.init(context, this);
    }

    public void setNumber(int number) {
        handler.setNumber(number);
    }

    /**
     * Call before setNumber to also receive the initial selection of index 0.
     */
    public void setOnItemSelectListener(InitTagView.OnItemSelectListener listener) {
        handler.setOnItemSelectListener(listener);
    }

}
