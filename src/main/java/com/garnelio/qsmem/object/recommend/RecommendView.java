/*
 * A LinearLayout whose two constructors, for code and for XML inflation, both hand it to a new
 * InitRecommendView, which builds its content.
 */
package com.garnelio.qsmem.object.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RecommendView extends LinearLayout {
    private InitRecommendView handler;

    public RecommendView(Context context) {
        super(context);
        init(context);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        handler = new InitRecommendView();
        handler.init(context, this);
    }
}
