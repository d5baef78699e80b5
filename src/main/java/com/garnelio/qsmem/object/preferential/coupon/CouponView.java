/*
 * RelativeLayout whose two constructors delegate to InitCouponView, which builds the coupon list,
 * empty view and add button inside it and starts loading data right away.
 */
package com.garnelio.qsmem.object.preferential.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CouponView extends RelativeLayout{
    private InitCouponView handler;

    public CouponView(Context context) {
        super(context);

        init(context);
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context){
        handler = new InitCouponView();
        handler.init(context, this);
    }
}
