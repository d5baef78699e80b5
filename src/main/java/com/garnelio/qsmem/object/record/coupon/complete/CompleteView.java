/*
 * Scrollable container for the completed-exchange screen; each constructor creates an
 * InitCompleteView that builds the content inside this view, and setItemData forwards the exchange
 * record to it for display.
 */
package com.garnelio.qsmem.object.record.coupon.complete;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.garnelio.qsmem.domain.ItemGiftExchange;

public class CompleteView extends ScrollView{
    private InitCompleteView handler;
    public CompleteView(Context context) {
        super(context);
        init(context);
    }

    public CompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        handler = new InitCompleteView();
        handler.init(context, this);
    }

    public void setItemData(ItemGiftExchange itemGE){handler.setItemData(itemGE);}
}
