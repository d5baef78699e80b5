/*
 * LinearLayout that hands its construction to InitDiscountListView and passes the chosen ticket
 * record on to it, which then styles the header and loads the ticket rows.
 */
package com.garnelio.qsmem.object.folder.discount.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garnelio.qsmem.domain.ItemTicketRecord;

public class DiscountListView extends LinearLayout {

    private InitDiscountListView handler;

    public DiscountListView(Context context) {
        super(context);
        init(context);
    }

    public DiscountListView(Context context , AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs from either constructor, before setDiscountItem can be used.
     */
    private void init(Context context) {
        handler = new InitDiscountListView();
        handler.init(context, this);
    }

    public void setDiscountItem(ItemTicketRecord itemTR) {
        handler.setDiscountItem(itemTR);
    }
}
