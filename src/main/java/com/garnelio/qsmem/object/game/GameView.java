/*
 * A LinearLayout that delegates all setup to a new InitGameView, which inflates the game list into
 * this view and requests the lottery list from the server.
 */
package com.garnelio.qsmem.object.game;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GameView extends LinearLayout {

    private InitGameView handler;

    public GameView(Context context) {
        super(context);
        init(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        handler = new InitGameView();
        handler.init(context, GameView.this);
    }
}
