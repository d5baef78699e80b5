/*
 * Builds the discount screen's views in code and inflates the row views its list adapters use,
 * storing each view in InitDiscountView's shared ClassVariable or in a holder. setView stacks a
 * TagView strip above a RelativeLayout, contentL. Inside contentL it layers two
 * ExpandableListViews, a hidden empty-state panel and a bottom-right column of two icon buttons,
 * in the order added, with later ones drawn on top. Spacing comes either from dp values converted
 * by Utils or from a size multiplied by the RateX float read from preferences with a default of 0,
 * so those sizes are 0 until RateX is stored.
 */
package com.garnelio.qsmem.object.folder.discount;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.folder.discount.tag.TagView;
import com.garnelio.qsmem.utils.CodeImageView;

public class LayoutDiscountView {

    void setView(InitDiscountView.ClassVariable mClass) {
        // The DiscountView itself is the vertical root: the tag strip goes first and the content
        // area below it.
        mClass.mDiscountView.setOrientation(LinearLayout.VERTICAL);
        mClass.mDiscountView.setGravity(Gravity.CENTER_HORIZONTAL);

        setTagView(mClass);

        // contentL asks for full height, but as the second child of the vertical root it only gets
        // the space left under the tag strip.
        mClass.contentL = new RelativeLayout(mClass.mContext);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mClass.mDiscountView.addView(mClass.contentL, layoutParams2);

        // Order sets stacking in the RelativeLayout. The buttons, added last, sit over the lists
        // and the empty panel, and the empty panel covers both lists when it is shown.
        setExpandListView(mClass);
        setListView(mClass);
        setEmptyView(mClass);
        setButtonView(mClass);
    }

