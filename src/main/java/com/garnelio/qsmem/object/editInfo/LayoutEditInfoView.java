/*
 * Builds the whole edit-info screen in code and stores its parts in a shared
 * InitEditInfoView.ClassVariable holder. The screen is a title bar above a scroll view. Inside the
 * scroll view is a vertical content layout holding a logo block, one disabled EditText row per
 * entry of variable.items, a block of on/off switches and a send button. setView is the only
 * non-private entry point and fixes the build order: title, then scroll container, then content.
 * Views that other code needs are stored on the holder, and each switch writes its state into
 * variable.itemREI.
 */
package com.garnelio.qsmem.object.editInfo;

import static android.view.View.GONE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kyleduo.switchbutton.SwitchButton;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.title.TitleView;

public class LayoutEditInfoView {

    /**
     * The order matters: setScrollView creates variable.contentLayout, which setItemData then
     * fills, so swapping those calls leaves contentLayout unset when the rows are added. Adding
     * the title first puts it above the scroll view in the vertical stack.
     */
    void setView(final InitEditInfoView.ClassVariable variable) {
        variable.mEditInfoView.setOrientation(LinearLayout.VERTICAL);
        // Making the container focusable in touch mode lets it hold focus itself instead of
        // handing it to the first EditText.
        variable.mEditInfoView.setFocusableInTouchMode(true);
        variable.mEditInfoView.setFocusable(true);
        variable.mEditInfoView.setBackgroundColor(Color.WHITE);

        setTitleView(variable);
        setScrollView(variable);
        setItemData(variable);
    }

