/*
 * A ScrollView that hands all setup to an InitDateSelectView helper. Both constructors run init,
 * and setCouponId forwards the coupon so the helper can set the note text and fetch the dates.
 */
package com.garnelio.qsmem.object.preferential.coupon.dateselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.garnelio.qsmem.domain.ItemPurchaseGift;

public class DateSelectView extends ScrollView
{
    private InitDateSelectView handler;

    public DateSelectView(Context context)
    {
        super(context);
        init(context);
    }

    public DateSelectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        handler = new InitDateSelectView();
        handler.init(context, this);
    }

    public void setCouponId(ItemPurchaseGift itemPG)
    {
        handler.setCouponId(itemPG);
    }
}
