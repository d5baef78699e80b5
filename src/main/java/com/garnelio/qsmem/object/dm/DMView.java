/*
 * LinearLayout host for the DM carousel that forwards to an InitDMView. Its constructors build
 * nothing, so init(context, list) must run before onResume or onPause, since those forward to a
 * handler that stays null until init.
 */
package com.garnelio.qsmem.object.dm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garnelio.qsmem.domain.ItemDMList;

public class DMView extends LinearLayout {
    private InitDMView handler;

    public DMView(Context context) {
        super(context);
    }

    public DMView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, ItemDMList list) {
        handler = new InitDMView();
        handler.init(context, this, list);
    }

    public void onResume() {
        handler.onResume();
    }

    public void onPause() {
        handler.onPause();
    }

}
