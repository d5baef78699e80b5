/*
 * Builds the coupon change screen in code. setView creates a white vertical content column inside
 * the ChangeView held in the shared ClassVariable, then appends, top to bottom, a title row, a
 * prompt label, a tag strip, a divider, a name line, three condition cells, a button row, and a
 * receipt heading over a scrolling list; last it places an add-more button on the ChangeView
 * itself. Each step stores the views it creates in cVar fields, so any code holding cVar can reach
 * them. Sizes come either from dp conversion or from the RateX float in cVar.mPrefs.
 * setAdapterView separately inflates one receipt row and fills a ViewHolder.
 */
package com.garnelio.qsmem.object.record.coupon.change;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.garnelio.qsmem.object.record.coupon.change.tag.TagView;

/**
 * Has no fields: every method works only through the InitChangeView.ClassVariable it is given,
 * reading mContext and mPrefs and writing the views it creates back into it.
 */
public class LayoutChangeView
{
    /**
     * 設定view
     */
    void setView(final InitChangeView.ClassVariable cVar)
    {
        // The content column is attached first, and each later step appends to it, so the order of
        // the calls in setView is the order on screen. It starts GONE, so nothing in the column
        // shows until other code changes its visibility.
        cVar.content = new LinearLayout(cVar.mContext);
        cVar.mChangeView.addView(cVar.content);
        cVar.content.setOrientation(LinearLayout.VERTICAL);
        cVar.content.setBackgroundColor(Color.WHITE);
        cVar.content.setVisibility(View.GONE);

        RelativeLayout title = new RelativeLayout(cVar.mContext);
        LinearLayout.LayoutParams lp_title = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(54, cVar.mContext));
        // Title row is 54dp tall, inset 30dp left and right and 10dp from the top, matching the
        // side insets used by the divider, name, condition and tag views.
        lp_title.setMargins(Utils.convertDpToPixel(30, cVar.mContext), Utils.convertDpToPixel(10, cVar.mContext), Utils.convertDpToPixel(30, cVar.mContext), 0);
        cVar.content.addView(title, lp_title);
        // The description button must be built before lp_name below, because setDescriptionButton
        // is what assigns R.id.change_description; the LEFT_OF rule then keeps the name text from
        // running under that right-aligned 54dp button.
        title.addView(setDescriptionButton(cVar));

        cVar.name = new AutoResizeTextView(cVar.mContext);
        RelativeLayout.LayoutParams lp_name = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp_name.addRule(RelativeLayout.LEFT_OF, R.id.change_description);
        title.addView(cVar.name, lp_name);
        cVar.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        cVar.name.setGravity(Gravity.CENTER_VERTICAL);
        cVar.name.setTextColor(ContextCompat.getColor(cVar.mContext, R.color.black));
        // Max and min lines are both 2, so the name always takes exactly two lines of height,
        // whether the coupon name is short or long.
        cVar.name.setMaxLines(2);
        cVar.name.setMinLines(2);

        /**
         * 請選擇
         */
        cVar.pleaseSelect = new TextView(cVar.mContext);
        LinearLayout.LayoutParams lp_pleaseSelect = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_pleaseSelect.setMargins(0, Utils.convertDpToPixel(10, cVar.mContext), 0, 0);
        cVar.content.addView(cVar.pleaseSelect, lp_pleaseSelect);
        cVar.pleaseSelect.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cVar.pleaseSelect.setTextColor(ContextCompat.getColor(cVar.mContext, R.color.black));
        cVar.pleaseSelect.setGravity(Gravity.CENTER);
        cVar.pleaseSelect.setText(R.string.change_text);
        // Created hidden; setView never makes it visible, so the prompt only appears once other
        // code sets it VISIBLE.
        cVar.pleaseSelect.setVisibility(View.GONE);

        /**
         * tag view
         */
        setTagView(cVar);

        /**
         * live view
         */
        setLiveView(cVar);

