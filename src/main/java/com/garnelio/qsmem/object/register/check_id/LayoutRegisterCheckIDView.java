/*
 * Builds the register check-ID screen in code inside the root LinearLayout held by the shared
 * ClassVariable, and stores each created widget back into that variable so other code can reach
 * it. setView runs the builders in a fixed order. First it adds a TitleView and a padded
 * RelativeLayout content area. Then it adds a centered vertical editLayout to that area and
 * appends a logo, the ID field, the bith field, a hidden repw field and the sandButton to it, so
 * the call order sets the on-screen order. Each field section is a vertical group of a centered
 * caption, a borderless single-line EditText and a 1 dp gray underline.
 */
package com.garnelio.qsmem.object.register.check_id;

import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.title.TitleView;

public class LayoutRegisterCheckIDView {
	/**
	 * The order of calls matters. setScrollView creates contentLayout, which editLayout is added
	 * to, and every field builder adds to editLayout, so they can only run after it is created.
	 */
	void setView(InitRegisterCheckIDView.ClassVariable variable){
		variable.mRegisterCheckIDView.setOrientation(LinearLayout.VERTICAL);
		variable.mRegisterCheckIDView.setBackgroundColor(Color.WHITE);
		setTitleView(variable);
		setScrollView(variable);

		variable.editLayout= new LinearLayout(variable.mContext);
		// editLayout sits inside a RelativeLayout, so it needs RelativeLayout params; MATCH_PARENT
		// in both directions makes it fill the padded content area.
		RelativeLayout.LayoutParams EditLayoutLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		variable.contentLayout.addView(variable.editLayout,EditLayoutLayoutParams);
		variable.editLayout.setOrientation(LinearLayout.VERTICAL);
		// CENTER_HORIZONTAL is what centers the fixed-width logo and the wrap-width button. The
		// full-width field sections do not depend on it.
		variable.editLayout.setGravity(Gravity.CENTER_HORIZONTAL);



		setLogoView(variable);
		setIdEdit(variable);
		setBithEdit(variable);
		setRePassword(variable);
		setLoginButton(variable);
	}
	/**
	 * Added last, so the button sits below every field section. Its height is fixed at 40 dp with
	 * a 40 dp top margin, and its width wraps the text plus 15 dp of padding on each side. Only
	 * its look is set here.
	 */
	private void setLoginButton(InitRegisterCheckIDView.ClassVariable variable){
		variable.sandButton =new Button(variable.mContext);
		LinearLayout.LayoutParams ButtonParams= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Utils.convertDpToPixel(40, variable.mContext));
		ButtonParams.setMargins(0, Utils.convertDpToPixel(40, variable.mContext), 0, 0);
		variable.editLayout.addView(variable.sandButton, ButtonParams);
		variable.sandButton.setBackgroundResource(R.drawable.bg_button_green);
		variable.sandButton.setText(R.string.check_id_button);
		variable.sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		variable.sandButton.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
		variable.sandButton.setPadding( Utils.convertDpToPixel(15, variable.mContext),0, Utils.convertDpToPixel(15, variable.mContext), 0);

	}
	/**
	 * Returns a new View on each call, because a view can have only one parent; every field
	 * section therefore gets its own 1 dp, full-width gray underline.
	 */
	private View getLineView(InitRegisterCheckIDView.ClassVariable variable){
		View view=new View(variable.mContext);
		LinearLayout.LayoutParams LineLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, variable.mContext));
		view.setLayoutParams(LineLayoutParams);
		view.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray));
		return view;
	}
	/**
	 * Builds the repw section the same way as the other fields, but stores its container in
	 * rebithLayout so its visibility can be changed later. The EditText masks its input.
	 */
	private void setRePassword(InitRegisterCheckIDView.ClassVariable variable){
		variable.rebithLayout = new LinearLayout(variable.mContext);
		LinearLayout.LayoutParams RebithLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		RebithLayoutParams.setMargins(0, Utils.convertDpToPixel(10, variable.mContext), 0, 0);
		variable.rebithLayout.setOrientation(LinearLayout.VERTICAL);
		variable.editLayout.addView(variable.rebithLayout, RebithLayoutParams);


		TextView textView =  new TextView(variable.mContext);
		LinearLayout.LayoutParams TextViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
		textView.setText(R.string.check_id_repw_title);
		textView.setGravity(Gravity.CENTER);
		variable.rebithLayout.addView(textView, TextViewParams);

		variable.repwEdit = new EditText(variable.mContext);
		LinearLayout.LayoutParams EdittextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		variable.repwEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		variable.repwEdit.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
		variable.repwEdit.setHintTextColor(ContextCompat.getColor(variable.mContext, R.color.gray));
		variable.repwEdit.setBackgroundColor(ContextCompat.getColor(variable.mContext, android.R.color.transparent));
		variable.repwEdit.setGravity(Gravity.CENTER);
		variable.repwEdit.setSingleLine(true);
		variable.repwEdit.setHint(R.string.check_id_repw_hint);
		// PasswordTransformationMethod only changes what is drawn. The text read back from
		// repwEdit is the typed text.
		variable.repwEdit.setTransformationMethod(new PasswordTransformationMethod());
		variable.rebithLayout.addView(variable.repwEdit, EdittextParams);
		variable.rebithLayout.addView(getLineView(variable));
		// GONE, not INVISIBLE, so the section takes no space and the button follows the bith
		// section directly until something shows this layout.
		variable.rebithLayout.setVisibility(View.GONE);
	}
	/**
	 * Same structure as the repw section: a caption, a masked single-line EditText and an
	 * underline. The container is kept in bithLayout so its visibility can be switched later.
	 */
	private void setBithEdit(InitRegisterCheckIDView.ClassVariable variable){
		variable.bithLayout = new LinearLayout(variable.mContext);
		LinearLayout.LayoutParams BithLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		BithLayoutParams.setMargins(0, Utils.convertDpToPixel(10, variable.mContext), 0, 0);
		variable.bithLayout.setOrientation(LinearLayout.VERTICAL);
		variable.editLayout.addView(variable.bithLayout, BithLayoutParams);


		TextView textView =  new TextView(variable.mContext);
		LinearLayout.LayoutParams TextViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
		textView.setText(R.string.check_id_bith_title);
		textView.setGravity(Gravity.CENTER);
		variable.bithLayout.addView(textView, TextViewParams);

		variable.bithEdit = new EditText(variable.mContext);
		LinearLayout.LayoutParams EdittextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		variable.bithEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		variable.bithEdit.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
		variable.bithEdit.setHintTextColor(ContextCompat.getColor(variable.mContext, R.color.gray));
		variable.bithEdit.setBackgroundColor(ContextCompat.getColor(variable.mContext, android.R.color.transparent));
		variable.bithEdit.setGravity(Gravity.CENTER);
		variable.bithEdit.setSingleLine(true);
		variable.bithEdit.setHint(R.string.check_id_bith_hint);
		variable.bithEdit.setTransformationMethod(new PasswordTransformationMethod());
		variable.bithLayout.addView(variable.bithEdit, EdittextParams);
		variable.bithLayout.addView(getLineView(variable));

	}
	/**
	 * The container here is a local that is not stored, so only idEdit is reachable afterwards.
	 * This section has a 20 dp top margin, against 10 dp for the sections below, and its input is
	 * not masked.
	 */
	private void setIdEdit(InitRegisterCheckIDView.ClassVariable variable){
		LinearLayout idLayout = new LinearLayout(variable.mContext);
		LinearLayout.LayoutParams IdLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		IdLayoutParams.setMargins(0, Utils.convertDpToPixel(20, variable.mContext), 0, 0);
		idLayout.setOrientation(LinearLayout.VERTICAL);
		variable.editLayout.addView(idLayout, IdLayoutParams);


		TextView textView =  new TextView(variable.mContext);
		LinearLayout.LayoutParams TextViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
		textView.setText(R.string.check_id_id_title);
		textView.setGravity(Gravity.CENTER);
		idLayout.addView(textView, TextViewParams);

		variable.idEdit = new EditText(variable.mContext);
		LinearLayout.LayoutParams EdittextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		variable.idEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		variable.idEdit.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
		variable.idEdit.setHintTextColor(ContextCompat.getColor(variable.mContext, R.color.gray));
		variable.idEdit.setBackgroundColor(ContextCompat.getColor(variable.mContext, android.R.color.transparent));
		variable.idEdit.setGravity(Gravity.CENTER);
		variable.idEdit.setSingleLine(true);
		variable.idEdit.setHint(R.string.check_id_id_hint);
		idLayout.addView(variable.idEdit, EdittextParams);
		idLayout.addView(getLineView(variable));
	}
	/**
	 * The logo has a fixed size of 126 by 48 dp, with a 10 dp gap below it before the ID section.
	 */
	private void setLogoView(InitRegisterCheckIDView.ClassVariable variable){
		ImageView ImageView = new ImageView(variable.mContext);
		LinearLayout.LayoutParams ImageViewParams = new LinearLayout.LayoutParams( Utils.convertDpToPixel(126, variable.mContext), Utils.convertDpToPixel(48, variable.mContext));
		ImageViewParams.setMargins(0, 0, 0, Utils.convertDpToPixel(10, variable.mContext));
		ImageView.setImageResource(R.mipmap.logo);
		variable.editLayout.addView(ImageView,ImageViewParams);

	}

	/**
	 * Creates a plain RelativeLayout as the content area. It requests the full width and height
	 * under the title and keeps 20 dp of padding on every side.
	 */
	private void setScrollView(InitRegisterCheckIDView.ClassVariable variable){
		variable.contentLayout = new RelativeLayout(variable.mContext);
		LinearLayout.LayoutParams ContentViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		variable.mRegisterCheckIDView.addView(variable.contentLayout, ContentViewParams);
		variable.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		variable.contentLayout.setPadding(Utils.convertDpToPixel(20, variable.mContext), Utils.convertDpToPixel(20, variable.mContext),
				Utils.convertDpToPixel(20, variable.mContext), Utils.convertDpToPixel(20, variable.mContext));

	}
	/**
	 * Added before the content area, so the title is the root's first child and sits at the top.
	 */
	private void setTitleView(InitRegisterCheckIDView.ClassVariable variable) {
		variable.mTitleView=new TitleView(variable.mContext);
		LinearLayout.LayoutParams TitleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		variable.mRegisterCheckIDView.addView(variable.mTitleView,TitleLayoutParams);
		variable.mTitleView.setTitle(variable.mContext.getString(R.string.before_register_button_old),true);
	}


}
