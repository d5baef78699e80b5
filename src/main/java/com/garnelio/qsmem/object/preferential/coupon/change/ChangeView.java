/*
 * A RelativeLayout that hands all its work to an InitChangeView built in init. Both constructors
 * create it, and setCouponId, onResume and onPause pass straight through, so the host must forward
 * its lifecycle calls here.
 */
package com.garnelio.qsmem.object.preferential.coupon.change;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garnelio.qsmem.domain.ItemPurchaseGift;

public class ChangeView extends RelativeLayout{
    private InitChangeView handler;
    public ChangeView(Context context) {
        super(context);
        init(context);
    }
    public ChangeView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }
    private void init(Context context){
        handler = new InitChangeView();
        handler.init(context, this);
    }
    public void setCouponId(ItemPurchaseGift item, String memberId){
        handler.setCouponId(item, memberId);
    }
    public void onResume(){
        handler.onResume();
    }
    public void onPause(){
        handler.onPause();
    }
}
