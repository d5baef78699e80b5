/*
 * A vertical LinearLayout for the receipt records. Its constructors create an InitPointView that
 * builds and wires the whole screen. The host fragment must call setFragment and pass its activity
 * results in through onActivityResult.
 */
package com.garnelio.qsmem.object.record.receipt;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class PointView extends LinearLayout {

    //handler
    private InitPointView handler;

    public PointView(Context context) {
        super(context);
        init(context);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    //init 初始化
    private void init(Context context){
        handler = new InitPointView();
        handler.init(context,this);
    }


    //fragment
    public void setFragment(Fragment mFragment){
        // This must be called before the add button is tapped, and before DateView needs the
        // fragment.
        handler.setFragment(mFragment);
    }

    //對fragment中的activity返回值
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Forwards the host fragment's activity results down to the date picker.
        handler.onActivityResult(requestCode,resultCode,data);
    }

}
