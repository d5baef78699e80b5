/*
 * Builds a form panel in code. Inside a padded, framed RelativeLayout, a full-size vertical column
 * holds a title, then an ID label and field, then a phone label and field. A send button is pinned
 * separately near the bottom of the frame. Constructors do nothing, so init must be called to
 * create mPrefs, the containers and the widget fields, in that order. The two EditText fields and
 * the button are package-visible so a subclass can read the input and attach click handling after
 * init.
 */
package com.garnelio.qsmem.object.qpay.forget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

    /**
     * Outer frame that holds both the column and the bottom button, so the button can be placed
     * with RelativeLayout rules.
     */
    RelativeLayout layout;
    LinearLayout layout2;
    Button sandButton;
    EditText phoneEdit,idEdit;
    public LayoutHolder(Context context) {
        super(context);
    }


    public LayoutHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context){
        this.mContext=context;
        // Not read within this class; the subclass uses it to fetch stored login values.
        mPrefs=mContext.getSharedPreferences(SetResolution.UserData, 0);


        // The same 15 dp inset on all four sides keeps the frame background off the screen edges.
        setPadding(Utils.convertDpToPixel(15, mContext),Utils.convertDpToPixel(15, mContext),Utils.convertDpToPixel(15, mContext),Utils.convertDpToPixel(15, mContext));

        layout=new RelativeLayout(mContext);
        RelativeLayout.LayoutParams layoutParams=
                new RelativeLayout.LayoutParams(RelativeLayout.
                        LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(layout, layoutParams);
        layout.setBackgroundResource(R.drawable.bg_frame_g);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        layout2=new LinearLayout(mContext);
        RelativeLayout.LayoutParams layout2Params=
                new RelativeLayout.LayoutParams(RelativeLayout.
                        LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // The column fills the whole frame, and the button later added to the same frame is drawn
        // over it, so a tall column can run underneath the button.
        layout.addView(layout2, layout2Params);
        layout2.setGravity(Gravity.CENTER_HORIZONTAL);
        layout2.setOrientation(LinearLayout.VERTICAL);

        TextView textTitle=new TextView(mContext);
        LinearLayout.LayoutParams textTitleParams=
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        textTitleParams.setMargins(0,Utils.convertDpToPixel(15, mContext),0,0);
        layout2.addView(textTitle,textTitleParams);
        textTitle.setGravity(Gravity.CENTER);
        textTitle.setText(R.string.qpay_forget_text);
        textTitle.setTextColor(Color.BLACK);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);


        // The ID group is added before the phone group, which fixes their order in the column. The
        // helpers set layout params on the view they return, so the one-argument addView keeps
        // their 27 dp top margin.
        layout2.addView(setIdView());
        layout2.addView(setPhoneView());
        // Runs after the column is filled, so the button is the last child of layout and draws on
        // top of it.
        setSandButton();
    }

    private void setSandButton() {
        sandButton=new Button(mContext);
        RelativeLayout.LayoutParams sandButtonParams=
                new RelativeLayout.LayoutParams(Utils.convertDpToPixel(120, mContext),
                        Utils.convertDpToPixel(38, mContext));
        sandButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Together these rules center the button horizontally and anchor it to the bottom edge;
        // the 100 dp bottom margin then lifts it above that edge.
        sandButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sandButtonParams.setMargins(0,0,0,Utils.convertDpToPixel(100, mContext));
        layout.addView(sandButton,sandButtonParams);
        sandButton.setText(R.string.qpay_setting_check);
        sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        sandButton.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        sandButton.setBackgroundResource(R.drawable.bg_button_green);
    }

    private View setPhoneView() {
        LinearLayout layout=new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, Utils.convertDpToPixel(27,mContext),0,0);
        // Needed because the caller adds this view without passing params.
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView textView=new TextView(mContext);
        layout.addView(textView,new LinearLayout.LayoutParams(LinearLayout.
                LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(R.string.qpay_forget_phone);
        textView.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

        phoneEdit=new EditText(mContext);
        // Both fields use the same fixed 264 dp width and an 18 dp gap under their label, so they
        // line up in the column.
        LinearLayout.LayoutParams phoneEditParams=new LinearLayout.LayoutParams(Utils.convertDpToPixel(264,mContext),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneEditParams.setMargins(0,Utils.convertDpToPixel(18,mContext),0,0);
        layout.addView(phoneEdit,phoneEditParams);
        phoneEdit.setGravity(Gravity.CENTER_HORIZONTAL);
        phoneEdit.setHint(R.string.qpay_forget_phone_hint);
        phoneEdit.setTextColor(Color.BLACK);
        // Phone input type requests a phone keypad instead of the full keyboard.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        // Single line, so Enter doesn't insert a newline into the number.
        phoneEdit.setSingleLine(true);

        return layout;
    }


    private View setIdView(){
        LinearLayout layout=new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,Utils.convertDpToPixel(27,mContext),0,0);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView textView=new TextView(mContext);
        layout.addView(textView,new LinearLayout.LayoutParams(LinearLayout.
                LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(R.string.qpay_forget_id);
        textView.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

        idEdit=new EditText(mContext);
        LinearLayout.LayoutParams idEditParams=new LinearLayout.LayoutParams(Utils.convertDpToPixel(264,mContext),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        idEditParams.setMargins(0,Utils.convertDpToPixel(18,mContext),0,0);
        layout.addView(idEdit,idEditParams);
        idEdit.setGravity(Gravity.CENTER_HORIZONTAL);
        idEdit.setHint(R.string.qpay_forget_id_hint);
        idEdit.setTextColor(Color.BLACK);
        // CAP_CHARACTERS only asks the keyboard for capitals, so lower-case input is still
        // possible; the subclass's own upper-casing is what guarantees capitals.
        idEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        idEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        idEdit.setSingleLine(true);

        return layout;
    }


}
