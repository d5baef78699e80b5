/*
 * A ScrollView that shows the result of a completed exchange. Both constructors build its content
 * through an InitCompleteView, and setItemData forwards the exchanged item to it so the value
 * labels can be filled.
 */
package com.garnelio.qsmem.object.preferential.coupon.complete;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.garnelio.qsmem.domain.ItemGiftExchange;

public class CompleteView extends ScrollView {

    private InitCompleteView handler;

    public CompleteView(Context context) {
        super(context);
        init(context);
    }

    public CompleteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        handler = new InitCompleteView();
        handler.init(context, this);
    }

    public void setItemData(ItemGiftExchange item) {
        handler.setItemData(item);
    }

}
