/*
 * Wires up the offers screen. On creation it places the offer-list fragment in the container, and
 * tab selections swap in either that list or the serial-number fragment. The add button opens
 * ActivityCode with the goto_qrcode extra set to true. The view must be created with a
 * FragmentActivity context.
 */
package com.garnelio.qsmem.object.preferent.list;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.fragment.PreferentListFragment;
import com.garnelio.qsmem.fragment.SerialNumberFragment;

public class PreferentListView extends LayoutHolder{
	private String code;
	public PreferentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initLayout must come first, because init reads mTagView, addMore and fragmentL, which
		// are null until initLayout creates them.
		initLayout(context);
		init();
	}
	
	public PreferentListView(Context context){
		super(context);
		initLayout(context);
		init();
	}
	
	private void init(){
		
		initListener();
		
		// The cast needs a FragmentActivity context; any other context throws ClassCastException
		// here.
		FragmentTransaction fragmentTransaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(fragmentL.getId(), PreferentListFragment.newInstance());
        // commitAllowingStateLoss lets the swap go ahead even after the activity has saved its
        // state, but the change is then not kept in that saved state.
        fragmentTransaction.commitAllowingStateLoss();
	}
	
	private void initListener(){
		mTagView.setOnItemSelectListener(position -> {
				FragmentTransaction fragmentTransaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
		        switch (position) {
				case 0:
					fragmentTransaction.replace(fragmentL.getId(), PreferentListFragment.newInstance());
					
					AppApplication.logEvent("優惠兌換", "優惠領取", "優惠兌換_優惠領取_優惠序號領取");
					break;

				case 1:
					// code is read when the tab is tapped, so setCode only has to be called before
					// the user picks this tab. Until then null is passed.
					fragmentTransaction.replace(fragmentL.getId(), SerialNumberFragment.newInstance(code));
					
					AppApplication.logEvent("優惠兌換", "優惠領取", "優惠兌換_優惠領取_優惠活動領取");

					break;
				}
		        // Any position other than 0 or 1 commits an empty transaction, which leaves the
		        // current fragment in place.
		        fragmentTransaction.commitAllowingStateLoss();
		});
		
		addMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityCode.class);
				intent.putExtra("goto_qrcode", true);
				mContext.startActivity(intent);
			}
		});
	}
	
	public void onResume(){
	
	}
	
	public void setTagType(int type){
		mTagView.setTagType(type);
	}
	
	/**
	 * The stored code is used the next time the serial-number tab is chosen; a serial-number
	 * fragment already on screen keeps its old value.
	 */
	public void setCode(String code){
		this.code = code;
	}
}
