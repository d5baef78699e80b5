/*
 * Builds the coupon change screen's view tree in code and stores references to the views it
 * creates in fields of the InitChangeView.ClassVariable it is given, such as content, name,
 * sumText, sand, allSelect, mListView and addMore. setView must run before the helpers, because it
 * creates the vertical content LinearLayout that nearly every helper appends to, and rows appear
 * on screen in the order the helpers are called. setAdapterView stands apart: it inflates one
 * receipt row from XML and fills a ViewHolder with its children. Pixel sizes come either from
 * Utils.convertDpToPixel or from the RateX float in mPrefs times a fixed number, cast to int.
 */
package com.garnelio.qsmem.object.preferential.coupon.change;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.object.checkbox.CircleCheckBox;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.preferential.coupon.change.tag.TagView;

public class LayoutChangeView {
    /**
     * Reads mContext, mChangeView, mPrefs and itemCondition from the ClassVariable, so these must
     * be set before this call. Every view is made from mContext, the column and the add-more
     * button go into mChangeView, and the scaled sizes read mPrefs.
     */
    void setView(InitChangeView.ClassVariable CV){
        // content is the single vertical column that holds every row built below. It starts GONE,
        // so nothing in it shows until its visibility is changed.
        CV.content = new LinearLayout(CV.mContext);
        CV.mChangeView.addView(CV.content);
        CV.content.setOrientation(LinearLayout.VERTICAL);
        CV.content.setBackgroundColor(Color.WHITE);
        CV.content.setVisibility(View.GONE);

        // The top row is a 54dp-high RelativeLayout with 30dp side margins and a 10dp top margin.
        // It holds the description button on the right, with the name text filling the space to
        // its left.
        RelativeLayout nameL = new RelativeLayout(CV.mContext);
        LinearLayout.LayoutParams nameLL = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(54, CV.mContext));
        nameLL.setMargins(Utils.convertDpToPixel(30, CV.mContext), Utils.convertDpToPixel(10, CV.mContext),
                Utils.convertDpToPixel(30, CV.mContext),0);
        CV.content.addView(nameL, nameLL);
        // setDescriptionButton gives the button the id change_description. The name's LEFT_OF rule
        // below anchors on that id, so the name ends where the 54dp button begins.
        nameL.addView(setDescriptionButton(CV));
        CV.name = new AutoResizeTextView(CV.mContext);
        RelativeLayout.LayoutParams nameTV = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        nameTV.addRule(RelativeLayout.LEFT_OF, R.id.change_description);
        nameL.addView(CV.name, nameTV);
        CV.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        CV.name.setGravity(Gravity.CENTER_VERTICAL);
        CV.name.setTextColor(ContextCompat.getColor(CV.mContext, R.color.black));
        // Setting both max and min lines to 2 keeps the name block two lines tall, whether the
        // name is short or long.
        CV.name.setMaxLines(2);
        CV.name.setMinLines(2);

        // A centred prompt with fixed text from change_text. It is created GONE, so it takes no
        // space in the column until it is shown.
        CV.pleaseSelect = new TextView(CV.mContext);
        LinearLayout.LayoutParams pleaseSelectLL = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pleaseSelectLL.setMargins(0, Utils.convertDpToPixel(10, CV.mContext),0,0);
        CV.content.addView(CV.pleaseSelect, pleaseSelectLL);
        CV.pleaseSelect.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        CV.pleaseSelect.setTextColor(ContextCompat.getColor(CV.mContext, R.color.black));
        CV.pleaseSelect.setGravity(Gravity.CENTER);
        CV.pleaseSelect.setText(R.string.change_text);
        CV.pleaseSelect.setVisibility(View.GONE);

        //쿠폰 태그
        setTagView(CV);

        // The helpers below each append to content in call order, so swapping these calls swaps
        // the rows on screen.
        setLiveView(CV);

        //컨텐츠
        setContentView(CV);

        //상태표시창 3개
        setConditionView(CV);

        setSandButton(CV);

        // The receipt list comes last because its ScrollView has MATCH_PARENT height and takes
        // whatever vertical space the rows above leave.
        setReceiptList(CV);