        /**
         * content view
         */
        setContentView(cVar);

        /**
         * condition view
         */
        setConditionView(cVar);

        /**
         * set sand button
         */
        setSandButton(cVar);

        /**
         * set receipt list
         */
        setReceiptList(cVar);

        /**
         * set more button
         */
        setMoreButton(cVar);
    }

    /**
     * Adds the button to mChangeView rather than to content, so it sits in the bottom-right corner
     * on top of the column. It is 60 × RateX pixels square with 5 × RateX margins; e.g. RateX 1.5
     * gives 90px and margins of 7px, since the int cast drops the .5. If no RateX is stored,
     * getFloat returns the default 0, and the button and its margins become 0px.
     */
    private void setMoreButton(final InitChangeView.ClassVariable cVar)
    {
        cVar.addMore = new Button(cVar.mContext);
        RelativeLayout.LayoutParams lp_addMore = new RelativeLayout.LayoutParams((int) (60 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)), (int) (60 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)));
        lp_addMore.setMargins((int) (5 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)), (int) (5 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)
        ), (int) (5 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)), (int) (5 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)));
        lp_addMore.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_addMore.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cVar.mChangeView.addView(cVar.addMore, lp_addMore);
        cVar.addMore.setBackgroundResource(R.mipmap.btn_addmore_receipt);
    }

    /**
     * Appends a heading strip and then a ScrollView as the last children of content, so the
     * MATCH_PARENT ScrollView takes whatever height the rows above leave.
     */
    private void setReceiptList(final InitChangeView.ClassVariable cVar)
    {
        /**
         * title view
         */
        AutoResizeTextView receiptTitle = new AutoResizeTextView(cVar.mContext);
        RelativeLayout.LayoutParams lp_receiptTitle = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, (int) (20 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)));
        // Heading is 20 × RateX tall with a 5 × RateX top gap; e.g. RateX 2.0 gives 40px and 10px.
        lp_receiptTitle.setMargins(0, (int) (5 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)), 0, 0);
        cVar.content.addView(receiptTitle, lp_receiptTitle);
        receiptTitle.setBackgroundResource(R.mipmap.title_block);
        receiptTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        receiptTitle.setGravity(Gravity.CENTER);
        receiptTitle.setTextColor(Color.WHITE);
        receiptTitle.setText(R.string.change_drawer);
        receiptTitle.setId(R.id.change_drawer);

        ScrollView mScrollView = new ScrollView(cVar.mContext);
        LinearLayout.LayoutParams lp_mScrollView = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cVar.content.addView(mScrollView, lp_mScrollView);

        // A ScrollView accepts only one direct child, so receipt rows must be added to mListView,
        // not to the ScrollView.
        cVar.mListView = new LinearLayout(cVar.mContext);
        mScrollView.addView(cVar.mListView);
        cVar.mListView.setBackgroundColor(Color.WHITE);
        cVar.mListView.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Builds a full-width row, 20dp below the condition cells and 10dp above the receipt heading,
     * holding the centred button and the select-all check box.
     */
    private void setSandButton(final InitChangeView.ClassVariable cVar)
    {
        RelativeLayout bLayout = new RelativeLayout(cVar.mContext);
        LinearLayout.LayoutParams lp_bLayout = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_bLayout.setMargins(0, Utils.convertDpToPixel(20, cVar.mContext), 0, Utils.convertDpToPixel(10, cVar.mContext));
        cVar.content.addView(bLayout, lp_bLayout);

        cVar.sand = new Button(cVar.mContext);
        // Button size is 127 × 38 scaled by RateX; e.g. RateX 2.0 gives 254 × 76 pixels.
        RelativeLayout.LayoutParams lp_sand = new RelativeLayout.LayoutParams
                ((int) (127 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)), (int) (38 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)));
        lp_sand.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bLayout.addView(cVar.sand, lp_sand);
        cVar.sand.setBackgroundResource(R.drawable.bg_button_gray2);
        cVar.sand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        cVar.sand.setTextColor(ContextCompat.getColor(cVar.mContext, R.color.black));
        cVar.sand.setText(R.string.change_sand);

        LinearLayout sLayout = new LinearLayout(cVar.mContext);
        RelativeLayout.LayoutParams lp_sLayout = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_sLayout.setMargins(0, 0, Utils.convertDpToPixel(10, cVar.mContext), 0);
        lp_sLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        // The check box column is pinned to the right edge, inset 10dp, and vertically centred, so
        // it shares the row with the centred button without moving it.
        lp_sLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bLayout.addView(sLayout, lp_sLayout);
        sLayout.setGravity(Gravity.CENTER);
        sLayout.setOrientation(LinearLayout.VERTICAL);

        cVar.allSelect = new CircleCheckBox(cVar.mContext);
        LinearLayout.LayoutParams lp_allSelect = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, Utils.convertDpToPixel(30, cVar.mContext));
        sLayout.addView(cVar.allSelect, lp_allSelect);
        cVar.allSelect.setText(cVar.mContext.getString(R.string.change_receipt_all));
        cVar.allSelect.setTextColor(ContextCompat.getColor(cVar.mContext, R.color.black));
        cVar.allSelect.setTextSize(Utils.convertDpToPixel(14, cVar.mContext));
        cVar.allSelect.setTextLeftPadding(Utils.convertDpToPixel(2, cVar.mContext));
        cVar.allSelect.setCircleBorderColor(ContextCompat.getColor(cVar.mContext, R.color.green));
        cVar.allSelect.setInnerCircleColor(ContextCompat.getColor(cVar.mContext, R.color.green));
        cVar.allSelect.setOuterCircleColor(ContextCompat.getColor(cVar.mContext, R.color.green));
        cVar.allSelect.setBorderThickness(2.0f);
        cVar.allSelect.setOuterCircleRadius(6.0f);
        // Outer radius stays a fixed 6.0 while the inner radius scales with RateX, e.g. 10 × 1.5 =
        // 15 at RateX 1.5; setAdapterView applies the same colours and radii, so row check boxes
        // match this one.
        cVar.allSelect.setInnerCircleRadius(10 * cVar.mPrefs.getFloat(SetResolution.RateX, 0));
    }

    /**
     * Adds the centred exName text below the divider, inset 30dp on each side; it is created with
     * no text.
     */
    private void setContentView(final InitChangeView.ClassVariable cVar)
    {
        /**
         * 兌換券名稱
         */
        cVar.exName = new TextView(cVar.mContext);
        LinearLayout.LayoutParams lp_exName = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_exName.setMargins(Utils.convertDpToPixel(30, cVar.mContext), Utils.convertDpToPixel
                (10, cVar.mContext), Utils.convertDpToPixel(30, cVar.mContext), 0);
        cVar.content.addView(cVar.exName, lp_exName);
        cVar.exName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cVar.exName.setTextColor(ContextCompat.getColor(cVar.mContext, R.color.black));
        cVar.exName.setGravity(Gravity.CENTER);
    }

    /**
     * Adds a 1dp green divider across the column, inset 30dp on each side like the title row.
     */
    private void setLiveView(final InitChangeView.ClassVariable cVar)
    {
        View live = new View(cVar.mContext);
        LinearLayout.LayoutParams lp_live = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, cVar.mContext));
        lp_live.setMargins(Utils.convertDpToPixel(30, cVar.mContext), Utils.convertDpToPixel
                (10, cVar.mContext), Utils.convertDpToPixel(30, cVar.mContext), 0);
        cVar.content.addView(live, lp_live);
        live.setBackgroundColor(ContextCompat.getColor(cVar.mContext, R.color.green));
    }

    /**
     * Adds a horizontal, centred row holding three condition cells built by setItemView.
     */
    private void setConditionView(final InitChangeView.ClassVariable cVar)
    {
        cVar.conditionL = new LinearLayout(cVar.mContext);
        LinearLayout.LayoutParams lp_condition = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_condition.setMargins(Utils.convertDpToPixel(30, cVar.mContext), Utils.convertDpToPixel
                (10, cVar.mContext), Utils.convertDpToPixel(30, cVar.mContext), 0);
        cVar.content.addView(cVar.conditionL, lp_condition);
        cVar.conditionL.setOrientation(LinearLayout.HORIZONTAL);
        cVar.conditionL.setGravity(Gravity.CENTER);

        // The bound of 3 matches the three value branches in setItemView; cVar.itemCondition must
        // hold at least three entries before setView runs, or the title lookup throws.
        for (int i = 0; i < 3; i++)
        {
            cVar.conditionL.addView(setItemView(cVar, i));
        }
    }

    /**
     * Builds one condition cell: a column 72 × RateX wide with a heading image, a title taken from
     * itemCondition[s], and a value text that starts as "0".
     */
    private View setItemView(final InitChangeView.ClassVariable cVar, final int s)
    {
        LinearLayout item = new LinearLayout(cVar.mContext);
        LinearLayout.LayoutParams lp_item = new LinearLayout.LayoutParams
                ((int) (72 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the middle cell gets side margins, which spaces the three cells apart: the row
        // needs (3 × 72 + 2 × 27) × RateX = 270 × RateX pixels, e.g. 540px at RateX 2.0.
        if (s == 1)
            lp_item.setMargins((int) (27 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)), 0, (int) (27 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)), 0);
        item.setLayoutParams(lp_item);
        item.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout item_title = new RelativeLayout(cVar.mContext);
        LinearLayout.LayoutParams lp_item_title = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, (int) (22 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)));
        item.addView(item_title, lp_item_title);
        item_title.setBackgroundResource(R.mipmap.icon_title_block2);

        AutoResizeTextView title = new AutoResizeTextView(cVar.mContext);
        LinearLayout.LayoutParams lp_title = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, (int) (15 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)));
        item_title.addView(title, lp_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.WHITE);
        title.setText(cVar.itemCondition[s]);
        title.setGravity(Gravity.CENTER);

        // Index s selects the cVar field that receives the value text: 0 sets sumText, 1 sets
        // number, 2 sets difference. Any other s gives a cell with a title only.
        if (s == 0)
        {
            cVar.sumText = new TextView(cVar.mContext);
            LinearLayout.LayoutParams sum = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            item.addView(cVar.sumText, sum);
            cVar.sumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cVar.sumText.setTextColor(ContextCompat.getColor(cVar.mContext, R.color.black));
            cVar.sumText.setText("0");
            cVar.sumText.setGravity(Gravity.CENTER);
        }
        if (s == 1)
        {
            cVar.number = new TextView(cVar.mContext);
            LinearLayout.LayoutParams number = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            item.addView(cVar.number, number);
            cVar.number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cVar.number.setTextColor(ContextCompat.getColor(cVar.mContext, R.color.black));
            cVar.number.setText("0");
            cVar.number.setGravity(Gravity.CENTER);
        }
        if (s == 2)
        {
            cVar.difference = new TextView(cVar.mContext);
            LinearLayout.LayoutParams difference = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            item.addView(cVar.difference, difference);
            cVar.difference.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cVar.difference.setTextColor(ContextCompat.getColor(cVar.mContext, R.color.black));
            cVar.difference.setText("0");
            cVar.difference.setGravity(Gravity.CENTER);
        }

        return item;
    }

    /**
     * Adds the tag strip right under the prompt label, 27 × RateX tall and inset 30dp on each
     * side; it starts GONE.
     */
    private void setTagView(final InitChangeView.ClassVariable cVar)
    {
        cVar.mTagView = new TagView(cVar.mContext);
        LinearLayout.LayoutParams lp_mTagView = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, (int) (27 * cVar.mPrefs.getFloat(SetResolution.RateX, 0)));
        lp_mTagView.setMargins(Utils.convertDpToPixel(30, cVar.mContext), Utils.convertDpToPixel
                (2, cVar.mContext), Utils.convertDpToPixel(30, cVar.mContext), 0);
        cVar.content.addView(cVar.mTagView, lp_mTagView);
        cVar.mTagView.setVisibility(View.GONE);
    }

    /**
     * Builds the 54dp square info button pinned to the right of the title row: a 27dp notice icon
     * above a 12sp label, centred. It assigns R.id.change_description, which the name's LEFT_OF
     * rule depends on, and returns the view for setView to add to the title row.
     */
    private View setDescriptionButton(final InitChangeView.ClassVariable cVar)
    {
        cVar.description = new LinearLayout(cVar.mContext);
        RelativeLayout.LayoutParams lp_des = new RelativeLayout.LayoutParams
                (Utils.convertDpToPixel(54, cVar.mContext), Utils.convertDpToPixel(54, cVar.mContext));
        lp_des.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cVar.description.setLayoutParams(lp_des);
        cVar.description.setGravity(Gravity.CENTER);
        cVar.description.setId(R.id.change_description);

        cVar.description.setOrientation(LinearLayout.VERTICAL);
        View icon = new View(cVar.mContext);
        LinearLayout.LayoutParams lp_icon = new LinearLayout.LayoutParams(Utils.convertDpToPixel(27, cVar.mContext), Utils.convertDpToPixel(27, cVar.mContext));
        cVar.description.addView(icon, lp_icon);
        icon.setBackgroundResource(R.mipmap.icon_importantnotice);

        TextView des = new TextView(cVar.mContext);
        LinearLayout.LayoutParams lp_des2 = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cVar.description.addView(des, lp_des2);
        des.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        des.setTextColor(ContextCompat.getColor(cVar.mContext, R.color.black));
        des.setText(R.string.change_description);

        return cVar.description;
    }

    /**
     * Adapter View
     */
    View setAdapterView(final InitChangeView.ClassVariable cVar, final InitChangeView.AdapterListView.ViewHolder viewHolder)
    {
        // Inflating with a null root means the layout_* attributes on the XML root have no effect
        // until a parent adds the view. The casts below assume the XML declares these view types;
        // a mismatch throws ClassCastException.
        View convertView = View.inflate(cVar.mContext, R.layout.adapter_receipt_list, null);
        viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.adapter_receipt_list_layout);
        viewHolder.line = convertView.findViewById(R.id.adapter_receipt_list_line);
        viewHolder.mCheckBox = (CircleCheckBox) convertView.findViewById(R.id.adapter_receipt_list_checkbox);
        viewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.adapter_receipt_list_icon);
        viewHolder.price = (TextView) convertView.findViewById(R.id.adapter_receipt_list_price);
        viewHolder.store = (TextView) convertView.findViewById(R.id.adapter_receipt_list_store);
        viewHolder.receipt = (TextView) convertView.findViewById(R.id.adapter_receipt_list_receipt);

        viewHolder.mCheckBox.setCircleBorderColor(ContextCompat.getColor(cVar.mContext, R.color.green));
        viewHolder.mCheckBox.setInnerCircleColor(ContextCompat.getColor(cVar.mContext, R.color.green));
        viewHolder.mCheckBox.setOuterCircleColor(ContextCompat.getColor(cVar.mContext, R.color.green));
        viewHolder.mCheckBox.setBorderThickness(2.0f);
        viewHolder.mCheckBox.setOuterCircleRadius(6);
        viewHolder.mCheckBox.setInnerCircleRadius(10 * cVar.mPrefs.getFloat(SetResolution.RateX, 0));
        // The looked-up views reach the caller through the viewHolder argument; only the root row
        // view is returned.
        return convertView;
    }
}
