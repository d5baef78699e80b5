/*
 * Adds click handling to the finish panel. Each constructor runs init, which builds the layout
 * through the parent before attaching listeners, because the buttons don't exist until then.
 * setParams records whether skipping should reopen the folder screen and shows the skip button
 * only in that case; until it is called the button keeps its default visibility. Next restarts the
 * main screen in a fresh task, while skip stores the current time and closes the host Activity.
 */
package com.garnelio.qsmem.object.qpay.finish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;

import com.garnelio.qsmem.activity.ActivityFolder;
import com.garnelio.qsmem.activity.ActivityMain;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class QPayFinishView extends LayoutHolder {

    private Boolean isBack=false;

    public QPayFinishView(Context context) {
        super(context);
        init(context);
    }

    public QPayFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void init(Context context){
        super.init(context);
        initListener();
    }

    public void setParams(boolean setBack){
        isBack=setBack;
        skipButton.setVisibility(isBack?VISIBLE:GONE);
    }

    private void initListener() {
        nextButton.setOnClickListener(mOnClickListener);
        skipButton.setOnClickListener(mOnClickListener2);
    }
    View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent=new Intent(mContext, ActivityMain.class);
            intent.putExtra("page_type",2);
            intent.putExtra("tag_type", 66);
            // CLEAR_TASK only takes effect together with NEW_TASK, so the current task is emptied
            // and ActivityMain becomes its only activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    };



    View.OnClickListener mOnClickListener2=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SharedPreferences.Editor editor = mPrefs.edit();
            // The time is saved as text in the pattern yyyy-MM-dd HH:mm:ss in the device's default
            // time zone. commit writes it synchronously, before the screen closes.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            editor.putString("qpay_login_time", df.format(Calendar.getInstance().getTime()));
            editor.commit();
            if (isBack) {
                Intent intent = new Intent(mContext, ActivityFolder.class);
                intent.putExtra("tag_type", 1);
                mContext.startActivity(intent);
            }
            ((Activity)mContext).finish();
        }
    };

}
