/*
 * Builds, entirely in code, a padded framed panel holding one vertical column: an instruction
 * header, a labelled OTP code entry, an underlined resend text, two labelled password code entries
 * and a confirm button. The constructors build nothing; init must run once before the fields
 * layout2, otpView, newView, againgView, resand and sandButton are non-null, and a subclass reads
 * those fields to attach behaviour. Each private helper appends to layout2, so the call order
 * inside init is the on-screen order from top to bottom. Code-entry sizes come from a scale factor
 * kept in shared preferences, while margins and padding are converted from dp.
 */
package com.garnelio.qsmem.object.qpay.forget.otp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.utils.QPayCodeView;

public class LayoutHolder extends RelativeLayout {
    Context mContext;
    /**
     * Preferences stored under SetResolution.UserData; read here only for the RateX scale, and by
     * the subclass for member data sent with requests.
     */
    SharedPreferences mPrefs;
    RelativeLayout layout;
    LinearLayout layout2;
    /**
     * Three code-entry views in screen order; init calls enable() only on otpView, and QPayOTPView
     * enables the other two later.
     */
    QPayCodeView otpView, newView, againgView;
    TextView resand;
    Button sandButton;

    /**
     * Neither constructor creates children, so a caller that skips init gets an empty view and
     * null fields.
     */
    public LayoutHolder(Context context) {
        super(context);
    }

    public LayoutHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 目標：初始化
     */
    public void init(Context mContext) {
        // Stored first because every helper below reads mContext to convert dp and to create
        // views.
        this.mContext = mContext;
        mPrefs = mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        // 15dp on each side separates the framed background from the edges of this view.
        setPadding(Utils.convertDpToPixel(15, mContext), Utils.convertDpToPixel(15, mContext),
                Utils.convertDpToPixel(15, mContext), Utils.convertDpToPixel(15, mContext));
        layout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(layout, params);
        layout.setBackgroundResource(R.drawable.bg_frame_g);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(Utils.convertDpToPixel(12, mContext), Utils.convertDpToPixel(12, mContext),
                Utils.convertDpToPixel(12, mContext), 0);

        // layout2 fills the framed layout and stacks its children vertically, centred
        // horizontally; every helper adds to it rather than to layout.
        layout2 = new LinearLayout(mContext);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(layout2, params2);
        layout2.setGravity(Gravity.CENTER_HORIZONTAL);
        layout2.setOrientation(LinearLayout.VERTICAL);
        // Reordering these calls reorders the column, because each helper appends its views to the
        // end of layout2.
        setTextView();
        setOtpView();
        setReSandView();
        setNewPwd();
        setAgainPwd();

        setSandButton();
    }

    /**
     * Added last, so it sits 17dp below the confirmation code view at a fixed 120 by 38 dp.
     */
    private void setSandButton() {
        sandButton = new Button(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.convertDpToPixel(120, mContext), Utils.convertDpToPixel(38, mContext));
        params.setMargins(0, Utils.convertDpToPixel(17, mContext), 0, 0);
        layout2.addView(sandButton, params);
        sandButton.setText(R.string.qpay_setting_check);
        sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        sandButton.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        sandButton.setBackgroundResource(R.drawable.bg_button_green);
    }

    /**
     * The resend text has a fixed 40dp height and sits 17dp below the OTP code view.
     */
    private void setReSandView() {
        resand = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.convertDpToPixel(40, mContext));
        params.setMargins(0, Utils.convertDpToPixel(17, mContext), 0, 0);
        layout2.addView(resand, params);
        resand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        resand.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        SpannableString spannable = new SpannableString(mContext.getString(R.string.qpay_otp_otp_resand));
        // The span runs from 0 to the full length, so the whole resend string is underlined, not
        // just part of it.
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
        resand.setText(spannable);
    }

    /**
     * Adds the label and code view for the confirmation entry, 25dp below the new-password code
     * view.
     */
    private void setAgainPwd() {
        TextView header = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, Utils.convertDpToPixel(25, mContext), 0, 0);
        layout2.addView(header, params);
        header.setText(R.string.qpay_otp_otp_new_pwd);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(0xff000000);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        againgView = new QPayCodeView(mContext);
        // Size is in raw pixels: 260 and 40 multiplied by RateX and truncated, e.g. RateX 1.5
        // gives 390 by 60 px; if RateX was never stored the default 0 yields a 0 by 0 view.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) (260 * mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (40 * mPrefs.getFloat(SetResolution.RateX, 0)));
        params2.setMargins(0, Utils.convertDpToPixel(15, mContext), 0, 0);
        layout2.addView(againgView, params2);
    }

    /**
     * The 40dp top margin sets the password section apart from the resend text above it.
     */
    private void setNewPwd() {
        TextView header = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, Utils.convertDpToPixel(40, mContext), 0, 0);
        layout2.addView(header, params);
        header.setText(R.string.qpay_otp_otp_new_pwd);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(0xff000000);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        newView = new QPayCodeView(mContext);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) (260 * mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (40 * mPrefs.getFloat(SetResolution.RateX, 0)));
        params2.setMargins(0, Utils.convertDpToPixel(15, mContext), 0, 0);
        layout2.addView(newView, params2);
    }

    private void setOtpView() {
        TextView header = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, Utils.convertDpToPixel(15, mContext), 0, 0);
        layout2.addView(header, params);
        header.setText(R.string.qpay_otp_otp_text);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(0xff000000);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Same RateX scaling as the other two code views, so all three share one width and height.
        otpView = new QPayCodeView(mContext);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) (260 * mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (40 * mPrefs.getFloat(SetResolution.RateX, 0)));
        params2.setMargins(0, Utils.convertDpToPixel(15, mContext), 0, 0);
        layout2.addView(otpView, params2);
        // Only this code view is enabled when the panel is built; the subclass enables the next
        // one after each code is finished.
        otpView.enable();
    }

    /**
     * First child of layout2, so it gets no top margin and opens the column.
     */
    private void setTextView() {
        TextView header = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout2.addView(header, params);
        header.setText(R.string.qpay_otp_text);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(0xff000000);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }
}
