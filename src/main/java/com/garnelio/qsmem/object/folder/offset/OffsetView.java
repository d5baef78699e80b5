/*
 * A RelativeLayout that hands its setup to InitOffsetView; both constructors run the same init, so
 * views built in code and views inflated from XML are set up alike.
 */
package com.garnelio.qsmem.object.folder.offset;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class OffsetView extends RelativeLayout {
    private InitOffsetView handler;

    public OffsetView(Context context) {
        super(context);
        init(context);
    }

    public OffsetView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private void init(Context context) {
        /*
         * initial
         */
        handler = new InitOffsetView();
        handler.init(context, this);
    }
}