    /**
     * Clears contentLayout first, so calling this again rebuilds the rows instead of appending a
     * second copy. The child order is logo, text rows, switch block, send button.
     */
    private void setItemData(final InitEditInfoView.ClassVariable variable) {

        variable.contentLayout.removeAllViews();
        variable.contentLayout.addView(setLogoView(variable));

        // Each pass builds one row with setTextItem, uses the items entry as the hint and then
        // applies per-index settings. The branches below tie behaviour to fixed positions 0 to 9,
        // so reordering items changes which field gets which input mode. Entries past index 9 keep
        // only the defaults.
        for (int i = 0; i < variable.items.length; i++) {
            LinearLayout textItemLayout = (LinearLayout) setTextItem(variable, i);
            variable.contentLayout.addView(textItemLayout);

            // These casts rely on the structure setTextItem builds: child 0 of the row is the
            // RelativeLayout, and child 0 of that is the EditText, because the EditText is added
            // before the change icon.
            RelativeLayout mTextLayout = (RelativeLayout) textItemLayout.getChildAt(0);
            EditText editText = (EditText) mTextLayout.getChildAt(0);
            editText.setHint(variable.items[i]);
            // Every field starts disabled; other code is expected to turn editing on later.
            editText.setEnabled(false);

            //create initial value of view
            if(i==0){
                editText.setSingleLine(true);
            }
            if(i==1){
                editText.setSingleLine(true);
                // With TYPE_NULL, focusing the field brings up no soft keyboard.
                editText.setInputType(InputType.TYPE_NULL);
            }
            if(i==2){
                editText.setSingleLine(true);
                editText.setAllCaps(true);
            }
            if(i==3){
                editText.setSingleLine(true);
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            if(i==4){
                editText.setSingleLine(true);
                editText.setInputType(InputType.TYPE_NULL);
                // Hiding only the EditText would leave its divider line visible, so the whole row
                // is also set to GONE.
                editText.setVisibility(GONE);
                textItemLayout.setVisibility(GONE);
            }
            if(i==5){
                editText.setSingleLine(true);
            }
            // Index 6 is the only field left multi-line, and no keyboard shows for it. Its touches
            // go to variable.zoneListener instead.
            if(i==6){
                editText.setInputType(InputType.TYPE_NULL);
                editText.setOnTouchListener(variable.zoneListener);
            }
            if(i==7){
                editText.setSingleLine(true);
            }
            if(i==8){
                editText.setSingleLine(true);
                // This replaces the hint taken from items with a string resource. The password
                // transformation masks what is shown, not the stored text.
                editText.setHint(R.string.check_id_bith_hint2);
                editText.setTransformationMethod(new PasswordTransformationMethod());
            }
            if(i==9){
                editText.setSingleLine(true);
                editText.setTransformationMethod(new PasswordTransformationMethod());
            }
        }
        // The switch block is kept on the holder as switchLayout so other code can reach it after
        // the build.
        variable.switchLayout = (LinearLayout) setCradInfoView(variable);
        variable.contentLayout.addView(variable.switchLayout);

        setSandButton(variable);
    }

    /**
     * The button sits inside a 40dp-high horizontal row with a 40dp top margin. The row centres
     * the wrap-content button, and the button's MATCH_PARENT height makes it exactly 40dp tall.
     */
    private void setSandButton(InitEditInfoView.ClassVariable variable) {
        LinearLayout mLayout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams mLayoutParry = new LinearLayout.LayoutParams(MATCH_PARENT, Utils.convertDpToPixel(40, variable.mContext));
        mLayoutParry.setMargins(0, Utils.convertDpToPixel(40, variable.mContext), 0, 0);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        variable.contentLayout.addView(mLayout,mLayoutParry);
        variable.sandButton = new Button(variable.mContext);
        LinearLayout.LayoutParams buttonParry = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        buttonParry.setMargins(0,0,0,0);
        mLayout.addView(variable.sandButton, buttonParry);
        variable.sandButton.setBackgroundResource(R.drawable.bg_button_green);
        variable.sandButton.setText(R.string.editinfo_button_sand);
        variable.sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        variable.sandButton.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        variable.sandButton.setPadding(
                Utils.convertDpToPixel(15, variable.mContext),
                0,
                Utils.convertDpToPixel(15, variable.mContext),
                0);
    }

    /**
     * Builds a vertical block with a grey header, then one switch row per string in
     * R.array.info_item_on_off. A 1dp divider follows each switch row, so n strings give 1 + 2n
     * children.
     */
    private View setCradInfoView(InitEditInfoView.ClassVariable variable) {

        //Layout all view
        LinearLayout mainLayout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams mainLayoutPary = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // The 40dp top margin separates this block from the last text row.
        mainLayoutPary.setMargins(
                0,
                Utils.convertDpToPixel(40, variable.mContext),
                0,
                0);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(mainLayoutPary);

        // set field name on off recive
        TextView titleText = new TextView(variable.mContext);
        mainLayout.addView(titleText, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        titleText.setText(R.string.card_info_on_off_title);
        titleText.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        titleText.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(
                0,
                Utils.convertDpToPixel(5, variable.mContext),
                0,
                Utils.convertDpToPixel(5, variable.mContext));

        //set on/off switchButton button field name on off
        String[] items = variable.mContext.getResources().getStringArray(R.array.info_item_on_off);
        for (int i = 0; i < items.length; i++) {
            RelativeLayout switchButtonView = (RelativeLayout) getSwitchButton(variable, i);
            mainLayout.addView(switchButtonView);

            // Child 0 is the label TextView, because getSwitchButton adds it before the
            // SwitchButton.
            TextView mTextView = (TextView) switchButtonView.getChildAt(0);
            mTextView.setText(items[i]);
            mainLayout.addView(getLineView(variable));
        }
        return mainLayout;
    }

    /**
     * Builds one label-plus-switch row. The row index i is stored as the switch's tag, and the
     * listener uses that tag to decide which itemREI flag to update. Each switch is also added to
     * variable.switchArray in creation order.
     */
    private View getSwitchButton(final InitEditInfoView.ClassVariable variable,final int i) {
        RelativeLayout mainLayout = new RelativeLayout(variable.mContext);
        mainLayout.setPadding(
                Utils.convertDpToPixel(20, variable.mContext),
                Utils.convertDpToPixel(5, variable.mContext),
                Utils.convertDpToPixel(20, variable.mContext),
                Utils.convertDpToPixel(5, variable.mContext));

        // field on/off
        TextView title = new TextView(variable.mContext);
        RelativeLayout.LayoutParams mTitleParm = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // The label is vertically centred at the left and the switch sits at the right, both
        // inside 20dp side padding.
        mTitleParm.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        title.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        mainLayout.addView(title, mTitleParm);

        //receive on/off
        final SwitchButton sb = new SwitchButton(variable.mContext);
        RelativeLayout.LayoutParams sbParm = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        sbParm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sbParm.addRule(RelativeLayout.CENTER_VERTICAL);
        mainLayout.addView(sb, sbParm);
        sb.setBackColorRes(R.color.gray2);
        sb.setThumbColor(ContextCompat.getColorStateList(variable.mContext, android.R.color.white));

        // These multiply dp by screen density because the thumb APIs take raw pixels. For example,
        // at density 2.0 the margin becomes 2px on each side and the thumb 60x60px.
        float dp = 1.0f * variable.mContext.getResources().getDisplayMetrics().density;
        sb.setThumbMargin(new RectF(dp, dp, dp, dp));

        float dp30 = 30.0f * variable.mContext.getResources().getDisplayMetrics().density;
        sb.setThumbSize(new PointF(dp30, dp30));

        // A 15dp radius is half of the 30dp thumb, so the thumb and track ends come out round.
        sb.setThumbRadius(Utils.convertDpToPixel(15, variable.mContext));
        sb.setBackRadius(Utils.convertDpToPixel(15, variable.mContext));
        sb.setTag(i);
        // The listener reads the index back from the tag rather than from i. Tags 0 to 3 map to
        // receive_sms, receive_dm, receive_phone and receive_email in that order, and any higher
        // tag only changes the colour.
        sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The track colour follows the state: green2 when on, gray2 when off.
                if(isChecked) {
                    sb.setBackColorRes(R.color.green2);
                }else {
                    sb.setBackColorRes(R.color.gray2);
                }

                int tag = (int) buttonView.getTag();
                if(tag == 0){
                    variable.itemREI.receive_sms = isChecked;
                }
                if(tag == 1){
                    variable.itemREI.receive_dm = isChecked;
                }
                if(tag == 2){
                    variable.itemREI.receive_phone = isChecked;
                }
                if(tag == 3){
                    variable.itemREI.receive_email = isChecked;
                }
            }
        });
        // The listener is attached before these setChecked calls. So an initial value that differs
        // from the current state also runs it, setting both the colour and the itemREI flag.
        if(variable.isLoginOld){
            sb.setChecked(true);
            // When isLoginOld is set, every switch is forced on and locked against touch;
            // otherwise each switch shows its stored itemREI flag and stays toggleable.
            sb.setTouchEnabled(false);
        }else{
            sb.setTouchEnabled(true);
            if(i==0) sb.setChecked(variable.itemREI.receive_sms);
            if(i==1) sb.setChecked(variable.itemREI.receive_dm);
            if(i==2) sb.setChecked(variable.itemREI.receive_phone);
            if(i==3) sb.setChecked(variable.itemREI.receive_email);
        }

