/*
 * A RelativeLayout that, from either constructor, hands itself to a new InitCouponView, which
 * builds its child views, wires their listeners and starts loading coupons.
 */
package com.garnelio.qsmem.object.record.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CouponView extends RelativeLayout {

    private InitCouponView handler;

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CouponView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context mContext) {
        handler = new InitCouponView();
        handler.init(mContext, this);
    }

}
