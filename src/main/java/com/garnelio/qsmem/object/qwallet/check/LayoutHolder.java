/*
 * Builds, in code rather than XML, a padded password panel: a framed RelativeLayout filling the
 * view holds a vertical LinearLayout that stacks a prompt, a QPayCodeView, an underlined
 * forgot-password link and a warning hint row, plus a hidden button pinned to the bottom. The
 * constructors build nothing; a subclass must call init, which stores the context and preferences
 * first because the code view's size is read from them. The fields stay package-visible so the
 * subclass in this package can attach listeners to the code view, button and link once init
 * returns.
 */
package com.garnelio.qsmem.object.qwallet.check;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.utils.QPayCodeView;

public class LayoutHolder extends RelativeLayout{

	/**
	 * Set by init; every builder method below reads it, so none of them may run before init.
	 */
	Context mContext;
	
	SharedPreferences mPrefs;
	
	RelativeLayout layout;
	LinearLayout layout2;
	
	Button sandButton;
	
	QPayCodeView codeView;
	
	TextView forgetText;
	TextView hintText;
	
	ImageView warnIcon;
	
	public LayoutHolder(Context context) {
		super(context);
	}

	public LayoutHolder(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public void init(Context context){
		mContext = context;
		// Read here and used by setPwdText for the screen ratio, so it has to be assigned before
		// the builders run.
		mPrefs = context.getSharedPreferences(SetResolution.UserData, context.MODE_PRIVATE);
		
		setPadding(Utils.convertDpToPixel(15, mContext), Utils.convertDpToPixel(15, mContext),
					Utils.convertDpToPixel(15, mContext), Utils.convertDpToPixel(15, mContext));
		
		// base RelativeLayout
		layout = new RelativeLayout(mContext);
		this.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setBackgroundResource(R.drawable.bg_frame_g);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		layout2 = new LinearLayout(mContext);
		layout.addView(layout2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout2.setGravity(Gravity.CENTER_HORIZONTAL);
		layout2.setOrientation(LinearLayout.VERTICAL);
		
		// These calls fix the vertical order inside layout2: prompt and code view, then the forgot
		// link, then the hint row. The button goes into layout instead and is placed by rules, not
		// by this order.
		setPwdText();
		setForgetView();
		setHintText();
		setSandButton();		
	}
	
	private void setForgetView(){
		forgetText = new TextView(mContext);
		LinearLayout.LayoutParams forgetParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		forgetParams.setMargins(0, Utils.convertDpToPixel(50, mContext), 0, 0);
		layout2.addView(forgetText, forgetParams);
		forgetText.setGravity(Gravity.CENTER_HORIZONTAL);
		
		SpannableString spanString = new SpannableString(mContext.getString(R.string.qpay_check_forget));
		// A span from 0 to the full length underlines the whole localized string, whatever its
		// length.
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
		// Anchored to the bottom of layout and lifted 100 dp, so it floats over layout2 rather
		// than following its last child.
		buttonParams.setMargins(0, 0, 0, Utils.convertDpToPixel(100, mContext));
		layout.addView(sandButton, buttonParams);
		sandButton.setText(R.string.qpay_setting_check);
		sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		sandButton.setTextColor(ContextCompat.getColor(mContext, R.color.black));
		sandButton.setBackgroundResource(R.drawable.bg_button_green);
		// Starts as GONE and nothing in this class shows it, so its click listener fires only if a
		// caller changes the visibility.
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
		// Width and height are 260 and 40 scaled by the stored RateX factor, so RateX 1.5 gives
		// 390 by 60 pixels. If RateX was never saved, the default 0 yields a zero-size view.
		LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(
												(int) (mPrefs.getFloat(SetResolution.RateX, 0) * 260),
												(int) (mPrefs.getFloat(SetResolution.RateX, 0) * 40));
		codeParams.setMargins(0, Utils.convertDpToPixel(15, mContext), 0, 0);
		layout2.addView(codeView, codeParams);
	}		
	
	private void setHintText(){
		LinearLayout hintLayout = new LinearLayout(mContext);
		hintText = new TextView(mContext);
		warnIcon = new ImageView(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 16 dp side margins inset the hint row from the frame, and the 30 dp top margin
		// separates it from the forgot link above.
		layoutParams.setMargins(Utils.convertDpToPixel(16, mContext), Utils.convertDpToPixel(30, mContext), Utils.convertDpToPixel(16, mContext), 0);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(Utils.convertDpToPixel(20, mContext),Utils.convertDpToPixel(20, mContext) );
		// The icon is a fixed 20 by 20 dp square, shifted down 5 dp and kept 4 dp left of the
		// text.
		iconParams.setMargins(0, Utils.convertDpToPixel(5, mContext), Utils.convertDpToPixel(4, mContext), 0);
		
		hintLayout.setOrientation(LinearLayout.HORIZONTAL);
		hintLayout.addView(warnIcon, iconParams);
		// Added without params, so the text gets LinearLayout's default wrap-content size beside
		// the icon.
		hintLayout.addView(hintText);
		layout2.addView(hintLayout, layoutParams);
		
		warnIcon.setImageResource(R.drawable.icon_warn);
		hintText.setText(R.string.app_pwd_hint);
		hintText.setTextColor(Color.BLACK);
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);			
	}	
	
}
