/*
 * Builds the password-change screen in code and stores the created views in the shared
 * ClassVariable for InitChangeView to use. setView fixes the build order. The title bar and send
 * button are added to the root first and given ids, then the scroll view is placed between them by
 * those ids. Only after that does the inner vertical content layout exist to receive the logo and
 * the three password rows. Each password row is a vertical block of a centered label, a masked
 * single-line EditText and a 2 dp black underline.
 */
package com.garnelio.qsmem.object.editInfo.change;

import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.editInfo.change.InitChangeView.ClassVariable;
import com.garnelio.qsmem.object.title.TitleView;

public class LayoutChangeView {

	/**
	 * Precondition: mContext and mChangeView are set in mVariable. On return, mTitleView,
	 * sandButton, contentLayout and the three EditText fields are filled in.
	 */
	void setView(ClassVariable mVariable) {

		// Lets the root view take focus itself, including in touch mode.
		mVariable.mChangeView.setFocusableInTouchMode(true);
		mVariable.mChangeView.setFocusable(true);
		mVariable.mChangeView.setBackgroundColor(Color.WHITE);
		// Order matters: setScrollView refers to the ids that setTitleView and setSandButton
		// assign. setLogoView and the row builders add into contentLayout, which setScrollView
		// creates. The rows appear top to bottom in call order: logo, old password, new password,
		// confirmation.
		setTitleView(mVariable);
		setSandButton(mVariable);
		setScrollView(mVariable);
		setLogoView(mVariable);
		setOldPasswordEdit(mVariable);
		setPasswordEdit(mVariable);
		setRePasswordEdit(mVariable);
	}

