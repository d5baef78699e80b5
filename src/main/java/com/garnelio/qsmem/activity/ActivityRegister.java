/*
 * Hosts a RegisterView, forwards resume and pause to it, and lets it decide whether a back press
 * closes the screen.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.register.RegisterView;
import com.garnelio.qsmem.utils.AppActivity;

public class ActivityRegister extends AppActivity {

    private RegisterView mRegisterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mRegisterView = findViewById(R.id.register_view);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mRegisterView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mRegisterView.onPause();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when the view returns true; on false the press is
        // left entirely to the view.
        if(mRegisterView.onBackPressed()){
            super.onBackPressed();
        }
    }
}
