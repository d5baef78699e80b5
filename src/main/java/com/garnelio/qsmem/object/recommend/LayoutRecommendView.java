/*
 * Builds the recommend screen's view tree in code and stores each created view in the shared
 * InitRecommendView.ClassVariable, where the rest of the recommend code can reach it. setView runs
 * its steps in a fixed order. The scroll container comes first because it creates contentLayout.
 * Then come the title, the member-id row, the list and the two buttons, each appended to
 * contentLayout, so their call order is their top-to-bottom order on screen. setAdapterView is
 * separate: for one list row it inflates an item layout, fills a ViewHolder and sizes its parts by
 * the stored RateX scale.
 */
package com.garnelio.qsmem.object.recommend;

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
import com.project.object.listview.ScrollListView;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;

import static com.qsproject.util.Utils.convertDpToPixel;

public class LayoutRecommendView {
    /**
     * Expects variable.mContext and variable.mRecommendView to be set already. setScrollView must
     * stay first, since every later step calls variable.contentLayout.addView and would hit a null
     * contentLayout otherwise.
     */
    void setView(InitRecommendView.ClassVariable variable) {
        variable.mRecommendView.setOrientation(LinearLayout.VERTICAL);

        variable.mRecommendView.setFocusableInTouchMode(true);
        variable.mRecommendView.setFocusable(true);

        variable.mRecommendView.setBackgroundColor(Color.WHITE);

        setScrollView(variable);
        setTitleView(variable);
        setMemberId(variable);
        setListView(variable);

        setCopyButton(variable);
        setShareButton(variable);
    }

    /**
     * Adds a 127 by 38 dp button with a 15 dp gap above it. It sits below the list because it is
     * appended after setListView. Its label is a fixed string rather than a resource, unlike the
     * share button's.
     */
    private void setCopyButton(final InitRecommendView.ClassVariable variable) {
        LinearLayout.LayoutParams buttonParams;

        variable.copyButton = new Button(variable.mContext);
        buttonParams = new LinearLayout.LayoutParams(convertDpToPixel(127, variable.mContext),
                convertDpToPixel(38, variable.mContext));
        buttonParams.setMargins(0, convertDpToPixel(15, variable.mContext), 0, 0);
        variable.contentLayout.addView(variable.copyButton, buttonParams);
        variable.copyButton.setText("複製代碼");
        variable.copyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        variable.copyButton.setTextColor(ContextCompat.getColor(variable.mContext,R.color.black));
        variable.copyButton.setBackgroundResource(R.drawable.bg_button_green);
    }

    /**
     * Built the same way as the copy button and appended after it, so it sits directly below it.
     * The two differ only in their label, so any size or style change has to be made in both
     * methods.
     */
    private void setShareButton(final InitRecommendView.ClassVariable variable) {
        LinearLayout.LayoutParams buttonParams;

        variable.shareButton = new Button(variable.mContext);
        buttonParams = new LinearLayout.LayoutParams(convertDpToPixel(127, variable.mContext),
                convertDpToPixel(38, variable.mContext));
        buttonParams.setMargins(0, convertDpToPixel(15, variable.mContext), 0, 0);
        variable.contentLayout.addView(variable.shareButton, buttonParams);
        variable.shareButton.setText(R.string.recommend_share);
        variable.shareButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        variable.shareButton.setTextColor(ContextCompat.getColor(variable.mContext,R.color.black));
        variable.shareButton.setBackgroundResource(R.drawable.bg_button_green);
    }

    private void setListView(InitRecommendView.ClassVariable variable) {
        LinearLayout.LayoutParams listParams;

        // Added inside the scroll container with wrap_content height and kept in the shared
        // variable, where code outside this method can reach it.
        variable.mListView = new ScrollListView(variable.mContext);
        listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.setMargins(0, convertDpToPixel(18, variable.mContext), 0, 0);
        variable.contentLayout.addView(variable.mListView, listParams);

    }

    /**
     * Makes a centered block 20 dp below the title. It holds an empty horizontal row 44 dp high,
     * stored as variable.memberId and not filled here, with a 1 dp green rule across the full
     * width underneath.
     */
    private void setMemberId(InitRecommendView.ClassVariable variable) {
        LinearLayout memberLayout;
        LinearLayout.LayoutParams memberLayoutParams;
        LinearLayout.LayoutParams memberParams;
        LinearLayout.LayoutParams viewParams;

        View mView;

        memberLayout = new LinearLayout(variable.mContext);
        memberLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        memberLayoutParams.setMargins(0, convertDpToPixel(20, variable.mContext), 0, 0);
        variable.contentLayout.addView(memberLayout, memberLayoutParams);
        memberLayout.setOrientation(LinearLayout.VERTICAL);
        memberLayout.setGravity(Gravity.CENTER);

        variable.memberId = new LinearLayout(variable.mContext);
        memberParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPixel(44, variable.mContext));
        memberLayout.addView(variable.memberId, memberParams);
        variable.memberId.setOrientation(LinearLayout.HORIZONTAL);
        variable.memberId.setGravity(Gravity.CENTER);

