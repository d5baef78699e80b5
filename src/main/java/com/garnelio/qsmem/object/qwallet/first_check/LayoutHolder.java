/*
 * Builds the framed password panel for the first-check flow with three pieces: a prompt with a
 * QPayCodeView below it, an underlined forgot-password link, and a hidden button pinned to the
 * bottom of the frame. The constructors build nothing; a subclass calls init, which stores the
 * context and preferences before any child view is made. The package-visible fields let the
 * subclass attach its listeners once init has returned.
 */
package com.garnelio.qsmem.object.qwallet.first_check;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.utils.QPayCodeView;

public class LayoutHolder extends RelativeLayout{

	Context mContext;

	SharedPreferences mPrefs;

	RelativeLayout layout;
	LinearLayout layout2;

	Button sandButton;

	QPayCodeView codeView;

	TextView forgetText;

	public LayoutHolder(Context context) {
		super(context);
	}

	public LayoutHolder(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public void init(Context context){
		mContext = context;
		// Must be set before setPwdText, which reads the RateX ratio from these preferences.
		mPrefs = context.getSharedPreferences(SetResolution.UserData, context.MODE_PRIVATE);

		setPadding(Utils.convertDpToPixel(15, mContext), Utils.convertDpToPixel(15, mContext),
				Utils.convertDpToPixel(15, mContext), Utils.convertDpToPixel(15, mContext));

		// base RelativeLayout
		layout = new RelativeLayout(mContext);
		this.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setBackgroundResource(R.drawable.bg_frame_g);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		layout2 = new LinearLayout(mContext);
		// layout2 fills the frame, and its CENTER_HORIZONTAL gravity centers each stacked child,
		// including the fixed-width code view.
		layout.addView(layout2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout2.setGravity(Gravity.CENTER_HORIZONTAL);
		layout2.setOrientation(LinearLayout.VERTICAL);

		// Order matters only inside layout2: the prompt and code view come first and the forgot
		// link second. The button is placed in layout by rules.
		setPwdText();
		setForgetView();
		setSandButton();		
	}

	private void setForgetView(){
		forgetText = new TextView(mContext);
		LinearLayout.LayoutParams forgetParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		forgetParams.setMargins(0, Utils.convertDpToPixel(50, mContext), 0, 0);
		layout2.addView(forgetText, forgetParams);
		forgetText.setGravity(Gravity.CENTER_HORIZONTAL);

		SpannableString spanString = new SpannableString(mContext.getString(R.string.qpay_check_forget));
		// Underlines the whole localized text, whatever its length.
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		forgetText.setText(spanString);
		forgetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		forgetText.setTextColor(Color.BLACK);		
	}

	private void setSandButton(){
		sandButton = new Button(mContext);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(Utils.convertDpToPixel(120, mContext), Utils.convertDpToPixel(38, mContext));
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Pinned to the bottom of the frame and raised 100 dp, so it overlaps layout2 rather than
		// following its children.
		buttonParams.setMargins(0, 0, 0, Utils.convertDpToPixel(100, mContext));
		layout.addView(sandButton, buttonParams);
		sandButton.setText(R.string.qpay_setting_check);
		sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		sandButton.setTextColor(ContextCompat.getColor(mContext, R.color.black));
		sandButton.setBackgroundResource(R.drawable.bg_button_green);
		// Hidden from the start and never shown by this class.
		sandButton.setVisibility(View.GONE);
	}

	private void setPwdText(){
		TextView t = new TextView(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, Utils.convertDpToPixel(15, mContext), 0, 0);
		layout2.addView(t, layoutParams);
		t.setGravity(Gravity.CENTER);
		t.setText(R.string.qpay_change_pwd_empty);
		t.setTextColor(Color.parseColor("#404040"));
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		codeView = new QPayCodeView(mContext);
		LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(
				(int) (mPrefs.getFloat(SetResolution.RateX, 0) * 260),
				(int) (mPrefs.getFloat(SetResolution.RateX, 0) * 40));
		codeParams.setMargins(0, Utils.convertDpToPixel(15, mContext), 0, 0);
		layout2.addView(codeView, codeParams);
	}		
}
