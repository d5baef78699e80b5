/*
 * A LinearLayout whose whole setup is delegated to InitProductView; the code constructor and the
 * XML-inflation constructor both call the same init with this view.
 */
package com.garnelio.qsmem.object.folder.product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ProductView extends LinearLayout {
    private InitProductView handler;

    public ProductView(Context context) {
        super(context);
        init(context);
    }

    public ProductView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private void init(Context context) {
        /*
         * initial
         */
        handler = new InitProductView();
        handler.init(context, this);
    }
}
