/*
 * Custom LinearLayout that hands all tab bar behavior to an InitTabView created by either
 * constructor.
 */
package com.garnelio.qsmem.object.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TabView extends LinearLayout {
    private InitTabView handler;

    public TabView(Context context) {
        super(context);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // handler is assigned before init runs because InitTabView.init calls back into
        // setOnItemSelectListener on this view, which uses handler.
        handler = new InitTabView();
        handler.init(context, this);
    }

    public void setOnItemSelectListener(InitTabView.OnItemSelectListener listener) {
        handler.setOnItemSelectListener(listener);
    }

    public void onResume() {
        handler.onResume();
    }

    public void setPosition(int position) {
        handler.setPosition(position);
    }
}
