/*
 * Hosts an EditInfoView, passing it the edit_status, user_access_token and old_password extras,
 * and forwards onResume, onPause and back presses to it.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.editInfo.EditInfoView;
import com.garnelio.qsmem.utils.AppActivity;

public class ActivityEditInfo extends AppActivity {

    private EditInfoView mEditInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editinfo);
        // getStringExtra returns null for an absent extra, so these "" defaults survive only when
        // the intent itself is null.
        String status = "", token = "", password = "";
        if(getIntent()!=null) {
            status = getIntent().getStringExtra("edit_status");
            token = getIntent().getStringExtra("user_access_token");
            password = getIntent().getStringExtra("old_password");
        }

        mEditInfoView = findViewById(R.id.edit_info_view);
        // Only the presence of onlyVerifyPassword is checked, not its value; when it is present,
        // init is called with the extra true argument.
        if (getIntent().hasExtra("onlyVerifyPassword")) {
            mEditInfoView.init(this, status, token, password, true);
        } else {
            mEditInfoView.init(this, status, token, password);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEditInfoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEditInfoView.onPause();
    }

    @Override
    public void onBackPressed() {
        // The view decides whether back leaves the screen; only a true return lets the activity
        // handle the press.
        if(mEditInfoView.onBackPressed())
            super.onBackPressed();
    }
}
