/*
 * A LinearLayout that hands its setup to InitGiftView, passing its context and itself from either
 * constructor.
 */
package com.garnelio.qsmem.object.folder.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GiftView extends LinearLayout {
    /**
     * Created in init; each GiftView owns one.
     */
    private InitGiftView handler;

    public GiftView(Context context) {
        super(context);
        init(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        handler = new InitGiftView();
        handler.init(context, this);
    }

}
