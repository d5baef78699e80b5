/*
 * Hosts a coupon wallet screen inside a QWalletView. init fills a shared ClassVariable with the
 * context and the view, and has LayoutQWalletView put a tag strip above a fragment container. It
 * then wires the strip so that each selection swaps the fragment shown in that container, and it
 * shows GiftFragment first. setTagType depends on init having run, because mTagView is only
 * created during it.
 */
package com.garnelio.qsmem.object.qwallet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.fragment.DiscountFragment;
import com.garnelio.qsmem.fragment.GiftFragment;
import com.garnelio.qsmem.fragment.ProductFragment;
import com.garnelio.qsmem.object.folder.tag.InitTagView;
import com.garnelio.qsmem.object.folder.tag.TagView;

public class InitQWalletView {
	
	/**
	 * Holds the state shared with LayoutQWalletView. It is created in init and completed by
	 * layout.setView.
	 */
	private ClassVariable variable;
	private LayoutQWalletView layout;


	
	void init(Context context, QWalletView view) {
		variable = new ClassVariable();
		variable.mContext = context;
		variable.mQWalletView = view;
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Activity.MODE_PRIVATE);

		layout = new LayoutQWalletView();
	    // Must come before initListener, since setView is what creates mTagView.
	    layout.setView(variable);
		
	    initListener();
	    
	    AppApplication.sandView("首頁_優惠券夾");
	    
	    // The cast requires the context to be a FragmentActivity, or it throws ClassCastException.
	    // replace finds the container by the id that setView assigned. commitAllowingStateLoss
	    // does not throw if the activity's state is already saved, but the change may then be
	    // lost.
	    FragmentTransaction mFragment = ((FragmentActivity) variable.mContext).getSupportFragmentManager().beginTransaction();
	    mFragment.replace(R.id.folder_fragment_layout, GiftFragment.newInstance());
	    mFragment.commitAllowingStateLoss();
	}
	

	/**
	 * Forwards to the tag strip; called through QWalletView after its constructor has already run
	 * init.
	 */
	void setTagType(int type) {
		variable.mTagView.setTagType(type);
	}
	
	
	
	private void initListener() {
		variable.mTagView.setOnItemSelectListener(new InitTagView.OnItemSelectListener() {
            @Override
            public void onSelect(int position) {
                FragmentTransaction mFragment = ((FragmentActivity) variable.mContext).getSupportFragmentManager().beginTransaction();
                // Positions 0, 1 and 2 map to gift, discount and product fragments. Any other
                // position commits an empty transaction, so the current fragment stays.
                switch (position) {
                
                case 0:
                	mFragment.replace(R.id.folder_fragment_layout, GiftFragment.newInstance());	
                	break;
                case 1:
                	mFragment.replace(R.id.folder_fragment_layout, DiscountFragment.newInstance());	
                	break;
                case 2:
                	mFragment.replace(R.id.folder_fragment_layout, ProductFragment.newInstance());	
                	break;
                default:
                	break;
                }
	            mFragment.commitAllowingStateLoss();
            }
        });
	}


	class ClassVariable {
		Context                     mContext;
		SharedPreferences           mPrefs;

		QWalletView                 mQWalletView;
		
		LinearLayout                contentL;
		
		TagView                     mTagView;
	}
}
