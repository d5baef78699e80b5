/*
 * Wraps a product carousel in a LinearLayout: init creates an InitAdQOnlineView that builds this
 * view's children and starts auto-scrolling, and onResume and onPause forward to it.
 */
package com.garnelio.qsmem.object.adQOnline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garnelio.qsmem.domain.ItemAdQOnline;

import java.util.List;

public class AdQOnlineView extends LinearLayout {
    private InitAdQOnlineView handler;

    public AdQOnlineView(Context context) {
        super(context);
    }

    public AdQOnlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, List<ItemAdQOnline> itemAdQOnlineList) {
        handler = new InitAdQOnlineView();
        handler.init(context, this, itemAdQOnlineList);
    }

    /**
     * Only valid after init, since handler stays null until then.
     */
    public void onResume() {
        handler.onResume();
    }

    public void onPause() {
        handler.onPause();
    }
}
