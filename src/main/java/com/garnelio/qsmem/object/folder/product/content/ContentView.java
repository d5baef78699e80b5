/*
 * A RelativeLayout that shows one ticket record by handing setup and data binding to an
 * InitContentView helper created during construction.
 */
package com.garnelio.qsmem.object.folder.product.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garnelio.qsmem.domain.ItemTicketRecord;

public class ContentView extends RelativeLayout {

    private InitContentView handler;

    public ContentView(Context context) {
        super(context);
        init(context);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this, so the helper exists before setItemData can be called on the
     * view.
     */
    private void init(Context context) {
        handler = new InitContentView();
        handler.init(context, this);
    }

    public void setItemData(ItemTicketRecord itemTR) {
        handler.setItemData(itemTR);
    }
}
