/*
 * Builds a password-change form in code inside a padded, framed container. A vertical column holds
 * labels and code inputs for the old, new and repeated password, then a row with a text label and
 * a toggle switch, while a button is anchored to the frame's bottom. The constructors build
 * nothing, so init must be called with a context first. It fills package-visible fields that other
 * code can use to read the inputs and attach handlers. Sizes come either from dp conversion or
 * from the RateX preference.
 */
package com.garnelio.qsmem.object.qpay.change;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.utils.QPayCodeView;
import com.zcw.togglebutton.ToggleButton;

public class LayoutHolder extends RelativeLayout {
    /*** Layout ***/
    RelativeLayout layout_2, touchLayout;

    /*** Content ***/
    LinearLayout content;
    ToggleButton touchSwitch;
    Button sandButton;

    /** Password input **/
    QPayCodeView oldPwdView, newPwdView, againPwdView;

    /*** Variable ***/
    SharedPreferences mPrefs;
    Context mContext;

    public LayoutHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutHolder(Context context) {
        super(context);
    }

    /*** Layout Function***/
    public void init(Context mContext){
        this.mContext = mContext;
        // RateX for the input and row widths is read from these preferences; if it is missing it
        // defaults to 0 and the views sized from it collapse to zero width.
        mPrefs = mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        this.setPadding(Utils.convertDpToPixel(15, this.mContext),
                Utils.convertDpToPixel(15, this.mContext),
                Utils.convertDpToPixel(15, this.mContext),
                Utils.convertDpToPixel(15, this.mContext));

        /*** Layout ***/
        layout_2 = new RelativeLayout(this.mContext);
        RelativeLayout.LayoutParams layout_2_param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(layout_2, layout_2_param);
        // layout_2 fills the padded holder and draws the frame; both the column and the button are
        // placed inside it.
        layout_2.setBackgroundResource(R.drawable.bg_frame_g);

        /*** Result Content ***/
        content = new LinearLayout(this.mContext);
        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // content fills the whole frame and shares it with the button rather than pushing it down,
        // so the button's position does not depend on how tall the column grows.
        layout_2.addView(content, contentParam);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setOrientation(LinearLayout.VERTICAL);
        /** OldPwdTextView **/
        setOldPwdText();
        // The column is vertical, so the order of these calls is the top-to-bottom order on
        // screen; each label must come right before its input.
        setOldPwdView();
        setNewPwdText();
        setNewPwdView();
        setAgainPwdText();
        setAgainPwdView();
        setTouchView();
        // setSandButton adds to layout_2, not content, so its place in this sequence does not
        // change where it appears.
        setSandButton();


    }


    /**
     * Sized and placed in fixed dp (120×38, 100 dp above the frame's bottom), unlike the inputs,
     * which scale with RateX.
     */
    private void setSandButton(){
        sandButton = new Button(mContext);
        LayoutParams param = new LayoutParams(
                Utils.convertDpToPixel(120, mContext),
                Utils.convertDpToPixel( 38, mContext));
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.setMargins(0,0,0,Utils.convertDpToPixel(100, mContext));
        layout_2.addView(sandButton, param);
        sandButton.setText(R.string.qpay_setting_check);
        sandButton.setTextSize(Dimension.SP,13);
        sandButton.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        sandButton.setBackgroundResource(R.drawable.bg_button_green);
    }

    private void setTouchView(){
        touchLayout = new RelativeLayout(mContext);
        // Row width matches the inputs (260×RateX) so the label and toggle line up with their
        // edges; height follows the text.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                (int)(260 * mPrefs.getFloat(SetResolution.RateX,0)),
                LayoutParams.WRAP_CONTENT);
        param.setMargins(
                0,
                Utils.convertDpToPixel(30, mContext),
                0,
                0);
        content.addView(touchLayout, param);
        TextView touchText = new TextView(mContext);
        LayoutParams textParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        touchLayout.addView(touchText, textParam);
        touchText.setTextColor(Color.BLACK);
        touchText.setText(R.string.qpay_setting_touchid);
        touchText.setTextSize(Dimension.SP, 18);

        // The toggle comes from a layout resource inflated without a parent; touchSwitch is the
        // view with id view_toggle_button inside it, which must be a ToggleButton or the cast
        // fails.
        View toggle = inflate(mContext,R.layout.view_toggle_button,null);
        LayoutParams toggleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right-aligned in the row while the label stays at the left edge.
        toggleParam.addRule(ALIGN_PARENT_RIGHT);
        touchLayout.addView(toggle, toggleParam);
        touchSwitch = (ToggleButton)toggle.findViewById(R.id.view_toggle_button);

    }

    private void setAgainPwdView(){
        againPwdView = new QPayCodeView(mContext);
        // 260×40 scaled by RateX, e.g. 520×80 px with RateX 2.0; the old and new inputs use the
        // same size.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                (int)(260 * mPrefs.getFloat(SetResolution.RateX,0)),
                (int)(40 * mPrefs.getFloat(SetResolution.RateX,0)));
        param.setMargins(
                0,
                Utils.convertDpToPixel(15, mContext),
                0,
                0);
        content.addView(againPwdView,param);
    }

    private void setAgainPwdText(){
        TextView againPwdText = new TextView(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        param.setMargins(
                0,
                Utils.convertDpToPixel(15, mContext),
                0,
                0);
        content.addView(againPwdText, param);
        againPwdText.setGravity(Gravity.CENTER);
        againPwdText.setText(R.string.qpay_change_again);
        againPwdText.setTextColor(Color.BLACK);
        againPwdText.setTextSize(Dimension.SP, 18);
    }

    private void setNewPwdView(){
        newPwdView = new QPayCodeView(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                (int)(260 * mPrefs.getFloat(SetResolution.RateX,0)),
                (int)(40 * mPrefs.getFloat(SetResolution.RateX,0)));
        param.setMargins(
                0,
                Utils.convertDpToPixel(15, mContext),
                0,
                0);
        content.addView(newPwdView,param);
    }

    private void setNewPwdText(){
        TextView newPwdText = new TextView(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        param.setMargins(
                0,
                Utils.convertDpToPixel(15, mContext),
                0,
                0);
        content.addView(newPwdText, param);
        newPwdText.setGravity(Gravity.CENTER);
        newPwdText.setText(R.string.qpay_change_new);
        newPwdText.setTextColor(Color.BLACK);
        newPwdText.setTextSize(Dimension.SP, 18);
    }

    private void setOldPwdText(){
        TextView oldPwdText = new TextView(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        param.setMargins(
                0,
                Utils.convertDpToPixel(15, mContext),
                0,
                0);
        content.addView(oldPwdText, param);
        oldPwdText.setGravity(Gravity.CENTER);
        oldPwdText.setText(R.string.qpay_change_old);
        oldPwdText.setTextColor(Color.BLACK);
        oldPwdText.setTextSize(Dimension.SP, 18);
    }

    private void setOldPwdView(){
        oldPwdView = new QPayCodeView(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                (int)(260 * mPrefs.getFloat(SetResolution.RateX,0)),
                (int)(40 * mPrefs.getFloat(SetResolution.RateX,0)));
        param.setMargins(
                0,
                Utils.convertDpToPixel(15, mContext),
                0,
                0);
        content.addView(oldPwdView,param);
        // Only the old-password input is enabled here; the other two inputs keep whatever state
        // QPayCodeView starts them in.
        oldPwdView.enable();
    }
}
