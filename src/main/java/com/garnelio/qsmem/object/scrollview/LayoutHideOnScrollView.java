/*
 * Builds the view tree for HideOnScrollView into the shared HideOnScrollVariable. setView makes a
 * ScrollView holding a vertical LinearLayout column. setHeaderImage adds a header RelativeLayout
 * to that column, holding a hidden, centre-cropped ImageView.
 */
package com.garnelio.qsmem.object.scrollview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class LayoutHideOnScrollView {


	void setView(InitHideOnScrollView.HideOnScrollVariable variable) {
		setScrollView(variable);
	}


	private void setScrollView(InitHideOnScrollView.HideOnScrollVariable variable) {
		variable.mScrollView = new ScrollView(variable.mContext);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		variable.mHideOnScrollView.addView(variable.mScrollView, rllp);

		// A ScrollView allows only one direct child, so the header and the content both go into
		// this column.
		variable.contentLayout = new LinearLayout(variable.mContext);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		variable.mScrollView.addView(variable.contentLayout, lllp);

		variable.contentLayout.setOrientation(LinearLayout.VERTICAL);
	}

	void setHeaderImage(InitHideOnScrollView.HideOnScrollVariable variable) {
		variable.headerLayout = new RelativeLayout(variable.mContext);
		LinearLayout.LayoutParams lllp = null;
		// A base height of 0 lets the header wrap its children. Otherwise the header is fixed to
		// that height, which the scroll listener later changes through these layout params.
		if (variable.baseBannerHeight == 0) {
			lllp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			lllp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					variable.baseBannerHeight);
		}
		variable.contentLayout.addView(variable.headerLayout, lllp);

		variable.headerImage = new ImageView(variable.mContext);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		variable.headerLayout.addView(variable.headerImage, rllp);
		variable.headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Stays hidden until setBannerImageResource gives it an image.
		variable.headerImage.setVisibility(View.GONE);
	}
	
}
