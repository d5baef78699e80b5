/*
 * Custom RelativeLayout that hands all of its setup to an InitDetailView helper when constructed,
 * and passes each ticket record to that helper for display.
 */
package com.garnelio.qsmem.object.folder.discount.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garnelio.qsmem.domain.ItemTicketRecord;

public class DetailView extends RelativeLayout {

    private InitDetailView handler;

    public DetailView(Context context) {
        super(context);
        init(context);
    }

    public DetailView(Context context , AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors end here, so the helper exists before setContentItem can be called.
     */
    private void init(Context context) {
        handler = new InitDetailView();
        handler.init(context, this);
    }

    public void setContentItem(ItemTicketRecord itemTR) {
        handler.setContentItem(itemTR);
    }
}
