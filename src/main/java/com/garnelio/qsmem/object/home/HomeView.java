/*
 * A RelativeLayout that creates an InitHomeView handler in either constructor and passes itself to
 * it.
 */
package com.garnelio.qsmem.object.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HomeView extends RelativeLayout {

    private InitHomeView handler;

    public HomeView(Context context) {
        super(context);
        init(context);
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        handler = new InitHomeView();
        handler.init(context, HomeView.this);
    }

    /**
     * Lifecycle calls only forward to the handler, which both constructors set, so it is non-null
     * here.
     */
    public void onResume() {
        handler.onResume();
    }

    public void onPause() {
        handler.onPause();
    }
}
