/*
 * Hands the registration data stored under registry_data in the launching intent to the
 * RegisterCheckIDView in its layout. A missing extra yields null, which is passed on unchanged.
 */
package com.garnelio.qsmem.activity;

import android.os.Bundle;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.result.ItemResultRegister;
import com.garnelio.qsmem.object.register.check_id.RegisterCheckIDView;
import com.garnelio.qsmem.utils.AppActivity;

public class ActivityCheckID extends AppActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_id);
		
		/** init **/
		ItemResultRegister itemResultRegistry	= (ItemResultRegister)getIntent().getSerializableExtra("registry_data");
		
		RegisterCheckIDView mCheckIDView 	= (RegisterCheckIDView)findViewById(R.id.register_check_id_view);
		mCheckIDView.setItemData(itemResultRegistry);
	}
}
