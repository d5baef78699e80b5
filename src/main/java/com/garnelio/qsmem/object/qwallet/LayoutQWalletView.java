/*
 * Builds the wallet's view tree: a vertical LinearLayout filling the QWalletView, with the tag
 * strip on top at its own height and a RelativeLayout below taking the rest. That lower layout
 * gets the folder_fragment_layout id, which InitQWalletView targets in its fragment transactions.
 */
package com.garnelio.qsmem.object.qwallet;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.folder.tag.TagView;

public class LayoutQWalletView {
	
	void setView(InitQWalletView.ClassVariable variable) {
		variable.contentL = new LinearLayout(variable.mContext);
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// RelativeLayout params are used because the parent QWalletView is a RelativeLayout.
		variable.mQWalletView.addView(variable.contentL, mParams);
		
		variable.contentL.setOrientation(LinearLayout.VERTICAL);
		
		variable.mTagView = new TagView(variable.mContext);
		LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		variable.contentL.addView(variable.mTagView, mParams1);
		
		RelativeLayout folder_fragment_layout = new RelativeLayout(variable.mContext);
		LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		variable.contentL.addView(folder_fragment_layout, mParams2);
		
		// The id must be set before any fragment transaction commits; InitQWalletView calls
		// setView before its first replace.
		folder_fragment_layout.setId(R.id.folder_fragment_layout);
	}
}
