/*
 * Hosts the login screen. A destination type (page_type, -1 when absent) and an ItemGotoPage
 * payload are read from the intent or the saved state and handed to LoginView. LoginView also
 * receives onResume and onPause, and it decides whether Back may close the activity.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemGotoPage;
import com.garnelio.qsmem.object.login.LoginView;
import com.garnelio.qsmem.utils.AppActivity;

public class ActivityLogin extends AppActivity {

    private LoginView mLoginView;
    private int gotoType;
    private ItemGotoPage itemData;

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("page_type", gotoType);
        savedInstanceState.putSerializable("item_data", itemData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if(savedInstanceState == null){
            // -1 is the fallback when the caller gave no page_type, and LoginView receives it as
            // is.
            gotoType = getIntent().getIntExtra("page_type", -1);
            itemData = (ItemGotoPage) getIntent().getSerializableExtra("item_data");
        }else{
            gotoType = savedInstanceState.getInt("page_type", -1);
            itemData = (ItemGotoPage) savedInstanceState.getSerializable("item_data");
        }

        mLoginView = findViewById(R.id.login_view);
        mLoginView.setGotoType(gotoType, itemData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLoginView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLoginView.onPause();
    }

    @Override
    public void onBackPressed(){
        // The default Back handling runs only when LoginView returns true; false keeps the
        // activity open.
        boolean isBack = mLoginView.onBackPressed();
        if(isBack){
            super.onBackPressed();
        }
    }
}
