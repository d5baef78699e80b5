/*
 * Shows a full-screen confirmation popup with an icon and a title, then runs one action three
 * seconds later. The action is chosen by stateType: go to the main activity, close, close and
 * finish the activity, or close and open the recommend popup. show records the state, shows the
 * popup and posts the delayed runnable. close cancels that runnable and dismisses the popup, so
 * closing early prevents the action.
 */
package com.garnelio.qsmem.object.popup.finish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.object.popup.recommend.PopupRecommend;

public class InitFinished {
    private ClassVariable variable;
    private LayoutFinished layout;
    /**
     * The no-argument Handler uses the Looper of the thread that creates this object, so the
     * runnable runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Values for stateType. For any other value the runnable does nothing, and the popup stays
     * open until close is called.
     */
    public static final int GoHome = 0;
    public static final int CLOSE = 1;
    public static final int FINISH = 2;
    public static final int ShowRecommend = 3;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Starts ActivityMain in a new task, clearing the old one. Unlike the other branches,
            // it does not call close.
            if (variable.stateType == GoHome) {
                Intent intent = new Intent(variable.mContext, ActivityMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                variable.mContext.startActivity(intent);
            }
            if (variable.stateType == CLOSE) {
                close();
            }
            if (variable.stateType == FINISH) {
                close();
                ((Activity)variable.mContext).finish();
            }
            if (variable.stateType == ShowRecommend) {
                // Closes first, then opens a new PopupRecommend over the same content view.
                close();
                PopupRecommend mPopupRecommend = new PopupRecommend(variable.mContext, variable.contentView);
                mPopupRecommend.show();
            }
        }
    };

    /**
     * Like the date popup, fills the holder before setView, which reads mContext and
     * mPopupFinished.
     */
    void init(Context mContext, View contentView, PopupFinished mPopupFinished) {
        this.variable = new ClassVariable();
        this.variable.mContext = mContext;
        this.variable.contentView = contentView;
        this.variable.mPopupFinished = mPopupFinished;
        this.variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        this.layout = new LayoutFinished();
        this.layout.setView(this.variable);
    }

    void show(int stateType, int titleId) {
        // stateType is set before the early-return check. Example: show(CLOSE, ...) and then
        // show(FINISH, ...) within three seconds. The second call returns early, but the pending
        // runnable now finishes the activity.
        this.variable.stateType = stateType;
        if (this.variable.mPopupFinished.isShowing() || ((Activity) this.variable.mContext).isFinishing()) {
            return;
        }
        this.variable.mPopupFinished.showAtLocation(this.variable.contentView, Gravity.CENTER, 0, 0);
        this.variable.icon.setBackgroundResource(R.mipmap.icon_confirm);
        this.variable.title.setText(titleId);

        // Each successful show posts the runnable once. close removes it, so it does not run
        // after an earlier close.
        handler.postDelayed(runnable, 3000);
    }

    /**
     * Same as the resource-id overload, except the title text is passed in directly.
     */
    void show(int stateType, String message) {
        this.variable.stateType = stateType;
        if (this.variable.mPopupFinished.isShowing() || ((Activity) this.variable.mContext).isFinishing()) {
            return;
        }
        this.variable.mPopupFinished.showAtLocation(this.variable.contentView, Gravity.CENTER, 0, 0);
        this.variable.icon.setBackgroundResource(R.mipmap.icon_confirm);
        this.variable.title.setText(message);

        handler.postDelayed(runnable, 3000);
    }

    void close() {
        // Cancels a pending action first, so the popup closing early stops it. When the runnable
        // itself calls close, nothing is left to remove.
        handler.removeCallbacks(runnable);
        if (this.variable.mPopupFinished.isShowing() && !((Activity) this.variable.mContext).isFinishing()) {
            this.variable.mPopupFinished.dismiss();
        }
    }

    /**
     * Holds state shared with LayoutFinished: init sets the context fields, setView sets icon and
     * title, and show sets stateType.
     */
    class ClassVariable {
        Context mContext;
        PopupFinished mPopupFinished;
        View contentView;

        int stateType;
        View icon;
        TextView title;
        SharedPreferences mPrefs;
    }
}
