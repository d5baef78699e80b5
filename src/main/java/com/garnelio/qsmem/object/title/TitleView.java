/*
 * A custom LinearLayout that can be created from XML or code. Both constructors hand the view to
 * InitTitleView, which builds and runs the bar, and every public method forwards to it. The host
 * must call onResume and onPause to start and stop the once-a-second badge check.
 */
package com.garnelio.qsmem.object.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TitleView extends LinearLayout{
    private InitTitleView handler;

    public TitleView(Context context) {
        super(context);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs during construction, so the bar is built and its value-card request is sent as soon as
     * the view is created. The constructor's context is the one the back handler later casts to
     * Activity.
     */
    private void init(Context context){
        handler = new InitTitleView();
        handler.init(context, this);
    }

    public void setOnMenuClickListener(View.OnClickListener listener) {
        handler.setOnMenuClickListener(listener);
    }

    public void setTitle(String title, boolean showKey) {
        handler.setTitle(title, showKey);
    }

    public void setResult(boolean isSetResultOk){
        handler.setResult(isSetResultOk);
    }

    public void showQPay(boolean show){
        handler.showQPay(show);
    }

    public void setOnBackButtonListener(InitTitleView.OnBackButtonListener backListener) {
        handler.setOnBackButtonListener(backListener);
    }

    public void setBackReflash(boolean reflash){
        handler.setBackReflash(reflash);
    }

    public void onResume(){
        handler.onResume();
    }

    public void onPause(){
        handler.onPause();
    }
}
