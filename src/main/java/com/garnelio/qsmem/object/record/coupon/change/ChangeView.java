/*
 * A RelativeLayout that does no work itself: both constructors call init, which creates an
 * InitChangeView and passes it the context and this view, so the handler exists before any public
 * method can run. setCouponId, onResume and onPause each only forward their call to that handler.
 */
package com.garnelio.qsmem.object.record.coupon.change;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garnelio.qsmem.domain.ItemPurchaseGift;

public class ChangeView extends RelativeLayout
{
    private InitChangeView handler;

    public ChangeView(Context context) {
        super(context);
        init(context);
    }

    public ChangeView(Context mContext, AttributeSet attr)
    {
        super(mContext, attr);
        init(mContext);
    }

    private void init(Context mContext)
    {
        handler = new InitChangeView();
        handler.init(mContext, this);
    }

    /**
     * Set Coupon Id
     *
     * @param setId Coupon Id
     */
    public void setCouponId(ItemPurchaseGift item, String setId) {
        handler.setCouponId(item, setId);
    }

    public void onResume() {
        handler.onResume();
    }

    public void onPause() {
        handler.onPause();
    }
}
