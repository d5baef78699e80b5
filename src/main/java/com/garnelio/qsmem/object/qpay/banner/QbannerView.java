/*
 * A LinearLayout that builds and runs the ad banner on construction; its host must forward
 * onResume and onPause so the auto-advance timer restarts and stops with the screen.
 */
package com.garnelio.qsmem.object.qpay.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class QbannerView extends LinearLayout {

    private InitQbannerView handler;

    public QbannerView(Context context) {
        super(context);
        init(context);
    }

    public QbannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        handler = new InitQbannerView();
        handler.init(context,this);

    }

    public void onResume(){

        handler.onResume();
    }

    public void onPause(){
        handler.onPause();
    }

}
