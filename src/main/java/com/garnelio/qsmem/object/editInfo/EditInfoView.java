/*
 * A LinearLayout that hands its setup and lifecycle events to an InitEditInfoView, built anew by
 * each init call; onResume, onPause and onBackPressed only forward to it.
 */
package com.garnelio.qsmem.object.editInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EditInfoView extends LinearLayout {

    /**
     * Null until an init overload runs.
     */
    private InitEditInfoView handler;

    public EditInfoView(Context context) {
        super(context);
    }

    public EditInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, String title, String label, String info) {
        handler = new InitEditInfoView();
        handler.init(context, this, title, label, info);
    }

    public void init(Context context, String title, String label, String info, boolean lockInfo) {
        handler = new InitEditInfoView();
        handler.init(context, this, title, label, info, lockInfo);
    }

    /**
     * Calling this or the two methods below before init throws a NullPointerException.
     */
    public void onResume() {
        handler.onResume();
    }

    public void onPause() {
        handler.onPause();
    }

    public boolean onBackPressed() {
        return handler.onBackPressed();
    }
}
