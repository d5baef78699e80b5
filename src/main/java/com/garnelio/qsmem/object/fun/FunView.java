/*
 * A scroll container whose constructors hand all setup to a new InitFunView, then forward tag
 * selection and the resume and pause calls to it.
 */
package com.garnelio.qsmem.object.fun;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FunView extends ScrollView {

    private InitFunView handler;

    public FunView(Context context) {
        super(context);
        init(context);
    }

    public FunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context mContext) {
        handler = new InitFunView();
        handler.init(mContext, this);
    }

    public void setTagType(int selectType) {
        handler.setTagType(selectType);
    }

    /**
     * The host must call these so the banner resumes and pauses with the screen.
     */
    public void onResume() {
        handler.onResume();
    }

    public void onPause() {
        handler.onPause();
    }
}