        variable.switchArray.add(sb);
        return mainLayout;
    }

    /**
     * Builds the header: a centred 126x48dp logo, a change button below it and a 20dp edit icon in
     * the top-right corner. Both buttons start GONE, and their references go on the holder so
     * other code can show them.
     */
    private View setLogoView(final InitEditInfoView.ClassVariable variable) {
        RelativeLayout mainLayout = new RelativeLayout(variable.mContext);
        LinearLayout.LayoutParams mainLayoutPary = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        mainLayoutPary.setMargins(0, 0, 0, Utils.convertDpToPixel(10, variable.mContext));
        mainLayout.setLayoutParams(mainLayoutPary);

        // Layout logo
        ImageView logo = new ImageView(variable.mContext);
        RelativeLayout.LayoutParams logoParry = new RelativeLayout.LayoutParams(
                Utils.convertDpToPixel(126, variable.mContext),
                Utils.convertDpToPixel(48, variable.mContext));
        logoParry.addRule(RelativeLayout.CENTER_HORIZONTAL);

        logo.setImageResource(R.mipmap.logo);
        // The logo needs an id so the change button's BELOW rule can anchor to it.
        logo.setId(R.id.edit_info_logo);
        mainLayout.addView(logo,logoParry);

        //set change button
        variable.changeButton = new Button(variable.mContext);
        RelativeLayout.LayoutParams buttonParry = new RelativeLayout.LayoutParams(WRAP_CONTENT, Utils.convertDpToPixel(40, variable.mContext));
        buttonParry.setMargins(0, Utils.convertDpToPixel(10, variable.mContext), 0, 0);
        buttonParry.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonParry.addRule(RelativeLayout.BELOW, R.id.edit_info_logo);
        mainLayout.addView(variable.changeButton, buttonParry);
        variable.changeButton.setBackgroundResource(R.drawable.bg_button_green);
        variable.changeButton.setText(R.string.editinfo_button_change);
        variable.changeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        variable.changeButton.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
        variable.changeButton.setPadding(
                Utils.convertDpToPixel(15, variable.mContext),
                0,
                Utils.convertDpToPixel(15, variable.mContext),
                0);
        variable.changeButton.setVisibility(GONE);

        // change icon button logo
        variable.editButton = new Button(variable.mContext);
        RelativeLayout.LayoutParams logoNewParry = new RelativeLayout.LayoutParams(
                Utils.convertDpToPixel(20, variable.mContext),
                Utils.convertDpToPixel(20, variable.mContext));
        logoNewParry.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        variable.editButton.setBackgroundResource(R.mipmap.btn_change);

        mainLayout.addView(variable.editButton, logoNewParry);
        variable.editButton.setVisibility(GONE);
        return mainLayout;
    }

    /**
     * Generates the view items
     *
     * @return LinearLayout
     */
    private View setTextItem(final InitEditInfoView.ClassVariable variable,final int position) {

        //Layout all view
        LinearLayout mainLayout = new LinearLayout(variable.mContext);
        // position is never read, so every row is built the same way. Per-row differences are
        // applied afterwards by the caller.
        LinearLayout.LayoutParams mainLayoutPary = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(mainLayoutPary);

        // The inner RelativeLayout overlays the centred EditText and a right-aligned 20dp change
        // icon. The 20dp side margins on the EditText keep its text clear of the icon.
        RelativeLayout mTextLayout = new RelativeLayout(variable.mContext);
        LinearLayout.LayoutParams mainParms = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        mainParms.setMargins(0, Utils.convertDpToPixel(10, variable.mContext), 0, 0);
        mainLayout.addView(mTextLayout, mainParms);

        //editText of the item
        EditText title = new EditText(variable.mContext);
        RelativeLayout.LayoutParams mainTitleParms = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        mainTitleParms.setMargins(Utils.convertDpToPixel(20, variable.mContext), 0, Utils.convertDpToPixel(20, variable.mContext), 0);
        mTextLayout.addView(title,mainTitleParms);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        title.setTextColor(ContextCompat.getColor(variable.mContext, R.color.gray));
        title.setHintTextColor(ContextCompat.getColor(variable.mContext, R.color.gray));
        // A transparent background removes the EditText's default underline; the 1dp divider added
        // below takes its place.
        title.setBackgroundColor(ContextCompat.getColor(variable.mContext, android.R.color.transparent));
        title.setGravity(Gravity.CENTER);

        View btnChange = new View(variable.mContext);
        RelativeLayout.LayoutParams logoNewParry = new RelativeLayout.LayoutParams(
                Utils.convertDpToPixel(20, variable.mContext),
                Utils.convertDpToPixel(20, variable.mContext));
        logoNewParry.addRule(RelativeLayout.CENTER_VERTICAL);
        logoNewParry.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mTextLayout.addView(btnChange,logoNewParry);

        btnChange.setId(R.id.edit_info_icon);
        // The change icon starts hidden, and nothing in this builder shows it.
        btnChange.setVisibility(GONE);
        btnChange.setBackgroundResource(R.mipmap.btn_change);

        mainLayout.addView(getLineView(variable));
        return mainLayout;
    }

    /**
     * Generates Gray Background lines
     *
     * @return line view
     */
    private View getLineView(InitEditInfoView.ClassVariable variable) {
        View mLine = new View(variable.mContext);
        // A full-width, 1dp-high grey view used as a divider under text rows and switch rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, Utils.convertDpToPixel(1, variable.mContext));
        mLine.setLayoutParams(layoutParams);
        mLine.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray));
        return mLine;
    }

    /**
     * The title view is stored on the holder so other code can configure it after the layout is
     * built.
     */
    private void setTitleView(InitEditInfoView.ClassVariable variable) {

        variable.mTitleView = new TitleView(variable.mContext);
        LinearLayout.LayoutParams titleViewParms =
                new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        variable.mEditInfoView.addView(variable.mTitleView, titleViewParms);
    }

    /**
     * Creates variable.contentLayout, the container that setItemData fills, and places it in a
     * ScrollView so the rows can scroll under the fixed title. The 20dp padding on all sides also
     * applies to the logo, the rows and the button.
     */
    private void setScrollView(InitEditInfoView.ClassVariable variable){
        ScrollView mScrollView = new ScrollView(variable.mContext);
        LinearLayout.LayoutParams scrollLayoutPary =
                new LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        WRAP_CONTENT);
        variable.mEditInfoView.addView(mScrollView, scrollLayoutPary);

        variable.contentLayout = new LinearLayout(variable.mContext);
        mScrollView.addView(variable.contentLayout);
        variable.contentLayout.setOrientation(LinearLayout.VERTICAL);
        variable.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        variable.contentLayout.setPadding(
                Utils.convertDpToPixel(20, variable.mContext),
                Utils.convertDpToPixel(20, variable.mContext),
                Utils.convertDpToPixel(20, variable.mContext),
                Utils.convertDpToPixel(20, variable.mContext));
    }
}
