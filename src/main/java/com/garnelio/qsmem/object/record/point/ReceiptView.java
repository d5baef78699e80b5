/*
 * Vertical point-record view that hands its work to an InitReceiptView, which builds its children
 * when the view is constructed; data loads only when onResume is called.
 */
package com.garnelio.qsmem.object.record.point;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class ReceiptView extends LinearLayout {
    private InitReceiptView handler;

    public ReceiptView(Context context) {
        super(context);
        init(context);
    }

    public ReceiptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors end here, so the children and listeners exist before a caller can reach
     * setFragment or onResume.
     */
    private void init(Context context) {
        handler = new InitReceiptView();
        handler.init(context, this);
    }

    public void setFragment(Fragment mFragment) {
        handler.setFragment(mFragment);
    }

    public void onResume() {
        handler.onResume();
    }
}
