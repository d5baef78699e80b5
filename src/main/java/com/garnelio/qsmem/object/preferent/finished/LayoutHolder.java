/*
 * Builds in code a scrolling confirmation screen. A single vertical LinearLayout inside the
 * ScrollView stacks a check icon, a heading, a green rule, an empty text area, a bordered list, a
 * gray note and a row of two buttons. Both constructors route to initLayout, which runs the
 * builders in that order, so the call order is the on-screen order. Many sizes are the float
 * stored under SetResolution.RateX in the SetResolution.UserData preferences, multiplied by a
 * fixed factor. textLayout, listView, goFolderB and sandButton stay as fields for a subclass to
 * fill and wire after construction, using rows from getTextView and getAdapterView.
 */
package com.garnelio.qsmem.object.preferent.finished;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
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

import com.project.object.listview.ScrollListView;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutHolder extends ScrollView {

    /**
     * Package-private, like the other view fields, so PreferentFinishedView in the same package
     * reads them directly.
     */
    Context mContext;

    LinearLayout rootLayout;
    LinearLayout textLayout;
    TextView okText;

    ScrollListView listView;

    Button goFolderB;
    Button sandButton;

    /**
     * Read by each RateX-based size. getFloat is called with a default of 0, so a missing RateX
     * entry gives those views zero width and height.
     */
    SharedPreferences mPrefs;

    public LayoutHolder(Context context) {
        super(context);

        initLayout(context);
    }

    public LayoutHolder(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout(context);
    }

    /**
     * setLayoutView must run first, because every later builder adds to rootLayout, which is null
     * until it runs. The rest append in call order, so moving a call moves that block on screen.
     */
    private void initLayout(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        setPadding(Utils.convertDpToPixel(15, mContext), Utils.convertDpToPixel(15, mContext), Utils.convertDpToPixel(15, mContext), Utils.convertDpToPixel(15, mContext));

        setLayoutView();
        setConfirmIcon();
        setOKText();
        setLine();
        setTextLayout();
        setListView();
        setTextView();
        setSandButton();
    }

    /**
     * Builds the bottom row: a horizontal, centered LinearLayout holding goFolderB and then
     * sandButton. The row's margins and goFolderB's size scale with RateX, while sandButton uses
     * convertDpToPixel values. With RateX 2.0, goFolderB is 240 by 76 pixels with a 6-pixel gap to
     * sandButton, and the row gets 74 pixels of top margin and 70 of bottom margin. Each product
     * is cast to int, so 1.5 * 37 = 55.5 becomes 55.
     */
    private void setSandButton() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, (int) (mPrefs.getFloat(SetResolution.RateX, 0) * 37), 0, (int) (mPrefs.getFloat(SetResolution.RateX, 0) * 35));
        rootLayout.addView(linearLayout, linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        goFolderB = new Button(mContext);
        LinearLayout.LayoutParams goFolderBParams = new LinearLayout.LayoutParams((int) (mPrefs.getFloat(SetResolution.RateX, 0) * 120), (int) (mPrefs.getFloat(SetResolution.RateX, 0) * 38));
        goFolderBParams.setMargins(0, 0, (int) (mPrefs.getFloat(SetResolution.RateX, 0) * 3), 0);
        linearLayout.addView(goFolderB, goFolderBParams);
        goFolderB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        goFolderB.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        goFolderB.setText(R.string.complete_go_folder);
        goFolderB.setBackgroundResource(R.drawable.bg_button_gray);

        sandButton = new Button(mContext);
        LinearLayout.LayoutParams sendButtonParams = new LinearLayout.LayoutParams(Utils.convertDpToPixel(130, mContext), Utils.convertDpToPixel(40, mContext));
        sendButtonParams.setMargins(0, Utils.convertDpToPixel(25, mContext), 0, Utils.convertDpToPixel(25, mContext));
        linearLayout.addView(sandButton, sendButtonParams);
        sandButton.setBackgroundResource(R.drawable.bg_button_gray);
        sandButton.setText(R.string.complete_continue);
        sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        sandButton.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        sandButton.setPadding(0, 0, 0, 0);
        // The fixed id lets code holding this layout reach the button through
        // findViewById(R.id.preferent_detial_change).
        sandButton.setId(R.id.preferent_detial_change);
    }

    /**
     * The note goes after the list and before the button row because setTextView is called between
     * setListView and setSandButton.
     */
    private void setTextView() {
        TextView ruleTextView = new TextView(mContext);
        LinearLayout.LayoutParams ruleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(ruleTextView, ruleParams);
        ruleTextView.setPadding(Utils.convertDpToPixel(10, mContext), Utils.convertDpToPixel(10, mContext), Utils.convertDpToPixel(10, mContext), Utils.convertDpToPixel(10, mContext));
        ruleTextView.setTextColor(Color.GRAY);
        ruleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ruleTextView.setText(R.string.preferent_finish_text);
    }

    /**
     * Puts listView between two 1-unit darker-gray strips. The list's own divider uses the same
     * color and height, so the outer border and the row separators match.
     */
    private void setListView() {
        View borderView = new View(mContext);
        LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, mContext));
        rootLayout.addView(borderView, borderParams);
        borderView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.darker_gray));

        listView = new ScrollListView(mContext);
        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(listView, listViewParams);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.darker_gray)));
        listView.setDividerHeight(Utils.convertDpToPixel(1, mContext));

        View bottomBorderView = new View(mContext);
        LinearLayout.LayoutParams bottomBorderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, mContext));
        rootLayout.addView(bottomBorderView, bottomBorderParams);
        bottomBorderView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.darker_gray));
    }

    /**
     * Leaves textLayout empty. Rows are added later by the subclass through getTextView and stack
     * vertically inside these 10-unit margins.
     */
    private void setTextLayout() {
        textLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(Utils.convertDpToPixel(10, mContext), Utils.convertDpToPixel(10, mContext), Utils.convertDpToPixel(10, mContext), Utils.convertDpToPixel(10, mContext));
        rootLayout.addView(textLayout, textLayoutParams);
        textLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * A 1-unit green rule under the heading, inset 10 units on the left, top and right, with no
     * bottom margin so textLayout's own top margin sets the gap below it.
     */
    private void setLine() {
        View lineView = new View(mContext);
        LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, mContext));
        lineViewParams.setMargins(Utils.convertDpToPixel(10, mContext), Utils.convertDpToPixel(10, mContext), Utils.convertDpToPixel(10, mContext), 0);
        rootLayout.addView(lineView, lineViewParams);
        lineView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green));
    }

    private void setOKText() {
        okText = new TextView(mContext);
        LinearLayout.LayoutParams okTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(okText, okTextParams);
        okText.setText(R.string.preferent_finish_ok_text);
        okText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        okText.setTextColor(Color.BLACK);
    }

    /**
     * The icon is a plain View with the check image as its background, sized RateX * 50 square (75
     * pixels at RateX 1.5).
     */
    private void setConfirmIcon() {
        View confirmIcon = new View(mContext);
        LinearLayout.LayoutParams confirmIconParams = new LinearLayout.LayoutParams((int) (mPrefs.getFloat(SetResolution.RateX, 0) * 50), (int) (mPrefs.getFloat(SetResolution.RateX, 0) * 50));
        confirmIconParams.setMargins(0, Utils.convertDpToPixel(15, mContext), 0, Utils.convertDpToPixel(15, mContext));
        rootLayout.addView(confirmIcon, confirmIconParams);
        confirmIcon.setBackgroundResource(R.mipmap.icon_confirm_check);
    }

    /**
     * rootLayout is the only child added to the ScrollView, which accepts just one direct child.
     * Every other view goes into rootLayout, and its CENTER_HORIZONTAL gravity centers the
     * narrower children such as the icon and heading.
     */
    private void setLayoutView() {
        rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        addView(rootLayout);
        rootLayout.setBackgroundResource(R.drawable.bg_frame_g);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Returns a horizontal row with name followed directly by text, both 16sp black and sized to
     * their content. The row carries its own MATCH_PARENT width params, so a caller can add it
     * with addView(view) and keep that width.
     */
    View getTextView(String name, String text) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView nameTextView = new TextView(mContext);
        linearLayout.addView(nameTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameTextView.setText(name);
        nameTextView.setTextColor(Color.BLACK);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        TextView textView = new TextView(mContext);
        linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return linearLayout;
    }

    /**
     * Inflates one list row with no parent and overrides two sizes from RateX: the row layout's
     * height becomes RateX * 70 and the icon container becomes RateX * 50 square. At RateX 1.5
     * that is 105 and 75 pixels. Each call inflates a new view, so an adapter should call it only
     * when it has no convertView to reuse.
     */
    View getAdapterView() {
        View adapterView = View.inflate(mContext, R.layout.adapter_preferent_detial_list, null);

        LinearLayout adapterPreferentDetialLayout = (LinearLayout) adapterView.findViewById(R.id.adapoter_preferent_detial_layout);
        adapterPreferentDetialLayout.getLayoutParams().height = (int) (mPrefs.getFloat(SetResolution.RateX, 0) * 70);

        RelativeLayout adapterPreferentDetialIconLayout = (RelativeLayout) adapterView.findViewById(R.id.adapoter_preferent_detial_icon_layout);
        adapterPreferentDetialIconLayout.getLayoutParams().width = (int) (mPrefs.getFloat(SetResolution.RateX, 0) * 50);
        adapterPreferentDetialIconLayout.getLayoutParams().height = (int) (mPrefs.getFloat(SetResolution.RateX, 0) * 50);

        return adapterView;
    }
}
