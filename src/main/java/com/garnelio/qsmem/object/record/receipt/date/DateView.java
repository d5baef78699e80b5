/*
 * Custom RelativeLayout that shows a date-range bar for receipt records. Both constructors create
 * an InitDateView, which builds the children and sends the queries, and every public method
 * forwards to it. The host must pass activity results through onActivityResult so that a range
 * picked on the picker screen reaches the handler.
 */
package com.garnelio.qsmem.object.record.receipt.date;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

public class DateView extends RelativeLayout{

    private InitDateView handler;

    public DateView(Context context) {
        super(context);
        init(context);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs from both constructors, so instances inflated from XML and instances created in code
     * get the same children and listeners.
     */
    private void init(Context context){
        handler = new InitDateView();
        handler.init(context, this);
    }

    /**
     * Also resets the range to the current quarter and sends the first query, so call it before
     * the user can tap the bar.
     */
    public void setPayType(String type){
        handler.setPayType(type);
    }

    public void setOnReturnReceiptDataListener(InitDateView.OnReturnReceiptDataListener listener){
        handler.setOnReturnReceiptDataListener(listener);
    }

    public void setFragment(Fragment mFragment){
        handler.setFragment(mFragment);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        handler.onActivityResult(requestCode, resultCode, data);
    }
}
