/*
 * Shows a PushInfoView and forwards the activity's onResume and onPause to it, so the view is told
 * each time the screen enters or leaves the foreground. It extends AppActivity, not BaseActivity
 * like the other screens here.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.pushinfo.PushInfoView;
import com.garnelio.qsmem.utils.AppActivity;

public class ActivityPushInfo extends AppActivity {

    private PushInfoView mPushInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push_info);

        mPushInfoView = (PushInfoView) findViewById(R.id.push_info_view);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mPushInfoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPushInfoView.onPause();
    }
}
