/*
 * Shows the pre-registration layout and nothing else, with no state, extras or input handling of
 * its own.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.utils.AppActivity;

public class ActivityBeforeRegister extends AppActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_before_register);
	}
}
