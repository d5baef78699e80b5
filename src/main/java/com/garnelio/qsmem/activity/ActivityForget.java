/*
 * Hosts a ForgetView from activity_forget and forwards onResume and onPause to it, each after the
 * superclass call.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.forget.ForgetView;
import com.garnelio.qsmem.utils.AppActivity;

public class ActivityForget extends AppActivity {

    private ForgetView mForgetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget);

        mForgetView = findViewById(R.id.forget_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mForgetView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mForgetView.onPause();
    }
}
