/*
 * Builds the registration screen's view tree in code inside cv.mRegisterView and stores the
 * widgets it creates back into the shared InitRegisterView.ClassVariable, so other code can reach
 * them. setView is the entry point. It adds a title bar, then a ScrollView holding
 * cv.contentLayout, then fills that content with a logo, a button, one field row per cv.title
 * entry, a block of notification switches, a consent checkbox and the send button. setTextItem
 * shapes each field row and setItemData then customizes it by title, so the two must agree on the
 * row's child order. Switch toggles write straight into cv.itemR.
 */
package com.garnelio.qsmem.object.register;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kyleduo.switchbutton.SwitchButton;
import com.project.object.checkbox.CircleCheckBox;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.title.TitleView;

public class LayoutRegisterView {
    /**
     * The order of the three calls matters. setScrollView creates cv.contentLayout, which
     * setItemData clears and fills, so running setItemData first would dereference a null
     * contentLayout. Making the root focusable in touch mode lets the root itself hold focus.
     */
    void setView(InitRegisterView.ClassVariable cv) {
        cv.mRegisterView.setOrientation(LinearLayout.VERTICAL);
        cv.mRegisterView.setFocusableInTouchMode(true);
        cv.mRegisterView.setFocusable(true);
        cv.mRegisterView.setBackgroundColor(Color.WHITE);
        setTitleView(cv);
        setScrollView(cv);
        setItemData(cv);
    }
    /**
     * Adds a centered 18sp register_text line with a 10dp top margin to contentLayout.
     */
    private void setTextView(InitRegisterView.ClassVariable cv) {
        TextView _tv = new TextView(cv.mContext);
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        _params.setMargins(0, Utils.convertDpToPixel(10, cv.mContext),0, 0);
        cv.contentLayout.addView(_tv,_params);
        _tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        _tv.setTextColor(ContextCompat.getColor(cv.mContext,R.color.black));
        _tv.setText(R.string.register_text);
        _tv.setGravity(Gravity.CENTER);
    }
    /**
     * Rebuilds the whole scrolling content. Because removeAllViews runs first, a second call
     * replaces the content instead of stacking it. cv.title and cv.items are parallel arrays:
     * every title except "性別" reads cv.items[i] as its hint, so items must be at least as long as
     * title.
     */
    private void setItemData(InitRegisterView.ClassVariable cv) {
        cv.contentLayout.removeAllViews();
        setLogoView(cv);
        // Makes a 40dp-high button whose width wraps its text plus 15dp of padding on each side,
        // and gives it a 10dp left margin.
        cv.Q卡注意事項 = new Button(cv.mContext);
        LinearLayout.LayoutParams _params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.convertDpToPixel(40, cv.mContext));
        _params1.setMargins(Utils.convertDpToPixel(10, cv.mContext), 0,0,0);
        cv.contentLayout.addView(cv.Q卡注意事項,_params1);
        cv.Q卡注意事項.setBackgroundResource(R.drawable.bg_button_green);
        cv.Q卡注意事項.setText(R.string.register_button_q_precautions);
        cv.Q卡注意事項.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        cv.Q卡注意事項.setTextColor(ContextCompat.getColor(cv.mContext,R.color.black));
        cv.Q卡注意事項.setPadding(Utils.convertDpToPixel(15, cv.mContext), 0, Utils.convertDpToPixel(15, cv.mContext), 0);

