/*
 * A custom layout that builds its barcode card when constructed and hands display and lifecycle
 * work to an InitBarcodeView; the hosting screen must forward onResume and onPause, since the view
 * is not told of them itself.
 */
package com.garnelio.qsmem.object.code.barcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BarcodeView extends RelativeLayout {
    private InitBarcodeView handler;
    public BarcodeView(Context context) {
        super(context);
        init(context);
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context){
        handler = new InitBarcodeView();
        handler.init(context,this);
    }
    public void showBarcode(){
        handler.showBarcode();
    }
    //------------life cycle------------------
    public void onResume(){
        handler.onResume();
    }

    public void onPause(){
        handler.onPause();
    }
}
