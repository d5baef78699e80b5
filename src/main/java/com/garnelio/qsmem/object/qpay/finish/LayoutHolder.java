/*
 * Builds a confirmation panel in code: a padded frame whose full-size vertical column centers a
 * check icon, a message line and two stacked buttons. The constructors do nothing, so init must
 * run first. It stores the context, opens the preferences that setTitleView reads for its scale
 * factor, and creates content before setTitleView adds to it. The buttons get no click handling
 * here; a subclass wires them after init returns.
 */
package com.garnelio.qsmem.object.qpay.finish;

import android.content.Context;
import android.content.SharedPreferences;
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

public class LayoutHolder extends RelativeLayout{
    Context mContext;
    SharedPreferences mPrefs;
    LinearLayout content;
    /**
     * Created in setTitleView and null until init has run, so a subclass must call init before
     * touching them.
     */
    Button nextButton,skipButton;

    public LayoutHolder(Context context) {
        super(context);
    }


    public LayoutHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context){
        this.mContext=context;
        // Every size in setTitleView is a base number times the float stored under
        // SetResolution.RateX. If that key is missing, getFloat returns 0 and the icon and buttons
        // get zero size.
        mPrefs=mContext.getSharedPreferences(SetResolution.UserData, 0);

        setPadding(Utils.convertDpToPixel(15, mContext),Utils.convertDpToPixel(15, mContext),Utils.convertDpToPixel(15, mContext),Utils.convertDpToPixel(15, mContext));

        content=new LinearLayout(mContext);
        RelativeLayout.LayoutParams contentParams=
                new RelativeLayout.LayoutParams(RelativeLayout.
                        LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(content, contentParams);
        content.setBackgroundResource(R.drawable.bg_frame_g);
        content.setGravity(Gravity.CENTER);
        content.setOrientation(LinearLayout.VERTICAL);

        setTitleView();
    }

    private void setTitleView() {
        LinearLayout layout=new LinearLayout(mContext);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        content.addView(layout, params);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);

        View v=new View(mContext);
        // Square icon of 50 times the scale factor per side; a factor of 1.5 gives 75 px. The int
        // cast truncates, so 1.33 gives 66, not 67.
        LinearLayout.LayoutParams cardParams=
                new LinearLayout.LayoutParams((int) (50* mPrefs.getFloat(SetResolution.RateX,0)), (int) (50* mPrefs.getFloat(SetResolution.RateX,0)));
        cardParams.setMargins(0, (int) (10* mPrefs.getFloat(SetResolution.RateX,0)), 0, 0);
        layout.addView(v, cardParams);
        v.setBackgroundResource(R.mipmap.icon_confirm_check);

        TextView tv=new TextView(mContext);
        LinearLayout.LayoutParams textParams=new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, (int) (15* mPrefs.getFloat(SetResolution.RateX,0)), 0, 0);
        layout.addView(tv, textParams);
        // Text sizes are in sp and are not multiplied by the scale factor, unlike the view sizes
        // and margins.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        tv.setGravity(Gravity.CENTER);
        tv.setText(R.string.qpay_finish_text);
        tv.setTextColor(ContextCompat.getColor(mContext,R.color.black));


        nextButton=new Button(mContext);
        LinearLayout.LayoutParams button1Params=new LinearLayout.LayoutParams
                ((int) (160*mPrefs.getFloat(SetResolution.RateX,0)), (int) (38*mPrefs.getFloat(SetResolution.RateX,0)));
        // The 88-unit top margin separates the buttons from the message. The 16-unit bottom margin
        // is the only gap between the next button and the skip button below it.
        button1Params.setMargins(0, (int) (88* mPrefs.getFloat(SetResolution.RateX,0)), 0, (int) (16* mPrefs.getFloat(SetResolution.RateX,0)));
        layout.addView(nextButton,button1Params);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nextButton.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        nextButton.setText(R.string.qpay_finish_next);
        nextButton.setBackgroundResource(R.drawable.bg_button_gray);


        skipButton=new Button(mContext);
        LinearLayout.LayoutParams button2Params=new LinearLayout.LayoutParams
                ((int) (76*mPrefs.getFloat(SetResolution.RateX,0)), (int) (38*mPrefs.getFloat(SetResolution.RateX,0)));
        // Added last, so it sits under the next button in the column, with no margins of its own.
        layout.addView(skipButton,button2Params);
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        skipButton.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        skipButton.setText(R.string.qpay_skip_next);
        skipButton.setBackgroundResource(R.drawable.bg_button_gray);
    }
}