        mView = new View(variable.mContext);
        viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPixel(1, variable.mContext));
        memberLayout.addView(mView, viewParams);
        mView.setBackgroundColor(ContextCompat.getColor(variable.mContext,R.color.green));

    }

    /**
     * Draws the heading row: a 14 dp square with the green dot background, a 14 dp gap, then 18 sp
     * green text from recommend_text, all centered vertically on one horizontal line.
     */
    private void setTitleView(InitRecommendView.ClassVariable variable) {
        LinearLayout titleLayout;
        LinearLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams viewParams;
        LinearLayout.LayoutParams textParams;

        View view;
        TextView text;

        titleLayout = new LinearLayout(variable.mContext);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        variable.contentLayout.addView(titleLayout, layoutParams);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);

        view = new View(variable.mContext);
        viewParams = new LinearLayout.LayoutParams(convertDpToPixel(14, variable.mContext), convertDpToPixel(14, variable.mContext));
        viewParams.setMargins(0, 0, convertDpToPixel(14, variable.mContext), 0);
        titleLayout.addView(view, viewParams);
        view.setBackgroundResource(R.drawable.bg_point_green2);

        text = new TextView(variable.mContext);
        textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.addView(text, textParams);
        text.setTextColor(ContextCompat.getColor(variable.mContext,R.color.green));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setText(R.string.recommend_text);

    }

    /**
     * Creates the only scrolling part of the screen. contentLayout is the ScrollView's single
     * child, the one child a ScrollView allows, and every other section in this class is added to
     * it.
     */
    private void setScrollView(InitRecommendView.ClassVariable variable) {
        ScrollView scrollView;
        LinearLayout.LayoutParams scrollViewLayoutParams;

        scrollView = new ScrollView(variable.mContext);
        scrollViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        variable.mRecommendView.addView(scrollView, scrollViewLayoutParams);

        variable.contentLayout = new LinearLayout(variable.mContext);
        scrollView.addView(variable.contentLayout);
        variable.contentLayout.setOrientation(LinearLayout.VERTICAL);
        variable.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The 20 dp padding on every side keeps content off the screen edges, and the
        // center_horizontal gravity centers the fixed-width buttons.
        variable.contentLayout.setPadding(
                convertDpToPixel(20, variable.mContext),
                convertDpToPixel(20, variable.mContext),
                convertDpToPixel(20, variable.mContext),
                convertDpToPixel(20, variable.mContext));
    }

    /**
     * Inflates one adapter_action_item row with no parent, so the caller attaches it. It stores
     * the type container, type text, time text and image in the given holder for reuse, then
     * returns the row.
     */
    View setAdapterView(InitRecommendView.ClassVariable variable, InitRecommendView.AdapterListView.ViewHolder holder) {
        LinearLayout layout;
        LinearLayout titleLayout;

        View view;
        view = View.inflate(variable.mContext, R.layout.adapter_action_item, null);
        layout = (LinearLayout) view.findViewById(R.id.adapter_action_layout);
        titleLayout = (LinearLayout) view.findViewById(R.id.adapter_action_title_layout);

        holder.typeLayout = (RelativeLayout) view.findViewById(R.id.adapter_action_type_layout);
        holder.type = (TextView) view.findViewById(R.id.adapter_action_type);
        holder.time = (AutoResizeTextView) view.findViewById(R.id.adapter_action_time);
        holder.image = (SimpleDraweeView) view.findViewById(R.id.adapter_action_image);

        // Each size is a base value times the RateX float saved in preferences. For example, RateX
        // 1.5 gives a 39 px title height, a 121 px type width (121.5 cast down) and a 390 by 390
        // image. If RateX was never stored, the default 0 makes all four sizes 0.
        titleLayout.getLayoutParams().height = (int) (26 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        holder.typeLayout.getLayoutParams().width = (int) (81 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        holder.image.getLayoutParams().width = (int) (260 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        holder.image.getLayoutParams().height = (int) (260 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        return view;
    }
}
