/*
 * Hosts a ChangeView, passing it the is_reload flag from the launching intent, which is false when
 * absent. It forwards onResume and onPause to the view so the view follows the activity's
 * lifecycle. init runs in onCreate, before either forward can happen.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.editInfo.change.ChangeView;
import com.garnelio.qsmem.utils.AppActivity;

public class ActivityChange extends AppActivity {

	private ChangeView mChangeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change);

		/** init **/
		boolean isReload      = false;
		
		if(getIntent() != null){
			isReload	= getIntent().getBooleanExtra("is_reload", false);
		}

		mChangeView = (ChangeView)findViewById(R.id.change_view);
		mChangeView.init(this, isReload);
	}
	
	@Override
    protected void onResume(){
		super.onResume();
		mChangeView.onResume();
	}
	
	@Override
    protected void onPause(){
		super.onPause();
		mChangeView.onPause();
	}
}