        //영수증 더보기 버튼
        setMoreButton(CV);
    }

    /**
     * The button goes into the root mChangeView, not into content, so it floats at the
     * bottom-right corner. Since it is added after content, it draws above the column, and it
     * stays visible even while content is GONE.
     */
    private void setMoreButton(InitChangeView.ClassVariable CV){
        CV.addMore = new Button(CV.mContext);
        // Size and margins are RateX from mPrefs times a fixed number, and the int cast truncates.
        // With RateX 1.5 the button is 90 by 90px, and each margin is 7.5, which becomes 7px. If
        // RateX was never stored, the default 0 makes the button 0 by 0.
        RelativeLayout.LayoutParams addMoreRL = new RelativeLayout.LayoutParams
                ((int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 60),
                        (int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 60));
        addMoreRL.setMargins((int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 5),
                (int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 5),
                (int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 5),
                (int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 5));
        addMoreRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addMoreRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        CV.mChangeView.addView(CV.addMore, addMoreRL);
        CV.addMore.setBackgroundResource(R.mipmap.btn_addmore_receipt);
    }

    /**
     * Adds a white-text title strip and, below it, a scrolling list. The list's inner LinearLayout
     * is kept in mListView as the place where receipt rows go.
     */
    private void setReceiptList(InitChangeView.ClassVariable CV){
        //영수증 리스트
        AutoResizeTextView change_drawer = new AutoResizeTextView(CV.mContext);
        // The strip is RateX times 20 high with a top margin of RateX times 5, so at RateX 2.0 it
        // is 40px high with a 10px margin.
        RelativeLayout.LayoutParams change_drawerRL = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 20));
        change_drawerRL.setMargins(0, (int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 5), 0, 0);
        CV.content.addView(change_drawer, change_drawerRL);
        change_drawer.setBackgroundResource(R.mipmap.title_block);
        change_drawer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        change_drawer.setGravity(Gravity.CENTER);
        change_drawer.setTextColor(Color.WHITE);
        change_drawer.setText(R.string.change_drawer);
        change_drawer.setId(R.id.change_drawer);

        ScrollView change_drawerSV = new ScrollView(CV.mContext);
        LinearLayout.LayoutParams change_drawerSVL = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        CV.content.addView(change_drawerSV, change_drawerSVL);

        // A ScrollView accepts only one direct child, so all receipt rows must go into this one
        // vertical LinearLayout rather than into the ScrollView itself.
        CV.mListView = new LinearLayout(CV.mContext);
        change_drawerSV.addView(CV.mListView);
        CV.mListView.setBackgroundColor(Color.WHITE);
        CV.mListView.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Builds a full-width row with top and bottom margins of 20dp and 10dp. The sand button is
     * centred in it, and the allSelect check box sits in a vertical group pinned to the right
     * edge, inset 10dp and centred vertically.
     */
    private void setSandButton(InitChangeView.ClassVariable CV){
        RelativeLayout sandL = new RelativeLayout(CV.mContext);
        LinearLayout.LayoutParams sandLL = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        sandLL.setMargins(0, Utils.convertDpToPixel(20, CV.mContext), 0,
                Utils.convertDpToPixel(10, CV.mContext));
        CV.content.addView(sandL, sandLL);

        CV.sand = new Button(CV.mContext);
        // The button is RateX times 127 wide and RateX times 38 high, so at RateX 2.0 it is 254 by
        // 76px.
        RelativeLayout.LayoutParams sandRL = new RelativeLayout.LayoutParams
                ((int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 127),
                        (int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 38));
        sandRL.addRule(RelativeLayout.CENTER_HORIZONTAL);
        sandL.addView(CV.sand, sandRL);
        CV.sand.setBackgroundResource(R.drawable.bg_button_gray2);
        CV.sand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        CV.sand.setTextColor(ContextCompat.getColor(CV.mContext, R.color.black));
        CV.sand.setText(R.string.change_sand);

        LinearLayout checkLL = new LinearLayout(CV.mContext);
        RelativeLayout.LayoutParams checkRL = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        checkRL.setMargins(0,0,Utils.convertDpToPixel(10, CV.mContext),0);
        checkRL.addRule(RelativeLayout.CENTER_VERTICAL);
        checkRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sandL.addView(checkLL, checkRL);
        checkLL.setGravity(Gravity.CENTER);
        checkLL.setOrientation(LinearLayout.VERTICAL);
        // allSelect gets the same green colours, border and radii as each row check box in
        // setAdapterView, so the select-all control matches the rows.
        CV.allSelect = new CircleCheckBox(CV.mContext);
        LinearLayout.LayoutParams allSelectLL = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT,
                        Utils.convertDpToPixel(30, CV.mContext));
        checkLL.addView(CV.allSelect, allSelectLL);
        CV.allSelect.setText(CV.mContext.getString(R.string.change_receipt_all));
        CV.allSelect.setTextColor(ContextCompat.getColor(CV.mContext, R.color.black));
        CV.allSelect.setTextSize(Utils.convertDpToPixel(14, CV.mContext));
        CV.allSelect.setTextLeftPadding(Utils.convertDpToPixel(2, CV.mContext));
        CV.allSelect.setCircleBorderColor(ContextCompat.getColor(CV.mContext, R.color.green));
        CV.allSelect.setInnerCircleColor(ContextCompat.getColor(CV.mContext, R.color.green));
        CV.allSelect.setOuterCircleColor(ContextCompat.getColor(CV.mContext, R.color.green));
        CV.allSelect.setBorderThickness(2);
        CV.allSelect.setOuterCircleRadius(6);
        // Only the inner radius scales with RateX, giving 10 at 1.0 and 20 at 2.0, while the outer
        // radius stays 6 and the border 2.
        CV.allSelect.setInnerCircleRadius(10 * CV.mPrefs.getFloat(SetResolution.RateX, 0));
    }

    /**
     * Adds one centred 16sp text line with 30dp side margins and a 10dp top margin. Its text is
     * not set here.
     */
    private void setContentView(InitChangeView.ClassVariable CV){
        CV.exName = new TextView(CV.mContext);
        LinearLayout.LayoutParams exNameLL = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        exNameLL.setMargins(Utils.convertDpToPixel(30, CV.mContext), Utils.convertDpToPixel(10, CV.mContext),
                Utils.convertDpToPixel(30, CV.mContext),0);
        CV.content.addView(CV.exName, exNameLL);
        CV.exName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        CV.exName.setTextColor(ContextCompat.getColor(CV.mContext, R.color.black));
        CV.exName.setGravity(Gravity.CENTER);
    }

    /**
     * Adds a 1dp-high green line across the column, inset 30dp on each side and 10dp below the tag
     * row.
     */
    private void setLiveView(InitChangeView.ClassVariable CV){
        //라인 하나 더 나간다.
        View liveV = new View(CV.mContext);
        LinearLayout.LayoutParams liveVL = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, CV.mContext));
        liveVL.setMargins(Utils.convertDpToPixel(30, CV.mContext), Utils.convertDpToPixel(10, CV.mContext),
                Utils.convertDpToPixel(30, CV.mContext),0);
        CV.content.addView(liveV, liveVL);
        liveV.setBackgroundColor(ContextCompat.getColor(CV.mContext, R.color.green));
    }

    /**
     * Creates a centred horizontal row and fills it with the boxes for positions 0, 1 and 2, in
     * that order from left to right.
     */
    private void setConditionView(InitChangeView.ClassVariable CV){
        CV.conditionL = new LinearLayout(CV.mContext);
        LinearLayout.LayoutParams conditionLL = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        conditionLL.setMargins(Utils.convertDpToPixel(30, CV.mContext), Utils.convertDpToPixel(10, CV.mContext),
                Utils.convertDpToPixel(30, CV.mContext),0);
        CV.content.addView(CV.conditionL, conditionLL);
        CV.conditionL.setOrientation(LinearLayout.HORIZONTAL);
        CV.conditionL.setGravity(Gravity.CENTER);
        for (int i = 0 ; i < 3; i++){
            CV.conditionL.addView(setItemView(CV, i));
        }
    }

    /**
     * Builds one vertical box: a header RateX times 22 high showing itemCondition[position], then
     * a 16sp value text starting at "0". That value is stored in sumText for position 0, number
     * for 1 and difference for 2, and any other position gets only the header.
     */
    private View setItemView(InitChangeView.ClassVariable CV, int position){
        LinearLayout rrL = new LinearLayout(CV.mContext);
        // Each box is RateX times 72 wide. Only the middle box, position 1, gets side margins of
        // RateX times 27, so at RateX 1.0 the row is 72 + 27 + 72 + 27 + 72 = 270px wide.
        LinearLayout.LayoutParams rrLL = new LinearLayout.LayoutParams
                ((int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 72), LinearLayout.LayoutParams.WRAP_CONTENT);
        if (position == 1){
            rrLL.setMargins((int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 27),0,
                    (int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 27),0);
        }
        rrL.setLayoutParams(rrLL);
        rrL.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout sTL = new RelativeLayout(CV.mContext);
        rrL.addView(sTL, new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        (int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 22)));
        sTL.setBackgroundResource(R.mipmap.icon_title_block2);
        AutoResizeTextView currentName = new AutoResizeTextView(CV.mContext);
        sTL.addView(currentName, new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        (int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 15)));
        currentName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        currentName.setTextColor(Color.WHITE);
        // itemCondition is indexed directly, so it needs at least three entries, or position 2
        // throws ArrayIndexOutOfBoundsException.
        currentName.setText(CV.itemCondition[position]);
        currentName.setGravity(Gravity.CENTER);

        if (position == 0){
            CV.sumText = new TextView(CV.mContext);
            LinearLayout.LayoutParams first = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rrL.addView(CV.sumText, first);
            CV.sumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            CV.sumText.setTextColor(ContextCompat.getColor(CV.mContext, R.color.black));
            // Each value starts as "0", so the box shows a number before any real value is
            // written.
            CV.sumText.setText("0");
            CV.sumText.setGravity(Gravity.CENTER);
        }

        if (position == 1){
            CV.number = new TextView(CV.mContext);
            LinearLayout.LayoutParams second = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rrL.addView(CV.number, second);
            CV.number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            CV.number.setTextColor(ContextCompat.getColor(CV.mContext, R.color.black));
            CV.number.setText("0");
            CV.number.setGravity(Gravity.CENTER);
        }
        if (position == 2){
            CV.difference = new TextView(CV.mContext);
            LinearLayout.LayoutParams third = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rrL.addView(CV.difference, third);
            CV.difference.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            CV.difference.setTextColor(ContextCompat.getColor(CV.mContext, R.color.black));
            CV.difference.setText("0");
            CV.difference.setGravity(Gravity.CENTER);
        }

        return rrL;
    }

    /**
     * The tag row sits between the prompt and the divider. It is RateX times 27 high, with 30dp
     * side margins and a 2dp top margin, and it is created GONE so it takes no space until shown.
     */
    private void setTagView(InitChangeView.ClassVariable CV){
        CV.mTagView = new TagView(CV.mContext);
        LinearLayout.LayoutParams mTagViewLL = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        (int)(CV.mPrefs.getFloat(SetResolution.RateX, 0) * 27));
        mTagViewLL.setMargins(Utils.convertDpToPixel(30, CV.mContext), Utils.convertDpToPixel(2, CV.mContext),
                Utils.convertDpToPixel(30, CV.mContext),0);
        CV.content.addView(CV.mTagView, mTagViewLL);
        CV.mTagView.setVisibility(View.GONE);
    }

    /**
     * Builds the 54dp square on the right of the name row: a 27dp icon above a 12sp caption,
     * centred in a vertical LinearLayout. Its layout params are set here because the caller adds
     * it with a plain addView(view).
     */
    private View setDescriptionButton(InitChangeView.ClassVariable CV){
        CV.description = new LinearLayout(CV.mContext);
        RelativeLayout.LayoutParams descriptionRL = new RelativeLayout.LayoutParams
                (Utils.convertDpToPixel(54, CV.mContext), Utils.convertDpToPixel(54, CV.mContext));
        descriptionRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        CV.description.setLayoutParams(descriptionRL);
        CV.description.setGravity(Gravity.CENTER);
        CV.description.setId(R.id.change_description);
        CV.description.setOrientation(LinearLayout.VERTICAL);

        View alertV = new View(CV.mContext);
        LinearLayout.LayoutParams alertVLL = new LinearLayout.LayoutParams(
                Utils.convertDpToPixel(27, CV.mContext), Utils.convertDpToPixel(27, CV.mContext));
        CV.description.addView(alertV, alertVLL);
        alertV.setBackgroundResource(R.mipmap.icon_importantnotice);

        TextView descT = new TextView(CV.mContext);
        LinearLayout.LayoutParams descTLL = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        CV.description.addView(descT, descTLL);
        descT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        descT.setTextColor(ContextCompat.getColor(CV.mContext, R.color.black));
        descT.setText(R.string.change_description);

        // The same LinearLayout is both stored in description and returned, so the caller and
        // later code reach one view.
        return CV.description;
    }

    /**
     * Inflates one receipt row from adapter_receipt_list with no parent and fills the given
     * ViewHolder with its child views. The caller must attach the returned view itself, for
     * example to mListView.
     */
    View setAdapterView(InitChangeView.ClassVariable CV, InitChangeView.AdapterListView.ViewHolder holder){
        View v = View.inflate(CV.mContext, R.layout.adapter_receipt_list, null);

        holder.layout = v.findViewById(R.id.adapter_receipt_list_layout);
        holder.line = v.findViewById(R.id.adapter_receipt_list_line);
        holder.mCheckBox = v.findViewById(R.id.adapter_receipt_list_checkbox);
        holder.icon = v.findViewById(R.id.adapter_receipt_list_icon);
        holder.price = v.findViewById(R.id.adapter_receipt_list_price);
        holder.store = v.findViewById(R.id.adapter_receipt_list_store);
        holder.receipt = v.findViewById(R.id.adapter_receipt_list_receipt);

        // Row check boxes use the green colours, border 2, outer radius 6 and RateX-scaled inner
        // radius that setSandButton gives allSelect, so both kinds look alike.
        holder.mCheckBox.setCircleBorderColor(ContextCompat.getColor(CV.mContext, R.color.green));
        holder.mCheckBox.setInnerCircleColor(ContextCompat.getColor(CV.mContext, R.color.green));
        holder.mCheckBox.setOuterCircleColor(ContextCompat.getColor(CV.mContext, R.color.green));
        holder.mCheckBox.setBorderThickness(2);
        holder.mCheckBox.setOuterCircleRadius(6);
        holder.mCheckBox.setInnerCircleRadius(10 * CV.mPrefs.getFloat(SetResolution.RateX, 0));

        return v;
    }

}
