/*
 * ScrollView that hands construction and data binding to an InitCompleteView built in both
 * constructors; callers must pass the redemption result through setItemData before the buttons are
 * used, because their click handlers read that item.
 */
package com.garnelio.qsmem.object.fun.complete;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.garnelio.qsmem.domain.ItemFunComplete;

public class CompleteView extends ScrollView
{
    private InitCompleteView handler;

    public CompleteView(Context context)
    {
        super(context);

        init(context);
    }

    public CompleteView(final Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    private void init(Context context)
    {
        handler = new InitCompleteView();
        handler.init(context, this);
    }

    public void setItemData(ItemFunComplete item)
    {
        handler.setItemData(item);
    }
}
