/*
 * A vertical container whose content and resume handling are left to an InitAdPurchaseView created
 * by init. init has to run before onResume, because onResume uses the handler that init creates.
 * onPause does nothing.
 */
package com.garnelio.qsmem.object.adPurchase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garnelio.qsmem.domain.ItemAdPurchase;

import java.util.List;

public class AdPurchaseView extends LinearLayout {

    private InitAdPurchaseView handler;

    public AdPurchaseView(Context context) {
        super(context);
    }

    public AdPurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context,List<ItemAdPurchase> list){
        handler=new InitAdPurchaseView();

        handler.init(context,this,list);
    }

    public void onResume()
    {
        handler.onResume();
    }
    public void onPause()
    {
    }
}
