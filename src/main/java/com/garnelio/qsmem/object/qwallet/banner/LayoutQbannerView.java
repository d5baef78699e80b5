/*
 * Builds the banner's views. setView makes the QbannerView vertical and adds a ViewPager of
 * 345×100 scaled by the stored RateX. setPointView, called after ads arrive, adds below it a white
 * row with one dot per ad, where the dot at intCountPosition starts green.
 */
package com.garnelio.qsmem.object.qwallet.banner;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutQbannerView {
	
	void setView(InitQbannerView.ClassVariable variable) {
		variable.mQbannerView.setOrientation(LinearLayout.VERTICAL);
		
		variable.mViewPager = new ViewPager(variable.mContext);
		
		// Both sides scale by RateX, so the 345:100 ratio holds; RateX 3.0 gives 1035×300 px. If
		// RateX is not stored, the default of 0 gives zero size.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams((int) (345 * variable.mPrefs.getFloat(SetResolution.RateX, 0)), (int) (100 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
		variable.mQbannerView.addView(variable.mViewPager, mParams);
		
		
	}
	
	
	
	/**
	 * Needs listItem set, since it adds one dot per item. Each call adds another row to the
	 * banner.
	 */
	void setPointView(InitQbannerView.ClassVariable variable) {
		variable.pointLayout = new LinearLayout(variable.mContext);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		variable.pointLayout.setPadding(0, Utils.convertDpToPixel(10, variable.mContext), 0, Utils.convertDpToPixel(10, variable.mContext));
		variable.pointLayout.setBackgroundColor(Color.WHITE);
		variable.pointLayout.setGravity(Gravity.CENTER);
		variable.mQbannerView.addView(variable.pointLayout, mParams);
		
		for (int i = 0; i < variable.listItem.size(); i++) {
			View view = new View(variable.mContext);
			
			// Square dots of 10×RateX px, with 10 dp margins on the left and right.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (10 * variable.mPrefs.getFloat(SetResolution.RateX, 0)), (int) (10 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
			params.setMargins(Utils.convertDpToPixel(10, variable.mContext), 0, Utils.convertDpToPixel(10,  variable.mContext), 0);
			variable.pointLayout.addView(view, params);
			
			// Picks the starting highlight; onPageSelected later moves it.
			if (i == variable.intCountPosition) {
				view.setBackgroundResource(R.drawable.bg_point_green);
			} else {
				view.setBackgroundResource(R.drawable.bg_point_gray);
			}
		}
	}
	
}