	private void setSandButton(ClassVariable mVariable) {

		mVariable.sandButton = new Button(mVariable.mContext);
		// The button is 130 by 40 dp, converted to pixels for this context's display.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				Utils.convertDpToPixel(130, mVariable.mContext),
				Utils.convertDpToPixel(40, mVariable.mContext));
		// The button is pinned to the bottom centre. Its 40 dp top margin keeps a gap between it
		// and the scroll area laid out above it, and its 20 dp bottom margin separates it from the
		// bottom edge.
		mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mParams.setMargins(0, Utils.convertDpToPixel(40, mVariable.mContext),
				0, Utils.convertDpToPixel(20, mVariable.mContext));
		mVariable.mChangeView.addView(mVariable.sandButton, mParams);
		mVariable.sandButton.setBackgroundResource(R.drawable.bg_button_green);
		mVariable.sandButton.setText(R.string.editinfo_button_sand);
		mVariable.sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mVariable.sandButton.setTextColor(ContextCompat.getColor(mVariable.mContext, R.color.black));
		mVariable.sandButton.setPadding(0, 0, 0, 0);
		// This id lets setScrollView anchor the scroll area above the button through
		// RelativeLayout.ABOVE.
		mVariable.sandButton.setId(R.id.change_sand);
	}

	/**
	 * Confirmation row, with the same structure as the other two rows but a 10 dp top margin
	 * instead of 20.
	 */
	private void setRePasswordEdit(ClassVariable mVariable) {
		LinearLayout mLinearLayout = new LinearLayout(mVariable.mContext);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(0, Utils.convertDpToPixel(10, mVariable.mContext),
				0, 0);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mVariable.contentLayout.addView(mLinearLayout, mParams);

		TextView mTextView = new TextView(mVariable.mContext);
		LinearLayout.LayoutParams mTParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTextView.setTextColor(ContextCompat.getColor(mVariable.mContext, R.color.black));
		mTextView.setText(R.string.change_text_repassword);
		mTextView.setGravity(Gravity.CENTER);
		mLinearLayout.addView(mTextView, mTParams);

		mVariable.rePassword = new EditText(mVariable.mContext);
		LinearLayout.LayoutParams mEParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mVariable.rePassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mVariable.rePassword.setTextColor(ContextCompat.getColor(mVariable.mContext, R.color.black));
		mVariable.rePassword.setHintTextColor(ContextCompat.getColor(mVariable.mContext, R.color.gray));
		// A transparent background replaces the default field styling, so the underline from
		// getLineView is the field's only visible border.
		mVariable.rePassword.setBackgroundColor(ContextCompat.getColor(mVariable.mContext, android.R.color.transparent));
		mVariable.rePassword.setGravity(Gravity.CENTER);
		mVariable.rePassword.setSingleLine();
		// Masks the characters as they are displayed; InitChangeView still reads the plain text
		// through getText.
		mVariable.rePassword.setTransformationMethod(new PasswordTransformationMethod());
		mLinearLayout.addView(mVariable.rePassword, mEParams);

		// Added without params, the underline keeps the full-width, 2 dp params set in
		// getLineView.
		mLinearLayout.addView(getLineView(mVariable));
	}

	/**
	 * New-password row, placed 20 dp below the old-password row.
	 */
	private void setPasswordEdit(ClassVariable mVariable) {
		LinearLayout mLinearLayout = new LinearLayout(mVariable.mContext);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(0, Utils.convertDpToPixel(20, mVariable.mContext),
				0, 0);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mVariable.contentLayout.addView(mLinearLayout, mParams);

		TextView mTextView = new TextView(mVariable.mContext);
		LinearLayout.LayoutParams mTParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTextView.setTextColor(ContextCompat.getColor(mVariable.mContext, R.color.black));
		mTextView.setText(R.string.change_text_password);
		mTextView.setGravity(Gravity.CENTER);
		mLinearLayout.addView(mTextView, mTParams);

		mVariable.password = new EditText(mVariable.mContext);
		LinearLayout.LayoutParams mEParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mVariable.password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mVariable.password.setTextColor(ContextCompat.getColor(mVariable.mContext, R.color.black));
		mVariable.password.setHintTextColor(ContextCompat.getColor(mVariable.mContext, R.color.gray));
		mVariable.password.setBackgroundColor(ContextCompat.getColor(mVariable.mContext, android.R.color.transparent));
		mVariable.password.setGravity(Gravity.CENTER);
		mVariable.password.setSingleLine();
		mVariable.password.setTransformationMethod(new PasswordTransformationMethod());
		mLinearLayout.addView(mVariable.password, mEParams);

		mLinearLayout.addView(getLineView(mVariable));
	}

	/**
	 * Old-password row, the first row below the logo, with a 20 dp top margin.
	 */
	private void setOldPasswordEdit(ClassVariable mVariable) {
		LinearLayout mLinearLayout = new LinearLayout(mVariable.mContext);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(0, Utils.convertDpToPixel(20, mVariable.mContext),
				0, 0);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mVariable.contentLayout.addView(mLinearLayout, mParams);

		TextView mTextView = new TextView(mVariable.mContext);
		LinearLayout.LayoutParams mTParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTextView.setTextColor(ContextCompat.getColor(mVariable.mContext, R.color.black));
		mTextView.setText(R.string.change_old_password);
		mTextView.setGravity(Gravity.CENTER);
		mLinearLayout.addView(mTextView, mTParams);

		mVariable.oldPassword = new EditText(mVariable.mContext);
		LinearLayout.LayoutParams mEParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mVariable.oldPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mVariable.oldPassword.setTextColor(ContextCompat.getColor(mVariable.mContext, R.color.black));
		mVariable.oldPassword.setHintTextColor(ContextCompat.getColor(mVariable.mContext, R.color.gray));
		mVariable.oldPassword.setBackgroundColor(ContextCompat.getColor(mVariable.mContext, android.R.color.transparent));
		mVariable.oldPassword.setGravity(Gravity.CENTER);
		mVariable.oldPassword.setSingleLine();
		mVariable.oldPassword.setTransformationMethod(new PasswordTransformationMethod());
		mLinearLayout.addView(mVariable.oldPassword, mEParams);

		mLinearLayout.addView(getLineView(mVariable));
	}

	/**
	 * Returns a new underline view on each call, since a View can have only one parent; its width
	 * matches the parent and its height is 2 dp.
	 */
	private View getLineView(ClassVariable mVariable) {
		View view = new View(mVariable.mContext);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Utils
						.convertDpToPixel(2, mVariable.mContext)));
		view.setBackgroundColor(ContextCompat.getColor(mVariable.mContext, R.color.black));
		return view;
	}

	@SuppressWarnings("unused")
	private void setTextView(ClassVariable mVariable) {
		TextView mTextView = new TextView(mVariable.mContext);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(0, Utils.convertDpToPixel(10, mVariable.mContext),
				0, 0);
		mVariable.contentLayout.addView(mTextView, mParams);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTextView.setTextColor(ContextCompat.getColor(mVariable.mContext, R.color.black));
		mTextView.setText(R.string.login_text);
	}

	/**
	 * The logo is 126 by 48 dp with a 10 dp bottom margin, and it is centred because contentLayout
	 * has CENTER_HORIZONTAL gravity.
	 */
	private void setLogoView(ClassVariable mVariable) {

		ImageView mImageView = new ImageView(mVariable.mContext);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				Utils.convertDpToPixel(126, mVariable.mContext),
				Utils.convertDpToPixel(48, mVariable.mContext));
		mParams.setMargins(0, 0, 0,
				Utils.convertDpToPixel(10, mVariable.mContext));
		mImageView.setLayoutParams(mParams);
		mImageView.setImageResource(R.mipmap.logo);
		mVariable.contentLayout.addView(mImageView, mParams);
	}

	/**
	 * MATCH_PARENT is bounded by the BELOW and ABOVE rules, so the scroll area fills only the band
	 * between the title bar and the button. The fields can scroll on small screens while the
	 * button stays visible.
	 */
	private void setScrollView(ClassVariable mVariable) {
		ScrollView mScrollView = new ScrollView(mVariable.mContext);
		RelativeLayout.LayoutParams mSParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mSParams.addRule(RelativeLayout.BELOW, R.id.change_title);
		mSParams.addRule(RelativeLayout.ABOVE, R.id.change_sand);
		mVariable.mChangeView.addView(mScrollView, mSParams);

		// contentLayout is the scroll view's single child, and all later rows are added into it.
		mVariable.contentLayout = new LinearLayout(mVariable.mContext);
		RelativeLayout.LayoutParams mLParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mScrollView.addView(mVariable.contentLayout, mLParams);
		mVariable.contentLayout.setOrientation(LinearLayout.VERTICAL);
		mVariable.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Adds 20 dp of padding on each of the four sides of the scrolled content.
		mVariable.contentLayout.setPadding(Utils.convertDpToPixel(20,
				mVariable.mContext), Utils.convertDpToPixel(20,
				mVariable.mContext), Utils.convertDpToPixel(20,
				mVariable.mContext), Utils.convertDpToPixel(20,
				mVariable.mContext));
	}

	/**
	 * The title bar spans the full width at its own height; its change_title id is what the scroll
	 * view's BELOW rule uses.
	 */
	private void setTitleView(ClassVariable mVariable) {

		mVariable.mTitleView = new TitleView(mVariable.mContext);
		RelativeLayout.LayoutParams mNParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mVariable.mChangeView.addView(mVariable.mTitleView, mNParams);

		mVariable.mTitleView.setId(R.id.change_title);
	}
}
