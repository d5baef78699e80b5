/*
 * Builds the password-setup screen in code: a framed column with a password label and entry box, a
 * confirm label and entry box, a row holding a text label and a toggle switch, and a green button
 * pinned near the frame's bottom. Nothing is built until init runs, and init fills the shared
 * fields that a subclass then wires to listeners. Widths of the entry boxes and the toggle row
 * come from the RateX factor read from the UserData preferences, so a missing value makes them
 * zero wide.
 */
package com.garnelio.qsmem.object.qpay.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.zcw.togglebutton.ToggleButton;

/**
 * Fields are package-private so a subclass in this package can attach listeners and change
 * visibility after init has created them.
 */
public class LayoutHolder extends RelativeLayout {
    Context mContext;
    SharedPreferences mPrefs;

    RelativeLayout frameLayout;
    LinearLayout contentLayout;

    QPayCodeView pwdView,againView;

    Button sandButton;

    RelativeLayout touchLayout;
    ToggleButton touchSwitch;

    public LayoutHolder(Context context) {
        super(context);
    }

    public LayoutHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called once before any field is used; the constructors do not call it, so a subclass
     * has to. The calls at the end run in the order the rows should appear top to bottom, because
     * each one appends to contentLayout.
     */
    public void init(Context context){
        mContext     = context;
        mPrefs       = context.getSharedPreferences(SetResolution.UserData, 0);

        setPadding(Utils.convertDpToPixel(15,mContext),Utils.convertDpToPixel(15,mContext),Utils.convertDpToPixel(15,mContext),Utils.convertDpToPixel(15,mContext));

        frameLayout = new RelativeLayout(mContext);
        // -1 is MATCH_PARENT, so the frame fills this view inside the 15dp padding set above.
        this.addView(frameLayout, new LayoutParams(-1,-1));
        frameLayout.setBackgroundResource(R.drawable.bg_frame_g);
        frameLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        contentLayout = new LinearLayout(mContext);
        frameLayout.addView(contentLayout, new LayoutParams(-1,-1));
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Both entry rows are added before the toggle row, and the LinearLayout stacks children in
        // insertion order, so reordering these calls reorders the screen.
        setPwdText();
        setPwdAgainText();

        setTouchId();

        setSandButton();
    }

    private void setTouchId() {
        touchLayout = new RelativeLayout(mContext);
        // Width is 260 scaled by RateX, for example 260 × 1.5 = 390 px; with no stored RateX the
        // default 0.0 gives a width of 0.
        LinearLayout.LayoutParams set_layout = new LinearLayout.LayoutParams((int) (260 * mPrefs.getFloat(SetResolution.RateX, (float) 0.0)), LinearLayout.LayoutParams.WRAP_CONTENT);
        set_layout.setMargins(0, Utils.convertDpToPixel(30, mContext), 0, 0);
        contentLayout.addView(touchLayout, set_layout);

        TextView textView = new TextView(mContext);
        LayoutParams textLayout = new LayoutParams(-2, -2);
        touchLayout.addView(textView, textLayout);
        textView.setTextColor(Color.BLACK);
        textView.setText(R.string.qpay_setting_touchid);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        View toggleView= View.inflate(mContext, R.layout.view_toggle_button, null);
        LayoutParams button_layout=new LayoutParams(-2,-2);
        // Keeps the label at the left edge and pushes the inflated switch to the right edge of the
        // same row.
        button_layout.addRule(ALIGN_PARENT_RIGHT);
        touchLayout.addView(toggleView, button_layout);
        touchSwitch= (ToggleButton) toggleView.findViewById(R.id.view_toggle_button);
    }

    /**
     * The button goes into frameLayout, not contentLayout, so it sits at a fixed 100dp above the
     * frame's bottom rather than following the rows.
     */
    private void setSandButton() {
        sandButton = new Button(mContext);
        LayoutParams button_layout = new LayoutParams(Utils.convertDpToPixel(120,mContext),Utils.convertDpToPixel(38,mContext));
        button_layout.addRule(CENTER_HORIZONTAL);
        button_layout.addRule(ALIGN_PARENT_BOTTOM);
        button_layout.setMargins(0,0,0,Utils.convertDpToPixel(100,mContext));
        frameLayout.addView(sandButton, button_layout);
        sandButton.setText(R.string.qpay_setting_check);
        sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        sandButton.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        sandButton.setBackgroundResource(R.drawable.bg_button_green);
    }

    private void setPwdAgainText() {
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams textLayout =new LinearLayout.LayoutParams(-1, -2);
        textLayout.setMargins(0, Utils.convertDpToPixel(30, mContext), 0, 0);
        contentLayout.addView(textView, textLayout);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setText(R.string.qpay_setting_again_pwd);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // The entry box already carries its own LinearLayout.LayoutParams from setPwdAgainView, so
        // addView without params keeps that size and margin.
        View PwdAgainView=setPwdAgainView();
        contentLayout.addView(PwdAgainView);
    }

    private void setPwdText() {
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams textLayout =new LinearLayout.LayoutParams(-1, -2);
        textLayout.setMargins(0, Utils.convertDpToPixel(15, mContext), 0, 0);
        contentLayout.addView(textView, textLayout);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setText(R.string.qpay_setting_pwd);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        View PwdView=setPwdView();
        contentLayout.addView(PwdView);
    }

    private  View setPwdAgainView() {
        againView = new QPayCodeView(mContext);
        // Both sides scale by RateX: with RateX 2.0 the box is 520 × 80 px.
        LinearLayout.LayoutParams set_layout = new LinearLayout.LayoutParams((int) (260 * mPrefs.getFloat(SetResolution.RateX, (float) 0.0)), (int) (40 * mPrefs.getFloat(SetResolution.RateX, (float) 0.0)));
        set_layout.setMargins(0, Utils.convertDpToPixel(15, mContext), 0, 0);
        againView.setLayoutParams(set_layout);

        return againView;
    }

    private View setPwdView() {
        pwdView = new QPayCodeView(mContext);
        LinearLayout.LayoutParams set_layout = new LinearLayout.LayoutParams((int) (260 * mPrefs.getFloat(SetResolution.RateX, (float) 0.0)), (int) (40 * mPrefs.getFloat(SetResolution.RateX, (float) 0.0)));
        set_layout.setMargins(0, Utils.convertDpToPixel(15, mContext), 0, 0);
        pwdView.setLayoutParams(set_layout);

        // Only the first box is enabled here; the confirm box stays in its default state until a
        // subclass enables it.
        pwdView.enable();

        return pwdView;
    }
}
