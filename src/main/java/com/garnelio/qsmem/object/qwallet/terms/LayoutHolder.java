/*
 * Builds, in code, a white full-screen layout: a scrolling WebView that shows a terms page, above
 * a bottom panel pinned to the parent's bottom edge. The panel holds a divider, a checkbox row
 * with a caption, a second divider, a hint line and two side-by-side buttons. The constructors
 * build nothing, so init must run first; it stores the context and the user-data preferences that
 * several sizes are read from. The created views are kept in package fields so a subclass can
 * attach listeners, change the hint and hide the panel, and pStatus and wStatus are left for a
 * subclass to fill.
 */
package com.garnelio.qsmem.object.qwallet.terms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutHolder extends RelativeLayout{
	
	Context mContext;
	
    SharedPreferences mPrefs;
    
	LinearLayout layout;
	
	LinearLayout buttonLayout;
	Button clickBtn;
	Button cancelBtn;
	
	LinearLayout checkLayout;
	CheckBox checkBox;
	
	LinearLayout bottomLayout;
	TextView hintText;
	
	String pStatus;	//QPay認證狀態
	String wStatus;	//QWallet認證
	
	/**
	 * Neither constructor creates child views, so every view field stays null until init runs; a
	 * subclass must call init before it touches them.
	 */
	public LayoutHolder(Context context) {
		super(context);
	}
    public LayoutHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }  
    
    public void init(Context context) {
		mContext = context;
		
		//儲存於手機內部資料庫
		mPrefs = mContext.getSharedPreferences(SetResolution.UserData, Activity.MODE_PRIVATE);
		
		setBackgroundColor(Color.parseColor("#FFFFFF"));	//設定背景顏色
		
		ScrollView scrollView = new ScrollView(mContext);
		// The scroll area spans the full width with a 13dp bottom margin; its vertical placement
		// is fixed later, once the bottom panel has an id to point at.
		RelativeLayout.LayoutParams sl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sl.setMargins(0, 0, 0, Utils.convertDpToPixel(13, mContext));
		addView(scrollView, sl);
		
		layout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollView.addView(layout, rl);
		scrollView.setScrollbarFadingEnabled(false);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		WebView mWebView = new WebView(mContext);
		LinearLayout.LayoutParams wl = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.addView(mWebView, wl);
		// Loads the page whose address is held in a string resource, inside the scrolling column
		// above the panel.
		mWebView.loadUrl(mContext.getString(R.string.QWALLET服務條款));
		
		/* 下方 */
		bottomLayout = new LinearLayout(mContext);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// The panel height is RateX from preferences times 185, in pixels. With RateX 1.5 it is
		// 277 px (277.5 truncated by the cast); if RateX was never saved, the default 0 gives a
		// zero-height panel.
		RelativeLayout.LayoutParams bll = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(mPrefs.getFloat(SetResolution.RateX, 0) * 185));
		bll.setMargins(Utils.convertDpToPixel(15, mContext), 0, Utils.convertDpToPixel(15, mContext), 0);
		// The fixed id lets the scroll area's ABOVE rule point at this panel. The rule is added to
		// sl after scrollView was added, and it still applies because the view holds that same
		// params object and RelativeLayout reads its rules when it lays out.
		bottomLayout.setId(4097);
		sl.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
		bll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(bottomLayout, bll);
		
		//第1條線
		View line01 = new View(mContext);
		// A 1dp-tall, full-width grey view serves as the divider line.
		LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, mContext));
		line01.setLayoutParams(ll1);
		line01.setBackgroundColor(Color.parseColor("#CDCDCD"));
		bottomLayout.addView(line01, ll1);
		
		//勾選
		checkLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams cyl = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		cyl.setMargins(Utils.convertDpToPixel(2, mContext), Utils.convertDpToPixel(15, mContext), 0, Utils.convertDpToPixel(15, mContext));
		bottomLayout.addView(checkLayout, cyl);
		checkLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		// A 30dp square checkbox drawn with a custom drawable; a subclass reads its checked state
		// when the agree button is tapped.
		checkBox = new CheckBox(mContext);
		checkBox.setButtonDrawable(R.drawable.bg_checkbox);
		LinearLayout.LayoutParams cbl = new LinearLayout.LayoutParams(Utils.convertDpToPixel(30, mContext), Utils.convertDpToPixel(30, mContext));
		checkLayout.addView(checkBox, cbl);
		
		TextView desc = new TextView(mContext);
		LinearLayout.LayoutParams dl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkLayout.addView(desc, dl);
		desc.setText(R.string.qwallet_terms_checkbox);
		desc.setTextColor(Color.parseColor("#404040"));
		
		//第2條線
		View line02 = new View(mContext);
		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, mContext));
		line02.setLayoutParams(ll2);
		line02.setBackgroundColor(Color.parseColor("#CDCDCD"));
		bottomLayout.addView(line02, ll2);
		
		//提示敘述
		hintText = new TextView(mContext);
		LinearLayout.LayoutParams hl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hl.setMargins(0, Utils.convertDpToPixel(9, mContext), 0, 0);
		bottomLayout.addView(hintText, hl);
		hintText.setText(R.string.qwallet_hint_first_use);
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		hintText.setTextColor(Color.parseColor("#E96825"));
		
		//按鈕
		buttonLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams mbl = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomLayout.addView(buttonLayout, mbl);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		clickBtn = new Button(mContext);
		// Both buttons are 120 by 41 times RateX: with RateX 2 each is 240 by 82 px, and with no
		// RateX saved they shrink to 0. The margins leave 16dp between the buttons and 20dp above
		// them.
		LinearLayout.LayoutParams bl = new LinearLayout.LayoutParams((int)(mPrefs.getFloat(SetResolution.RateX, 0) * 120), (int)(mPrefs.getFloat(SetResolution.RateX, 0) * 41));
		bl.setMargins(0, Utils.convertDpToPixel(20, mContext), Utils.convertDpToPixel(8, mContext), Utils.convertDpToPixel(5, mContext));
		buttonLayout.addView(clickBtn, bl);
		
		cancelBtn = new Button(mContext);
		LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams((int)(mPrefs.getFloat(SetResolution.RateX, 0) * 120), (int)(mPrefs.getFloat(SetResolution.RateX, 0) * 41));
		cl.setMargins(Utils.convertDpToPixel(8, mContext), Utils.convertDpToPixel(20, mContext), 0, Utils.convertDpToPixel(5, mContext));
		buttonLayout.addView(cancelBtn, cl);
		
		//設定按鈕文字大小、顏色、名稱、背景
		clickBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		clickBtn.setTextColor(Color.parseColor("#758407"));
		clickBtn.setText(R.string.alert_button_agree);
		clickBtn.setBackgroundResource(R.drawable.bg_button_green2);
		
		cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		cancelBtn.setTextColor(Color.parseColor("#FFFFFF"));
		cancelBtn.setText(R.string.alert_button_cancel);
		cancelBtn.setBackgroundResource(R.drawable.bg_button_gray3);
	}
}
