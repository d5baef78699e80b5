/*
 * Builds the view tree for InitCodeView into its shared ClassVariable: a title, then a tab bar,
 * then a frame filling the rest of the height. Both panels are placed full-size on top of each
 * other in that frame and start hidden, so nothing shows there until a tab selection makes one
 * visible.
 */
package com.garnelio.qsmem.object.code;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.code.barcode.BarcodeView;
import com.garnelio.qsmem.object.code.screen.ScreenView;
import com.garnelio.qsmem.object.code.tag.TagView;
import com.garnelio.qsmem.object.title.TitleView;

public class LayoutCodeView {

	void setView(InitCodeView.ClassVariable variable) {
		variable.mCodeView.setOrientation(LinearLayout.VERTICAL);
		// Letting the root take focus in touch mode keeps it focusable on touch screens as well.
		variable.mCodeView.setFocusableInTouchMode(true);
		variable.mCodeView.setFocusable(true);
		variable.mCodeView.setBackgroundColor(Color.WHITE);
		variable.mCodeView.setGravity(Gravity.CENTER_HORIZONTAL);
		// 設置標題
		setTitleView(variable);
		// 設置選單
		setTagView(variable);

		// 設置fragment
		variable.fLayout = new RelativeLayout(variable.mContext);
		// With WRAP_CONTENT siblings added first, MATCH_PARENT here lets the frame fill the height
		// left below the title and tab bar.
		LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// A fixed id lets other code look up this frame by R.id.code_layout_fragment.
		variable.fLayout.setId(R.id.code_layout_fragment);
		variable.mCodeView.addView(variable.fLayout, fParams);

		// 設置barcode
		variable.mBarcodeView = new BarcodeView(variable.mContext);
		RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		variable.fLayout.addView(variable.mBarcodeView, bParams);
		// Hidden at first; InitCodeView's tab 0 handler shows it and calls onResume.
		variable.mBarcodeView.setVisibility(View.GONE);

		// 設置掃描功能
		variable.mScreenView = new ScreenView(variable.mContext);
		RelativeLayout.LayoutParams sParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		variable.fLayout.addView(variable.mScreenView, sParams);
		// Hidden at first; tabs 1 and 2 show it, and showing it hides the barcode panel.
		variable.mScreenView.setVisibility(View.GONE);
	}

	/*
	 * 設置TagView
	 */
	private void setTagView(InitCodeView.ClassVariable variable) {
		variable.mTagView = new TagView(variable.mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		variable.mCodeView.addView(variable.mTagView, params);
	}

	/*
	 * 設置Title
	 */
	private void setTitleView(InitCodeView.ClassVariable variable) {
		variable.mTitleView = new TitleView(variable.mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		variable.mCodeView.addView(variable.mTitleView, params);
	}
}