        // dataLayout holds only the field rows. mapLayout keys each row by its title so later code
        // can find a row by name; if a title repeats, only the last row stays in the map.
        cv.dataLayout = new LinearLayout(cv.mContext);
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cv.contentLayout.addView(cv.dataLayout,_params);
        cv.dataLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout _layout;
        for(int i = 0 ; i < cv.title.length ; i++){
            _layout = (LinearLayout) setTextItem(cv, cv.title[i]);
            cv.dataLayout.addView(_layout);
            cv.mapLayout.put(cv.title[i],_layout);
            // Each branch mirrors the row shape setTextItem chose for the same title. Child 0 is
            // always the label. For "性別", child 1 is a LinearLayout of two CircleCheckBoxes. For
            // every other title, child 1 is a RelativeLayout whose child 0 is the hidden icon and
            // child 1 the text view, which is why index 1 is read twice below.
            if("性別".equals(cv.title[i])) {
                ((TextView)_layout.getChildAt(0)).setText(cv.title[i]);
            }
            else if("郵遞區號".equals(cv.title[i]) || "生日".equals(cv.title[i])) {
                // picker-driven fields: plain TextView, no keyboard input
                ((TextView)_layout.getChildAt(0)).setText(cv.title[i]);
                // For "郵遞區號" and "生日" the view at that index is a plain TextView, so it is cast to
                // TextView, not EditText.
                TextView _tv = (TextView) ((RelativeLayout) _layout.getChildAt(1)).getChildAt(1);
                _tv.setHint(cv.items[i]);
                if ("生日".equals(cv.title[i])) {
                    _tv.setSingleLine(true);
                    // TYPE_NULL plus a click listener means the date comes from cv.timeListener
                    // rather than typing; the "郵遞區號" field below follows the same pattern with
                    // cv.zoneListener.
                    _tv.setInputType(InputType.TYPE_NULL);
                    _tv.setOnClickListener(cv.timeListener);

                }
                if ("郵遞區號".equals(cv.title[i])) {
                    _tv.setSingleLine(true);
                    _tv.setInputType(InputType.TYPE_NULL);
                    _tv.setOnClickListener(cv.zoneListener);
                }
            }else{
                ((TextView)_layout.getChildAt(0)).setText(cv.title[i]);
                // Every remaining title got an EditText from setTextItem, so this cast holds.
                // Titles not matched below keep EditText's default multi-line text input.
                EditText _edit = (EditText) ((RelativeLayout) _layout.getChildAt(1)).getChildAt(1);
                _edit.setHint(cv.items[i]);
                if ("姓名".equals(cv.title[i])) {
                    _edit.setSingleLine(true);
                }
                if ("手機".equals(cv.title[i])) {
                    _edit.setSingleLine(true);
                    // The phone input type brings up a numeric phone keyboard for the "手機" field.
                    _edit.setInputType(InputType.TYPE_CLASS_PHONE);
                }
                if ("E-mail".equals(cv.title[i])) {
                    _edit.setSingleLine(true);
                }
                 if ("地址".equals(cv.title[i])) {
                        _edit.setSingleLine(true);
                    }
            }
        }
        // The switches, consent block and send button are added after dataLayout, so they sit
        // below the field rows in the scroll.
        setCradInfoView(cv);

