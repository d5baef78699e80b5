/*
 * Thin LinearLayout whose constructors only call super. Callers must call init with the section
 * list and adType before onResume or onPause, because both forward to the handler that init
 * creates.
 */
package com.garnelio.qsmem.object.s_banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garnelio.qsmem.domain.ItemSec;

import java.util.List;

public class SbannerView extends LinearLayout {
    private InitSbannerView handler;
    public SbannerView(Context context) {
        super(context);
    }

    public SbannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context mContext, List<ItemSec> ArrayList, int adType){
        handler=new InitSbannerView();
        handler.init(mContext,this,ArrayList,adType);
    }
    public void onResume() {
        handler.onResume();

    }
    public void onPause() {
        handler.onPause();
    }
}
