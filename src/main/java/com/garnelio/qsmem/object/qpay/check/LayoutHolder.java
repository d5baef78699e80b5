/*
 * Builds, all in code, a framed card for entering a QPay code: a title, a code entry view,
 * underlined forgot-code text, a warning hint row and a hidden button. The constructors create no
 * children and leave mContext and mPrefs null, so init must be called after construction before
 * any field is used. The child views are kept in package-private fields for other code in the
 * package to reach.
 */
package com.garnelio.qsmem.object.qpay.check;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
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

public class LayoutHolder extends RelativeLayout {
    /**
     * Framed container that fills this view; it holds the vertical column and the bottom-anchored
     * button.
     */
    RelativeLayout layout;
    /**
     * Vertical column whose children stack in the order init adds them.
     */
    LinearLayout layout2;
    Context mContext;
    /**
     * Preferences file named by SetResolution.UserData, also the source of the RateX scale factor.
     */
    SharedPreferences mPrefs;
    Button sandButton;
    TextView hintText;
    ImageView warnIcon;
    TextView forgetText;

    QPayCodeView codeView;

    public LayoutHolder(Context context) {
        super(context);
    }

    public LayoutHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context) {
        this.mContext = context;
        mPrefs = mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        // 15 dp padding on every side, converted to pixels for this device.
        this.setPadding(Utils.convertDpToPixel(15, mContext), Utils.convertDpToPixel(15, mContext), Utils.convertDpToPixel(15, mContext), Utils.convertDpToPixel(15, mContext));

        layout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(layout, rlp);
        layout.setBackgroundResource(R.drawable.bg_frame_g);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        layout2 = new LinearLayout(mContext);
        RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(layout2, rlp4);
        layout2.setGravity(Gravity.CENTER_HORIZONTAL);
        layout2.setOrientation(LinearLayout.VERTICAL);

        // These calls set the top-to-bottom order in layout2: title and code view, forgot text,
        // then hint row. The button goes into layout instead and is placed by rules, so where its
        // call sits does not change its position.
        setPwdText();

        setForgetView();

        setHintText();

        setSandButton();

    }

    private void setForgetView(){
        forgetText=new TextView(mContext);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.setMargins(0, Utils.convertDpToPixel(50, mContext),0,0);
        layout2.addView(forgetText, lllp);
        forgetText.setGravity(Gravity.CENTER_HORIZONTAL);

        SpannableString spannableString=new SpannableString(mContext.getString(R.string.qpay_check_forget));
        // Underlines the whole string, from index 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        forgetText.setText(spannableString);
        forgetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        forgetText.setTextColor(Color.BLACK);
    }

    private void setSandButton() {
        sandButton = new Button(mContext);
        // 120 x 38 dp, centred and lifted 100 dp above the frame bottom; it starts GONE, so it
        // shows only after other code makes it visible.
        RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(Utils.convertDpToPixel(120, mContext), Utils.convertDpToPixel(38, mContext));
        rlp5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp5.setMargins(0, 0, 0, Utils.convertDpToPixel(100, mContext));
        layout.addView(sandButton, rlp5);
        sandButton.setText(R.string.qpay_setting_check);
        sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        sandButton.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        sandButton.setBackgroundResource(R.drawable.bg_button_green);
        sandButton.setVisibility(GONE);
    }

    private void setPwdText(){
        TextView pwdText=new TextView(mContext);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.setMargins(0, Utils.convertDpToPixel(15, mContext),0,0);
        layout2.addView(pwdText, lllp);
        pwdText.setGravity(Gravity.CENTER);
        pwdText.setText(R.string.qpay_check_text);
        pwdText.setTextColor(Color.BLACK);
        pwdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        codeView=new QPayCodeView(mContext);
        // Size scales with the stored RateX factor: with RateX 1.5 the view is 390 x 60 px, and if
        // the entry is absent the default 0 gives 0 x 0.
        LinearLayout.LayoutParams lllp2=new LinearLayout.LayoutParams((int)( 260* mPrefs.getFloat(SetResolution.RateX, 0)), (int)(40* mPrefs.getFloat(SetResolution.RateX, 0)));
        lllp2.setMargins(0, Utils.convertDpToPixel(15, mContext),0,0);
        layout2.addView(codeView,lllp2);

    }

    private void setHintText(){

        // This local row hides the layout field inside the method; it puts the 20 dp icon and the
        // hint text side by side.
        LinearLayout layout=new LinearLayout(mContext);

        hintText=new TextView(mContext);
        warnIcon=new ImageView(mContext);

        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.setMargins(Utils.convertDpToPixel(16, mContext), Utils.convertDpToPixel(30, mContext),Utils.convertDpToPixel(16, mContext),0);

        LinearLayout.LayoutParams lllp2 = new LinearLayout.LayoutParams(Utils.convertDpToPixel(20, mContext), Utils.convertDpToPixel(20, mContext));
        // Pushes the icon 5 dp down and leaves 4 dp between it and the text.
        lllp2.setMargins(0, Utils.convertDpToPixel(5, mContext),Utils.convertDpToPixel(4, mContext),0);

        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(warnIcon,lllp2);
        // Added without LayoutParams, so the text gets the row's default wrap-content size.
        layout.addView(hintText);

        layout2.addView(layout, lllp);
        warnIcon.setImageResource(R.drawable.icon_warn);
        hintText.setText(R.string.app_pwd_hint);
        hintText.setTextColor(Color.BLACK);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }
}