        setExplanationView(cv);
        setButtonLayout(cv);
    }
    /**
     * Adds a left-aligned 14sp red login_text1 line with no top margin (convertDpToPixel(0) gives
     * 0).
     */
    private void setText2View(InitRegisterView.ClassVariable cv) {
        TextView _tv = new TextView(cv.mContext);
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        _params.setMargins(0, Utils.convertDpToPixel(0, cv.mContext),0, 0);
        cv.contentLayout.addView(_tv,_params);
        _tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        _tv.setTextColor(ContextCompat.getColor(cv.mContext,R.color.red));
        _tv.setText(R.string.login_text1);
        _tv.setGravity(Gravity.LEFT);
    }
    /**
     * Builds the consent area: a centered, wrap-content vertical container holds the explanation
     * title over a 100dp by 2dp green underline. The checkbox kept in cv.mCheckBox is added to
     * contentLayout itself rather than to that container, so it spans the full width with 10dp
     * side margins.
     */
    private void setExplanationView(InitRegisterView.ClassVariable cv) {
        cv.個資說明= new LinearLayout(cv.mContext);//個資說明
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 20dp top margin separates the consent area from the switch block above it.
        _params.setMargins(0,Utils.convertDpToPixel(20, cv.mContext),0, 0);
        cv.個資說明.setGravity(Gravity.CENTER);
        cv.個資說明.setOrientation(LinearLayout.VERTICAL);
        cv.contentLayout.addView(cv.個資說明,_params);

        TextView _tv = new TextView(cv.mContext);
        LinearLayout.LayoutParams _params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cv.個資說明.addView(_tv,_params2);
        _tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        _tv.setText(R.string.register_button_explanation);
        _tv.setTextColor(ContextCompat.getColor(cv.mContext,R.color.black));

        View _v1 = new View(cv.mContext);
        LinearLayout.LayoutParams _params1 = new LinearLayout.LayoutParams(Utils.convertDpToPixel(100, cv.mContext), Utils.convertDpToPixel(2, cv.mContext));
        _v1.setLayoutParams(_params1);
        _v1.setBackgroundColor(ContextCompat.getColor(cv.mContext,R.color.green));
        // _params1 is already set on the view; passing it again to addView keeps the same 100dp by
        // 2dp size.
        cv.個資說明.addView(_v1,_params1);

        cv.mCheckBox = new CheckBox(cv.mContext);
        LinearLayout.LayoutParams _params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        _params4.setMargins(Utils.convertDpToPixel(10, cv.mContext),Utils.convertDpToPixel(10, cv.mContext),Utils.convertDpToPixel(10, cv.mContext), 0);
        cv.contentLayout.addView(cv.mCheckBox,_params4);
        cv.mCheckBox.setText(R.string.register_explanation);
        cv.mCheckBox.setTextColor(ContextCompat.getColor(cv.mContext,R.color.black));
        cv.mCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
    }
    /**
     * Wraps the send button in a full-width, 40dp-high horizontal row with centered gravity, so
     * the wrap-content button sits in the middle and fills the row's height.
     */
    private void setButtonLayout(InitRegisterView.ClassVariable cv){
        LinearLayout _linearL = new LinearLayout(cv.mContext);
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(40, cv.mContext));
        _params.setMargins(0,Utils.convertDpToPixel(20, cv.mContext),0, 0);
        _linearL.setOrientation(LinearLayout.HORIZONTAL);
        _linearL.setGravity(Gravity.CENTER);
        cv.contentLayout.addView(_linearL,_params);

        cv.sandButton = new Button(cv.mContext);
        LinearLayout.LayoutParams _params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        _params1.setMargins(Utils.convertDpToPixel(10, cv.mContext),0,0,0);
        _linearL.addView(cv.sandButton,_params1);
        cv.sandButton.setBackgroundResource(R.drawable.bg_button_green);
        cv.sandButton.setText(R.string.register_button_sand);
        cv.sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        cv.sandButton.setTextColor(ContextCompat.getColor(cv.mContext,R.color.black));
        cv.sandButton.setPadding(Utils.convertDpToPixel(15, cv.mContext), 0, Utils.convertDpToPixel(15, cv.mContext), 0);
    }
    /**
     * A fixed 126dp by 48dp logo with 10dp of space below it. Being the first child added after
     * removeAllViews, it tops the content.
     */
    private void setLogoView(InitRegisterView.ClassVariable cv){
        ImageView _iv = new ImageView(cv.mContext);
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(Utils.convertDpToPixel(126, cv.mContext),Utils.convertDpToPixel(48, cv.mContext));
        _params.setMargins(0,0,0, Utils.convertDpToPixel(10, cv.mContext));
        _iv.setLayoutParams(_params);
        _iv.setImageResource(R.mipmap.logo);
        cv.contentLayout.addView(_iv,_params);

    }
    /**
     * A ScrollView takes one direct child, so everything else goes into contentLayout rather than
     * the ScrollView. The 20dp padding on all sides insets the whole form.
     */
    private void setScrollView(InitRegisterView.ClassVariable cv){
        ScrollView _sv = new ScrollView(cv.mContext);
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cv.mRegisterView.addView(_sv,_params);

        cv.contentLayout = new LinearLayout(cv.mContext);
        _sv.addView(cv.contentLayout);
        cv.contentLayout.setOrientation(LinearLayout.VERTICAL);
        cv.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        cv.contentLayout.setPadding(Utils.convertDpToPixel(20, cv.mContext), Utils.convertDpToPixel(20, cv.mContext), Utils.convertDpToPixel(20, cv.mContext), Utils.convertDpToPixel(20, cv.mContext));
    }
    /**
     * TitleView is added to the root before the ScrollView, so it stays fixed above the scrolling
     * content.
     */
    private void setTitleView(InitRegisterView.ClassVariable cv){
        cv.mTitleView = new TitleView(cv.mContext);
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cv.mRegisterView.addView(cv.mTitleView,_params);
    }
    /**
     * Builds one field row as a vertical LinearLayout: a label TextView, then an input part chosen
     * by title, then (for "手機" only) a red register_text note, then a 1dp gray divider. The label
     * text and hint are left empty here; setItemData fills them using this child order.
     */
    private View setTextItem(InitRegisterView.ClassVariable cv, String title) {
        LinearLayout _l1 = new LinearLayout(cv.mContext);
        LinearLayout.LayoutParams _params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        _params1.setMargins(0, Utils.convertDpToPixel(10, cv.mContext), 0, 0);
        _l1.setLayoutParams(_params1);
        _l1.setOrientation(LinearLayout.VERTICAL);

        TextView _tv = new TextView(cv.mContext);
        RelativeLayout.LayoutParams _params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        _params3.addRule(RelativeLayout.LEFT_OF, R.id.register_icon);
        _tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        _tv.setTextColor(ContextCompat.getColor(cv.mContext,R.color.black));
        _tv.setGravity(Gravity.CENTER);
        _l1.addView(_tv,_params3);
        // The two CircleCheckBoxes share weight 1 each, so they split the row's leftover width
        // equally.
        if("性別".equals(title)) {
            LinearLayout _l2 = new LinearLayout(cv.mContext);
            LinearLayout.LayoutParams _params2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            _params2.setMargins(0,Utils.convertDpToPixel(10, cv.mContext),0,Utils.convertDpToPixel(10, cv.mContext));
            _l1.addView(_l2, _params2);
            _l2.setOrientation(LinearLayout.HORIZONTAL);
            // Sizes in this branch scale by the RateX float from cv.mPrefs instead of dp. For
            // example, RateX 1.5 gives 105px side padding and a 37px box height (25*1.5=37.5,
            // truncated). If the preference is absent, the default 0 collapses these to 0.
            _l2.setPadding((int) (70 * cv.mPrefs.getFloat(SetResolution.RateX,0)),0,(int) (70 * cv.mPrefs.getFloat(SetResolution.RateX,0)),0);
            cv.mMale = new CircleCheckBox(cv.mContext);
            LinearLayout.LayoutParams _params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (25 * cv.mPrefs.getFloat(SetResolution.RateX,0)));
            _params4.weight = 1;
            _l2.addView(cv.mMale, _params4);
            // The two boxes share cv.genderListener, and the tags 0 and 1 give each a distinct
            // value on its view.
            cv.mMale.setTag(0);
            cv.mMale.setBorderThickness(2);
            cv.mMale.setCircleBorderColor(ContextCompat.getColor(cv.mContext,R.color.black));
            cv.mMale.setInnerCircleColor(ContextCompat.getColor(cv.mContext,R.color.black));
            cv.mMale.setInnerCircleRadius(10 * cv.mPrefs.getFloat(SetResolution.RateX,0));
            cv.mMale.setShowOuterCircle(true);
            cv.mMale.setOuterCircleColor(0x6400CFAD);
            cv.mMale.setOuterCircleRadius(6);
            cv.mMale.setTextColor(ContextCompat.getColor(cv.mContext,R.color.black));
            cv.mMale.setTextSize(Utils.convertDpToPixel(18, cv.mContext));
            cv.mMale.setText(cv.mContext.getString(R.string.register_male));
            cv.mMale.setTextLeftPadding(10 * cv.mPrefs.getFloat(SetResolution.RateX,0));
            cv.mMale.setOnClickListener(cv.genderListener);
            // Male starts checked, so the gender row opens with a selection already made.
            cv.mMale.setChecked(true);

            cv.mFemale = new CircleCheckBox(cv.mContext);
            LinearLayout.LayoutParams _params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (25 * cv.mPrefs.getFloat(SetResolution.RateX,0)));
            _params5.weight = 1;
            _l2.addView(cv.mFemale, _params5);
            cv.mFemale.setTag(1);
            cv.mFemale.setBorderThickness(2);
            cv.mFemale.setCircleBorderColor(ContextCompat.getColor(cv.mContext,R.color.black));
            cv.mFemale.setInnerCircleColor(ContextCompat.getColor(cv.mContext,R.color.black));
            cv.mFemale.setInnerCircleRadius(10 * cv.mPrefs.getFloat(SetResolution.RateX,0));
            cv.mFemale.setShowOuterCircle(true);
            cv.mFemale.setOuterCircleColor(0x6400CFAD);
            cv.mFemale.setOuterCircleRadius(6);
            cv.mFemale.setTextColor(ContextCompat.getColor(cv.mContext,R.color.black));
            cv.mFemale.setTextSize(Utils.convertDpToPixel(18, cv.mContext));
            cv.mFemale.setText(cv.mContext.getString(R.string.register_female));
            cv.mFemale.setTextLeftPadding(10 * cv.mPrefs.getFloat(SetResolution.RateX,0));
            cv.mFemale.setOnClickListener(cv.genderListener);
        }
        else if("郵遞區號".equals(title) || "生日".equals(title)) {
            RelativeLayout _r2 = new RelativeLayout(cv.mContext);
            LinearLayout.LayoutParams _params2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            _l1.addView(_r2, _params2);

            // Each row owns its RelativeLayout, so reusing R.id.register_icon in every row still
            // lets LEFT_OF resolve to this row's icon. The icon is INVISIBLE rather than GONE, so
            // it keeps its 20dp and the text stops left of it.
            View  iv = new View(cv.mContext);
            RelativeLayout.LayoutParams _params5 = new RelativeLayout.LayoutParams(Utils.convertDpToPixel(20, cv.mContext), Utils.convertDpToPixel(20, cv.mContext));
            _params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            _params5.addRule(RelativeLayout.CENTER_VERTICAL);
            _r2.addView(iv, _params5);
            iv.setId(R.id.register_icon);
            iv.setBackgroundResource(R.mipmap.btn_detail);
            iv.setVisibility(View.INVISIBLE);
            iv.setOnClickListener(cv.mInit);

            // A TextView rather than an EditText, because this value is set through the listeners
            // that setItemData attaches, not typed.
            TextView _tv2 = new TextView(cv.mContext);
            RelativeLayout.LayoutParams _params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            _params4.addRule(RelativeLayout.LEFT_OF, R.id.register_icon);
            _params4.setMargins(0, Utils.convertDpToPixel(5,cv.mContext),0, Utils.convertDpToPixel(5,cv.mContext));
            _tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            _tv2.setTextColor(ContextCompat.getColor(cv.mContext,R.color.black));
            _tv2.setHintTextColor(ContextCompat.getColor(cv.mContext,R.color.gray));
            _tv2.setBackgroundColor(ContextCompat.getColor(cv.mContext,android.R.color.transparent));
            _tv2.setGravity(Gravity.CENTER);
            _r2.addView(_tv2,_params4);
        }
        else{
            RelativeLayout _r2 = new RelativeLayout(cv.mContext);
            LinearLayout.LayoutParams _params2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            _l1.addView(_r2, _params2);

            View  iv = new View(cv.mContext);
            RelativeLayout.LayoutParams _params5 = new RelativeLayout.LayoutParams(Utils.convertDpToPixel(20, cv.mContext), Utils.convertDpToPixel(20, cv.mContext));
            _params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            _params5.addRule(RelativeLayout.CENTER_VERTICAL);
            _r2.addView(iv, _params5);
            iv.setId(R.id.register_icon);
            iv.setBackgroundResource(R.mipmap.btn_detail);
            iv.setVisibility(View.INVISIBLE);
            iv.setOnClickListener(cv.mInit);

            // The transparent background replaces the EditText's default underline; the gray
            // divider added at the end of the row draws the line instead.
            EditText _tv2 = new EditText(cv.mContext);
            RelativeLayout.LayoutParams _params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            _params4.addRule(RelativeLayout.LEFT_OF, R.id.register_icon);
            _tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            _tv2.setTextColor(ContextCompat.getColor(cv.mContext,R.color.black));
            _tv2.setHintTextColor(ContextCompat.getColor(cv.mContext,R.color.gray));
            _tv2.setBackgroundColor(ContextCompat.getColor(cv.mContext,android.R.color.transparent));
            _tv2.setGravity(Gravity.CENTER);
            _r2.addView(_tv2,_params4);
        }
        // Only the "手機" row gets this note, so in that row the divider ends up at index 3 instead
        // of 2.
        if("手機".equals(title)){
            AutoResizeTextView _textView = new AutoResizeTextView(cv.mContext);
            LinearLayout.LayoutParams _params6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (25 * cv.mPrefs.getFloat(SetResolution.RateX,0)));
            _textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            _textView.setTextColor(Color.RED);
            _textView.setText(R.string.register_text);
            _textView.setGravity(Gravity.CENTER);
            _textView.setSingleLine(true);
            _l1.addView(_textView,_params6);
        }
        _l1.addView(getLineView(cv));
        return _l1;
    }
    /**
     * Returns a 1dp full-width gray rule. A new View is made on each call because a view can have
     * only one parent.
     */
    private View getLineView(InitRegisterView.ClassVariable cv){
        View _l =new View(cv.mContext);
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, cv.mContext));
        _l.setLayoutParams(_params);
        _l.setBackgroundColor(ContextCompat.getColor(cv.mContext,R.color.gray));
        return _l;
    }
    /**
     * Adds the notification block: a gray header, then one switch row per entry of
     * R.array.info_item_on_off, each followed by a divider. Position i becomes the switch's tag,
     * so the array's order must match the receive_* mapping in getSwitchButton.
     */
    private void setCradInfoView(InitRegisterView.ClassVariable cv){
        LinearLayout _layout = new LinearLayout(cv.mContext);
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        _params.setMargins(0,Utils.convertDpToPixel(40, cv.mContext),0, 0);
        _layout.setOrientation(LinearLayout.VERTICAL);
        cv.contentLayout.addView(_layout,_params);

        TextView _tv = new TextView(cv.mContext);
        LinearLayout.LayoutParams _params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        _layout.addView(_tv,_params1);
        _tv.setText(R.string.card_info_on_off_title);
        _tv.setBackgroundColor(ContextCompat.getColor(cv.mContext,R.color.gray));
        _tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        _tv.setTextColor(ContextCompat.getColor(cv.mContext,R.color.black));
        _tv.setGravity(Gravity.CENTER);
        _tv.setPadding(0,Utils.convertDpToPixel(5, cv.mContext),0,Utils.convertDpToPixel(5, cv.mContext));
        RelativeLayout _l1;
        String[] _itemName = cv.mContext.getResources().getStringArray(R.array.info_item_on_off);
        for(int i=0 ; i < _itemName.length ; i++){
            _l1 = (RelativeLayout) getSwitchButton(cv,i);
            _layout.addView(_l1);
            ((TextView)_l1.getChildAt(0)).setText(_itemName[i]);
            _layout.addView(getLineView(cv));
        }
    }
    /**
     * Returns a RelativeLayout with the label on the left as child 0 and a SwitchButton on the
     * right. id is the row's position in the item array, not a view id.
     */
    private View getSwitchButton(InitRegisterView.ClassVariable cv, int id){
        RelativeLayout _l =new RelativeLayout(cv.mContext);
        _l.setPadding(Utils.convertDpToPixel(20, cv.mContext),Utils.convertDpToPixel(5, cv.mContext),Utils.convertDpToPixel(20, cv.mContext),Utils.convertDpToPixel(5, cv.mContext));
        TextView _tv = new TextView(cv.mContext);
        RelativeLayout.LayoutParams _params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        _params1.addRule(RelativeLayout.CENTER_VERTICAL);
        _tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        _tv.setTextColor(ContextCompat.getColor(cv.mContext,R.color.black));
        _l.addView(_tv,_params1);

        final SwitchButton switchButton = new SwitchButton(cv.mContext);
        RelativeLayout.LayoutParams _params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        _params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        _params2.addRule(RelativeLayout.CENTER_VERTICAL);
        _l.addView(switchButton,_params2);
        switchButton.setBackColorRes(R.color.gray2);
        switchButton.setThumbColor(ContextCompat.getColorStateList(cv.mContext,android.R.color.white));
        // dp is converted by hand through the display density. With density 2.0, the thumb margin
        // is 2px and the thumb 60px square, and both radii are 15dp.
        float _margin = 1 * cv.mContext.getResources().getDisplayMetrics().density;
        switchButton.setThumbMargin(new RectF(_margin, _margin, _margin, _margin));
        float _width = 30 * cv.mContext.getResources().getDisplayMetrics().density;
        switchButton.setThumbSize(new PointF(_width, _width));
        switchButton.setThumbRadius(Utils.convertDpToPixel(15, cv.mContext));
        switchButton.setBackRadius(Utils.convertDpToPixel(15, cv.mContext));
        switchButton.setTag(id);
        // tag index maps to the receive_* preference of the same position
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if(isChecked) switchButton.setBackColorRes(R.color.green2);
                else switchButton.setBackColorRes(R.color.gray2);
                // Tags 0 to 3 map to sms, dm, phone and email; any higher index changes only the
                // background color.
                int _id = (Integer) view.getTag();
                if(_id == 0) cv.itemR.receive_sms = isChecked;
                if(_id == 1) cv.itemR.receive_dm = isChecked;
                if(_id == 2) cv.itemR.receive_phone = isChecked;
                if(_id == 3) cv.itemR.receive_email = isChecked;
            }
        });
        // setChecked runs after the listener is attached, so the listener applies the green color
        // and sets the matching receive_* flag to true for the starting state.
        switchButton.setChecked(true);
        switchButton.setTouchEnabled(true);
        return _l;
    }
    /**
     * Adds a full-width 40dp send button with a 40dp top margin straight into contentLayout and
     * stores it in cv.sandButton, the same field setButtonLayout assigns.
     */
    private void setSandButton(InitRegisterView.ClassVariable cv){
        cv.sandButton = new Button(cv.mContext);
        LinearLayout.LayoutParams _params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(40, cv.mContext));
        _params1.setMargins(0,Utils.convertDpToPixel(40, cv.mContext),0, 0);
        cv.contentLayout.addView(cv.sandButton,_params1);
        cv.sandButton.setBackgroundResource(R.drawable.bg_button_green);
        cv.sandButton.setText(R.string.register_button_sand);
        cv.sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        cv.sandButton.setTextColor(ContextCompat.getColor(cv.mContext,R.color.black));
        cv.sandButton.setPadding(0,0,0,0);
    }
}