    /**
     * Adds a vertical column anchored to contentL's bottom-right corner, with a 5*RateX margin on
     * each side. It holds the exchangeGift button above the exchangePoints button, each a 60*RateX
     * square showing its icon. For example, RateX 1.5 gives a 7px margin (7.5 truncated by the int
     * cast) and 90px buttons.
     */
    private void setButtonView(InitDiscountView.ClassVariable mClass) {
        mClass.buttonL = new LinearLayout(mClass.mContext);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.setMargins((int) (5 * mClass.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (5 * mClass.mPrefs.getFloat(SetResolution.RateX, 0)), (int) (5 * mClass.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (5 * mClass.mPrefs.getFloat(SetResolution.RateX, 0)));
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mClass.contentL.addView(mClass.buttonL, layoutParams4);
        mClass.buttonL.setOrientation(LinearLayout.VERTICAL);

        mClass.exchangeGift = new Button(mClass.mContext);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(
                (int) (60 * mClass.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (60 * mClass.mPrefs.getFloat(SetResolution.RateX, 0)));
        mClass.buttonL.addView(mClass.exchangeGift, layoutParams5);
        mClass.exchangeGift.setBackgroundResource(R.mipmap.icon_exchangegift);

        mClass.exchangePoints = new Button(mClass.mContext);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(
                (int) (60 * mClass.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (60 * mClass.mPrefs.getFloat(SetResolution.RateX, 0)));
        mClass.buttonL.addView(mClass.exchangePoints, layoutParams6);
        mClass.exchangePoints.setBackgroundResource(R.mipmap.icon_exchangepoints);
    }

    private void setTagView(InitDiscountView.ClassVariable mClass) {
        mClass.mTagView = new TagView(mClass.mContext);
        // The tag strip height is 95*RateX truncated to an int, for example 142px for RateX 1.5.
        // If RateX is missing, the strip has zero height.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (95 * mClass.mPrefs.getFloat(SetResolution.RateX, 0)));
        mClass.mDiscountView.addView(mClass.mTagView, layoutParams1);
    }

    /**
     * Both lists fill contentL and overlap each other; nothing here hides either one.
     */
    private void setExpandListView(InitDiscountView.ClassVariable mClass) {
        mClass.mExpandListView = new ExpandableListView(mClass.mContext);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.setMargins(0, Utils.convertDpToPixel(10, mClass.mContext), 0, 0);
        mClass.contentL.addView(mClass.mExpandListView, layoutParams2);
        // A transparent divider and a null group indicator remove the standard separators and
        // expand arrow; the group row layout has its own arrow view.
        mClass.mExpandListView.setDivider(new ColorDrawable(ContextCompat.getColor(mClass.mContext, android.R.color.transparent)));
        mClass.mExpandListView.setGroupIndicator(null);
    }

    private void setListView(InitDiscountView.ClassVariable mClass) {
        // mListView is a second ExpandableListView, styled the same way but with a 5dp top margin
        // instead of 10dp.
        mClass.mListView = new ExpandableListView(mClass.mContext);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams3.setMargins(0, Utils.convertDpToPixel(5, mClass.mContext), 0, 0);
        mClass.contentL.addView(mClass.mListView, layoutParams3);
        mClass.mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mClass.mContext, android.R.color.transparent)));
        mClass.mListView.setGroupIndicator(null);
    }

    /**
     * Builds a green bar, without attaching it, with 12dp padding at top and bottom and 7dp at the
     * sides. It holds a white centred label and an 18*RateX next icon pinned to the right edge,
     * and is returned for the caller to place.
     */
    private View setChangeLayout(InitDiscountView.ClassVariable mClass) {
        RelativeLayout mChangeL = new RelativeLayout(mClass.mContext);
        mChangeL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mChangeL.setPadding(Utils.convertDpToPixel(7, mClass.mContext),
                Utils.convertDpToPixel(12, mClass.mContext),
                Utils.convertDpToPixel(7, mClass.mContext),
                Utils.convertDpToPixel(12, mClass.mContext));
        mChangeL.setBackgroundColor(ContextCompat.getColor(mClass.mContext, R.color.green));
        TextView mTextView1 = new TextView(mClass.mContext);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mChangeL.addView(mTextView1, layoutParams2);
        mTextView1.setText(R.string.discount_change_button);
        mTextView1.setTextColor(Color.WHITE);
        mTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        View mView = new View(mClass.mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (18 * mClass.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (18 * mClass.mPrefs.getFloat(SetResolution.RateX, 0)));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mChangeL.addView(mView, layoutParams);
        mView.setBackgroundResource(R.mipmap.btn_next);
        return mChangeL;
    }

    /**
     * The empty panel fills contentL over both lists but starts as GONE, so it takes no space and
     * hides nothing until it is made visible.
     */
    private void setEmptyView(InitDiscountView.ClassVariable mClass) {
        mClass.mEmptyLayout = new LinearLayout(mClass.mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mClass.contentL.addView(mClass.mEmptyLayout, layoutParams);
        mClass.mEmptyLayout.setOrientation(LinearLayout.VERTICAL);
        mClass.mEmptyView = new EmptyView(mClass.mContext);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mClass.mEmptyLayout.addView(mClass.mEmptyView, layoutParams1);
        mClass.mEmptyLayout.setVisibility(View.GONE);
    }

    /**
     * Inflates the shared group row for AdapterListView and stores its views in the holder for
     * reuse. Because no parent is passed, the root's XML layout_width and layout_height are not
     * applied; the list gives the row its own params.
     */
    View setAdapterGroupLayout(InitDiscountView.ClassVariable mClass, InitDiscountView.AdapterListView.GroupHolder mHolder) {
        View view = View.inflate(mClass.mContext, R.layout.adapter_discount_group, null);
        mHolder.mainLayout = view.findViewById(R.id.adapter_discount_main_layout);
        mHolder.layout2 = view.findViewById(R.id.adapter_discount_group_layout);
        mHolder.title = view.findViewById(R.id.adapter_discount_group_title);
        mHolder.arrow = view.findViewById(R.id.adapter_discount_group_arrow);
        return view;
    }

    /**
     * Same group row and lookups as the overload above, filled into the history adapter's holder
     * type.
     */
    View setAdapterGroupLayout(InitDiscountView.ClassVariable mClass, InitDiscountView.AdapterListViewHistory.GroupHolder mHolder) {
        View view = View.inflate(mClass.mContext, R.layout.adapter_discount_group, null);
        mHolder.mainLayout = view.findViewById(R.id.adapter_discount_main_layout);
        mHolder.layout2 = view.findViewById(R.id.adapter_discount_group_layout);
        mHolder.title = view.findViewById(R.id.adapter_discount_group_title);
        mHolder.arrow = view.findViewById(R.id.adapter_discount_group_arrow);
        return view;
    }

    /**
     * Inflates the plain discount child row for AdapterListView.ChildHolder1 and caches its six
     * views.
     */
    View setItemView(InitDiscountView.ClassVariable mClass, InitDiscountView.AdapterListView.ChildHolder1 mHolder) {
        View view = View.inflate(mClass.mContext, R.layout.adapter_discount_item, null);
        mHolder.layout3 = view.findViewById(R.id.adapter_discount_item_layout);
        mHolder.chineseNum = view.findViewById(R.id.adapter_discount_item_chineseNum);
        mHolder.number = view.findViewById(R.id.adapter_discount_item_number);
        mHolder.title = view.findViewById(R.id.adapter_discount_item_title);
        mHolder.time = view.findViewById(R.id.adapter_discount_item_time);
        mHolder.copies = view.findViewById(R.id.adapter_discount_item_copies);
        return view;
    }

    /**
     * Inflates the monthly child row, which has no chineseNum field, into ChildHolder2.
     */
    View setItem2View(InitDiscountView.ClassVariable mClass, InitDiscountView.AdapterListView.ChildHolder2 mHolder) {
        View view = View.inflate(mClass.mContext, R.layout.adapter_discount_item_monthly, null);
        mHolder.layout3 = view.findViewById(R.id.adapter_discount2_item_layout);
        mHolder.title = view.findViewById(R.id.adapter_discount2_item_title);
        mHolder.number = view.findViewById(R.id.adapter_discount2_item_number);
        mHolder.time = view.findViewById(R.id.adapter_discount2_item_time);
        mHolder.copies = view.findViewById(R.id.adapter_discount2_item_copies);
        return view;
    }

    /**
     * Inflates the history row and resizes parts of it from RateX, overriding the XML sizes. The
     * row is 194*RateX tall, the top and bottom sections are both 300*RateX wide, and the bottom
     * section is 106*RateX tall. With RateX 2 that gives 388px, 600px and 212px.
     */
    View setAdapterView(InitDiscountView.ClassVariable mClass, InitDiscountView.AdapterListViewHistory.ChildHolder mHolder) {
        View view = View.inflate(mClass.mContext, R.layout.adapter_discount_list, null);
        mHolder.layout = view.findViewById(R.id.adapter_discount_list_layout);
        mHolder.chineseNum = view.findViewById(R.id.adapter_discount_list_text_chineseNum);
        mHolder.number = view.findViewById(R.id.adapter_discount_list_text_number);
        mHolder.type = view.findViewById(R.id.adapter_discount_list_type);
        mHolder.name = view.findViewById(R.id.adapter_discount_list_text_name);
        mHolder.time = view.findViewById(R.id.adapter_discount_list_text_time);
        LinearLayout mUp = view.findViewById(R.id.adapter_discount_list_top);
        RelativeLayout mDown = view.findViewById(R.id.adapter_discount_list_down);
        mHolder.code = (CodeImageView) view.findViewById(R.id.adapter_discount_list_text_code);
        mHolder.layoutMark = view.findViewById(R.id.adapter_discount_list_layout_mark);
        mHolder.obtainDate = view.findViewById(R.id.adapter_discount_list_obtain_date);
        mHolder.storeName = view.findViewById(R.id.adapter_discount_list_store_name);
        mHolder.stateIcon = (ImageView) view.findViewById(R.id.adapter_discount_list_image_state);
        mHolder.layout.getLayoutParams().height = (int) (194 * mClass.mPrefs.getFloat(SetResolution.RateX, 0));
        mDown.getLayoutParams().width = (int) (300 * mClass.mPrefs.getFloat(SetResolution.RateX, 0));
        mDown.getLayoutParams().height = (int) (106 * mClass.mPrefs.getFloat(SetResolution.RateX, 0));
        mUp.getLayoutParams().width = (int) (300 * mClass.mPrefs.getFloat(SetResolution.RateX, 0));
        // The mark layout is made visible on every row built here, whatever its XML visibility.
        mHolder.layoutMark.setVisibility(View.VISIBLE);
        return view;
    }
}
