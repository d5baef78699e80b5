/*
 * Builds a padded settings panel entirely in code. A framed RelativeLayout fills the view and
 * holds a vertical, centred LinearLayout that stacks a prompt with a code-entry field, a second
 * prompt with a second field, and a row pairing a title with a toggle, while a button is pinned
 * near the bottom of the frame. The constructors build nothing; init(Context) must be called once,
 * and only after it are mContext, mPrefs, both code views, touchLayout, touchSwitch and sandButton
 * non-null for subclasses. Field and row sizes are scaled by a ratio stored in SharedPreferences,
 * while margins and padding are converted from dp.
 */
package com.garnelio.qsmem.object.qwallet.setting;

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

public class LayoutHolder extends RelativeLayout {

    /**
     * Assigned in init and null before it; the fields are package-private so the subclass in this
     * package can reach them.
     */
    Context mContext;
    /**
     * Preferences file named by SetResolution.UserData, read for the RateX scale factor.
     */
    SharedPreferences mPrefs;

    //Layout
    RelativeLayout layout_2;
    /**
     * Row holding the title and toggle, kept as a field so a subclass can hide the whole row at
     * once.
     */
    RelativeLayout touchLayout;
    LinearLayout layout2;

    //Password input
    QPayCodeView pwdView;
    QPayCodeView againView;
    /**
     * Added to layout_2 rather than layout2 so it can be anchored to the frame's bottom instead of
     * being stacked with the other children.
     */
    Button sandButton;
    //Button
    ToggleButton touchSwitch;

    /**
     * Leaves the view empty; the caller must run init afterwards.
     */
    public LayoutHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutHolder(Context context) {
        super(context);
    }

    /**
     * The helper calls run in this order because each appends to layout2, so the order sets the
     * vertical order on screen. A second call would add a second set of children.
     */
    public void init(Context context) {
        mContext = context;

        // Must be assigned before the helpers below, because they read RateX from it.
        mPrefs = context.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        RelativeLayout.LayoutParams headerParams;

        setPadding(Utils.convertDpToPixel(15f, mContext), Utils.convertDpToPixel(15f, mContext), Utils.convertDpToPixel(15f, mContext), Utils.convertDpToPixel(15f, mContext));
        layout_2 = new RelativeLayout(mContext);
        headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // layout2 is later given MATCH_PARENT so the horizontal centring applies across the
        // frame's full width.
        addView(layout_2, headerParams);

        layout_2.setBackgroundResource(R.drawable.bg_frame_g);
        layout_2.setGravity(Gravity.CENTER_HORIZONTAL);

        layout2 = new LinearLayout(mContext);
        headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout_2.addView(layout2, headerParams);
        layout2.setGravity(Gravity.CENTER_HORIZONTAL);
        layout2.setOrientation(LinearLayout.VERTICAL);


        setPwdText();
        setPwdAgainText();

        setTouchId();

        setSandButton();
    }

    private void setTouchId() {
        LinearLayout.LayoutParams btnParams;
        RelativeLayout.LayoutParams titleParams;

        touchLayout = new RelativeLayout(mContext);
        // Width is 260 × RateX pixels, truncated by the cast; for example, RateX 1.5 gives 390 px.
        // If the key is absent, the default 0f gives a width of 0.
        btnParams = new LinearLayout.LayoutParams((int) (260f * mPrefs.getFloat(SetResolution.RateX, 0f)), LayoutParams.WRAP_CONTENT);
        btnParams.setMargins(0, Utils.convertDpToPixel(30f, mContext), 0, 0);
        layout2.addView(touchLayout, btnParams);


        TextView txtTitle = new TextView(mContext);
        titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        touchLayout.addView(txtTitle, titleParams);


        txtTitle.setTextColor(Color.BLACK);
        txtTitle.setText(R.string.qpay_setting_touchid);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);


