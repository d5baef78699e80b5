/*
 * Builds the terms screen in code: a scrolling framed column holding a WebView that loads the
 * terms address from a string resource, a row with a round check box and its label, and a green
 * confirm button. init must be called to create these views; a subclass then reads checkBox and
 * toggles checkLayout and clickBtn. Sizes of the check box's inner circle and the button scale
 * with RateX from the UserData preferences, and a missing value makes them zero.
 */
package com.garnelio.qsmem.object.qpay.terms;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.object.checkbox.CircleCheckBox;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutHolder extends RelativeLayout {
    Context mContext;
    SharedPreferences mPrefs;

    LinearLayout layout;
    LinearLayout checkLayout;

    CircleCheckBox checkBox;
    Button clickBtn;

    public LayoutHolder(Context context) {
        super(context);
    }

    public LayoutHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(SetResolution.UserData, 0);

        setPadding(Utils.convertDpToPixel(15,context),Utils.convertDpToPixel(15,context),Utils.convertDpToPixel(15,context),Utils.convertDpToPixel(15,context));

        ScrollView scrollView = new ScrollView(context);
        this.addView(scrollView, new LinearLayout.LayoutParams(-1,-1));

        layout = new LinearLayout(context);
        // All content lives in this one vertical column so the terms text, check row and button
        // scroll together.
        scrollView.addView(layout, new LayoutParams(-1,-1));
        // Keeps the scrollbar visible instead of fading, signalling that the terms continue below.
        scrollView.setScrollbarFadingEnabled(false);
        layout.setBackgroundResource(R.drawable.bg_frame_g);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(Utils.convertDpToPixel(14,context),Utils.convertDpToPixel(14,context),Utils.convertDpToPixel(14,context),Utils.convertDpToPixel(14,context));

        WebView webView = new WebView(context);
        // -2 is WRAP_CONTENT, so the WebView's height follows the loaded page and the ScrollView
        // does the scrolling.
        layout.addView(webView, new LinearLayout.LayoutParams(-1, -2));
        webView.loadUrl(context.getString(R.string.QPAY服務條款));

        // Kept as a field so a subclass can hide the check row together with the button.
        checkLayout = new LinearLayout(context);
        LinearLayout.LayoutParams set_layout = new LinearLayout.LayoutParams(-1, -2);
        set_layout.setMargins(0, Utils.convertDpToPixel(15,context), 0, 0);
        layout.addView(checkLayout, set_layout);
        checkLayout.setGravity(Gravity.CENTER_VERTICAL);

        checkBox = new CircleCheckBox(context);
        LinearLayout.LayoutParams layout_width = new LinearLayout.LayoutParams(Utils.convertDpToPixel(30,context),Utils.convertDpToPixel(30,context));
        checkLayout.addView(checkBox, layout_width);

        checkBox.setCircleBorderColor(ContextCompat.getColor(context, R.color.green));
        checkBox.setInnerCircleColor(ContextCompat.getColor(context, R.color.green));
        checkBox.setOuterCircleColor(ContextCompat.getColor(context, R.color.green));

        checkBox.setBorderThickness(2);
        checkBox.setOuterCircleRadius(6);
        // Inner radius is 10 × RateX, for example 15 with RateX 1.5; with RateX missing the
        // default 0 gives a radius of 0.
        checkBox.setInnerCircleRadius(mPrefs.getFloat(SetResolution.RateX, (float) 0) * 10);

        TextView textView = new TextView(context);
        layout_width = new LinearLayout.LayoutParams(-2, -2);
        checkLayout.addView(textView, layout_width);
        textView.setText(R.string.qpay_terms_checkbox);

        clickBtn = new Button(context);
        // Button is 160 × 38 scaled by RateX, for example 320 × 76 px with RateX 2.0, and
        // zero-sized without a stored RateX.
        set_layout = new LinearLayout.LayoutParams((int) (160 * mPrefs.getFloat(SetResolution.RateX, (float) 0.0)), (int) (38 * mPrefs.getFloat(SetResolution.RateX, (float) 0.0)));
        set_layout.setMargins(0, Utils.convertDpToPixel(15,context), 0, Utils.convertDpToPixel(15,context));
        layout.addView(clickBtn, set_layout);
        clickBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        clickBtn.setTextColor(Color.BLACK);
        clickBtn.setText(R.string.alert_button_ok);
        clickBtn.setBackgroundResource(R.drawable.bg_button_green);
    }
}
