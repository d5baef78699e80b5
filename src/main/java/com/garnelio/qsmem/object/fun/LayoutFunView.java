/*
 * Builds the fun screen's view tree in code, plus the rows of its gift list, storing each created
 * view in the shared ClassVariable for InitFunView to wire up. setView stacks a banner, a gray
 * description bar, the tag strip and a list area top to bottom inside one vertical LinearLayout,
 * which it adds to the FunView scroll container. Every size is the RateX float from preferences
 * times a design value, so with RateX 1.5 a value of 20 becomes 30 px. When RateX is missing, its
 * default of 0 collapses these sizes to 0.
 */
package com.garnelio.qsmem.object.fun;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.object.listview.ScrollListView;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.fun.banner.BannerView;
import com.garnelio.qsmem.object.fun.tag.TagView;

public class LayoutFunView {

    /**
     * Must run after mContext, mFunView and mPrefs are set and before any listener is attached;
     * the call order below fixes the vertical order of the sections.
     */
    public void setView(InitFunView.ClassVariable variable) {

        variable.layout = new LinearLayout(variable.mContext);
        // The container is added first so that each section appended below lands inside the scroll
        // view.
        variable.mFunView.addView(variable.layout);
        variable.layout.setOrientation(LinearLayout.VERTICAL);

        setBannerView(variable);

        setDescriptionText(variable);

        setTagView(variable);

        setListView(variable);
    }

    /**
     * Adds the tag strip at full width; InitFunView registers itself as its selection listener.
     */
    private void setTagView(InitFunView.ClassVariable variable) {
        variable.mTagView = new TagView(variable.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.layout.addView(variable.mTagView, layoutParams);
    }

    /**
     * Overlays the empty view and the list in one RelativeLayout, so whichever one the adapter's
     * getCount makes visible fills the same area.
     */
    private void setListView(InitFunView.ClassVariable variable) {
        RelativeLayout layout = new RelativeLayout(variable.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.layout.addView(layout, layoutParams);

        variable.mEmptyView = new EmptyView(variable.mContext);
        // The empty view is a fixed 200 design units tall, for example 300 px at RateX 1.5.
        RelativeLayout.LayoutParams emptyLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 200));
        layout.addView(variable.mEmptyView, emptyLp);
        variable.mEmptyView.setText(variable.mContext.getString(R.string.fun_empty_text));

        variable.mListView = new ScrollListView(variable.mContext);
        RelativeLayout.LayoutParams listLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Top and bottom padding of 20 units each.
        variable.mListView.setPadding(0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 20), 0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 20));
        layout.addView(variable.mListView, listLp);
        // A transparent divider 20 units high turns the divider into plain spacing between rows.
        variable.mListView.setDivider(new ColorDrawable(ContextCompat.getColor(variable.mContext, android.R.color.transparent)));
        variable.mListView.setDividerHeight((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 20));
    }

    /**
     * Builds the gray bar that InitFunView makes clickable to open the description page, with a
     * white 14 sp label centred and an 18-unit arrow icon at the right edge.
     */
    private void setDescriptionText(InitFunView.ClassVariable variable) {
        variable.descriptionL = new RelativeLayout(variable.mContext);
        LinearLayout.LayoutParams rlLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        variable.layout.addView(variable.descriptionL, rlLp);
        // 7 units of padding on every side.
        variable.descriptionL.setPadding((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 7), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 7), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 7), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 7));
        variable.descriptionL.setBackgroundColor(Color.GRAY);

        View v = new View(variable.mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 18), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 18));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        variable.descriptionL.addView(v, layoutParams);
        v.setBackgroundResource(R.mipmap.btn_next);

        TextView mTextView = new TextView(variable.mContext);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        variable.descriptionL.addView(mTextView, layoutParams2);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setText(R.string.fun_description_text);
    }

    private void setBannerView(InitFunView.ClassVariable variable) {
        variable.mBannerView = new BannerView(variable.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.layout.addView(variable.mBannerView, layoutParams);
    }

    /**
     * Called from the adapter only when no recycled row exists; it inflates one row, fills the
     * holder's view references and resizes parts by RateX, leaving the caller to store the holder
     * as the row's tag.
     */
    View setAdapterView(InitFunView.ClassVariable variable, InitFunView.AdapterListView.ViewHolder holder) {
        View adapterLayout = View.inflate(variable.mContext, R.layout.adapter_fun_item, null);

        LinearLayout actionBarLayout = (LinearLayout) adapterLayout.findViewById(R.id.adapter_action_layout);
        LinearLayout actionLayout = (LinearLayout) adapterLayout.findViewById(R.id.adapter_action_title_layout);
        holder.typeLayout = (RelativeLayout) adapterLayout.findViewById(R.id.adapter_action_type_layout);
        holder.type = (AutoResizeTextView) adapterLayout.findViewById(R.id.adapter_action_type);
        holder.time = (AutoResizeTextView) adapterLayout.findViewById(R.id.adapter_action_time);
        holder.image = (SimpleDraweeView) adapterLayout.findViewById(R.id.adapter_action_image);

        LinearLayout layoutImage = (LinearLayout) adapterLayout.findViewById(R.id.adapter_fun_layout_image);
        holder.title = (TextView) adapterLayout.findViewById(R.id.adapter_fun_title);
        holder.subTitle = (TextView) adapterLayout.findViewById(R.id.adapter_fun_subtitle);
        holder.price = (TextView) adapterLayout.findViewById(R.id.adapter_fun_price);
        holder.point = (TextView) adapterLayout.findViewById(R.id.adapter_fun_change_point);
        holder.changePrice = (TextView) adapterLayout.findViewById(R.id.adapter_fun_change_offset);

        // Title strip 26 units tall and type flag 81 units wide.
        actionLayout.getLayoutParams().height = (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 26);
        holder.typeLayout.getLayoutParams().width = (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 81);

        // The image sits in a 260 by 260 square container but is itself 260 by 179, so at RateX 1
        // it is 179 px tall inside a 260 px box.
        layoutImage.getLayoutParams().width = (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 260);
        layoutImage.getLayoutParams().height = (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 260);
        holder.image.getLayoutParams().width = (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 260);
        holder.image.getLayoutParams().height = (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 179);

        return adapterLayout;
    }
}