        View layoutToggle = View.inflate(mContext, R.layout.view_toggle_button, null);
        RelativeLayout.LayoutParams paramsToggleButton = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title keeps the default top-left position, so right-aligning the toggle puts the two
        // at opposite ends of the row.
        paramsToggleButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        touchLayout.addView(layoutToggle, paramsToggleButton);

        // Looked up inside the inflated layout; findViewById returns null if no view there has
        // that id.
        touchSwitch = (ToggleButton) layoutToggle.findViewById(R.id.view_toggle_button);
    }

    private void setSandButton() {
        RelativeLayout.LayoutParams paraButton;


        sandButton = new Button(mContext);
        // 120 × 38 dp, centred and lifted 100 dp above the frame's bottom edge by the margin
        // below.
        paraButton = new RelativeLayout.LayoutParams(Utils.convertDpToPixel(120f, mContext), Utils.convertDpToPixel(38f, mContext));
        paraButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paraButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paraButton.setMargins(0, 0, 0, Utils.convertDpToPixel(100f, mContext));
        layout_2.addView(sandButton, paraButton);

        sandButton.setText(R.string.qpay_setting_send);
        sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        sandButton.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        sandButton.setBackgroundResource(R.drawable.bg_button_green);
    }

    /**
     * The 30 dp top margin, against 15 dp for the first prompt, visually separates the
     * confirmation group from the first entry.
     */
    private void setPwdAgainText() {
        LinearLayout.LayoutParams paraText;
        TextView txt;

        txt = new TextView(mContext);
        paraText = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paraText.setMargins(0, Utils.convertDpToPixel(30f, mContext), 0, 0);
        layout2.addView(txt, paraText);

        txt.setGravity(Gravity.CENTER);
        txt.setText(R.string.pwd_setting_again);
        txt.setTextColor(Color.BLACK);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // 비밀번호 숫자패드 레이아웃
        layout2.addView(setPwdAgainView());
    }

    private void setPwdText() {
        LinearLayout.LayoutParams paraText;
        TextView txt;


        txt = new TextView(mContext);
        paraText = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paraText.setMargins(0, Utils.convertDpToPixel(15f, mContext), 0, 0);
        layout2.addView(txt, paraText);

        txt.setGravity(Gravity.CENTER);
        txt.setText(R.string.qpay_change_pwd_empty);
        txt.setTextColor(Color.BLACK);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // 비밀번호 숫자패드 레이아웃
        layout2.addView(setPwdView());
    }

    /**
     * Same size rules as setPwdView, but this field is not enabled here; the subclass enables it
     * once the first entry finishes.
     */
    private View setPwdAgainView() {
        LinearLayout.LayoutParams paraBtnKeyLayout;

        againView = new QPayCodeView(mContext);
        // Both sides scale by RateX; with RateX 1.5 the field is 390 × 60 px.
        paraBtnKeyLayout = new LinearLayout.LayoutParams((int) (260f * mPrefs.getFloat(SetResolution.RateX, 0f)),
                (int) (40f * mPrefs.getFloat(SetResolution.RateX, 0f)));
        paraBtnKeyLayout.setMargins(0, Utils.convertDpToPixel(15f, mContext), 0, 0);
        againView.setLayoutParams(paraBtnKeyLayout);

        return againView;
    }

    private View setPwdView() {
        LinearLayout.LayoutParams paraBtnKeyLayout;

        pwdView = new QPayCodeView(mContext);
        paraBtnKeyLayout = new LinearLayout.LayoutParams((int) (260f * mPrefs.getFloat(SetResolution.RateX, 0f)),
                (int) (40f * mPrefs.getFloat(SetResolution.RateX, 0f)));
        paraBtnKeyLayout.setMargins(0, Utils.convertDpToPixel(15f, mContext), 0, 0);
        pwdView.setLayoutParams(paraBtnKeyLayout);

        // Only the first field is enabled during construction, so entry starts there.
        pwdView.enable();

        return pwdView;
    }

}
