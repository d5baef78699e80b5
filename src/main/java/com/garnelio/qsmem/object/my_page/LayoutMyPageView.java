/*
 * Builds the member page's fixed views and the row views used by InitMyPageView's adapters,
 * writing each created view into the shared ClassVariable so the other class can reach it later.
 * setView lays the page out from top to bottom: a title bar outside the scrolling area, then a
 * ScrollView whose vertical content column holds a background block, the level view, the point
 * view and a WebView. The WebView loads the page URL from resources with JavaScript turned on.
 * Each row builder inflates an item layout, fills the caller's holder with the views it finds, and
 * sizes parts by multiplying by the RateX preference, so a missing preference yields zero sizes.
 */
package com.garnelio.qsmem.object.my_page;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.my_page.InitMyPageView.ClassVariable;
import com.garnelio.qsmem.object.my_page.level.LevelView;
import com.garnelio.qsmem.object.my_page.point.PointView;
import com.garnelio.qsmem.object.title.TitleView;

public class LayoutMyPageView {
    public LayoutMyPageView(){
    }

    /**
     * The title is added to the page itself before the ScrollView, so it stays fixed above the
     * scrolling content. layoutContent must exist before the helpers below run, because they
     * append to it, and their call order is the on-screen order.
     */
    void setView(ClassVariable variable){
        variable.mMyPageView.setOrientation(LinearLayout.VERTICAL);
        variable.mMyPageView.setFocusableInTouchMode(true);
        variable.mMyPageView.setFocusable(true);
        variable.mMyPageView.setBackgroundColor(Color.WHITE);

        setTitleView(variable);

        ScrollView scroll = new ScrollView(variable.mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        variable.mMyPageView.addView(scroll, params);

        variable.layoutContent = new LinearLayout(variable.mContext);
        scroll.addView(variable.layoutContent);
        variable.layoutContent.setOrientation(LinearLayout.VERTICAL);
        variable.layoutContent.setGravity(Gravity.CENTER_HORIZONTAL);

        getBackgroundView(variable);

        setLevelView(variable);
        setPointView(variable);

        variable.mWebView = new WebView(variable.mContext);
        variable.mWebView.getSettings().setJavaScriptEnabled(true);
        variable.mWebView.loadUrl(variable.mContext.getString(R.string.MyPage));
        variable.layoutContent.addView(variable.mWebView);
    }

    private void getBackgroundView(ClassVariable variable){
        // The background block is inflated without a parent and sits at the top of the scrolling
        // column.
        View view = View.inflate(variable.mContext, R.layout.view_bg_home_page, null);
        variable.layoutContent.addView(view);
    }

    private void setPointView(ClassVariable variable){
        PointView mPointView = new PointView(variable.mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves a 10 dp gap between the point view and the WebView added after it.
        params.setMargins(0, 0, 0, Utils.convertDpToPixel(10, variable.mContext));
        variable.layoutContent.addView(mPointView, params);
    }

    private void setLevelView(ClassVariable variable){
        variable.mLevelView = new LevelView(variable.mContext);
        // The level view is 305 by 275 units scaled by RateX. With RateX 1.5 it becomes 457 by 412
        // px after truncation to int.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 305),
                (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 275));
        variable.layoutContent.addView(variable.mLevelView, params);
    }

    /**
     * Creates the container that setListItem fills with section rows. It starts GONE, so rows
     * added to it stay hidden until its visibility changes.
     */
    private void setListView(ClassVariable variable){
        variable.mListView = new LinearLayout(variable.mContext);
        variable.layoutContent.addView(variable.mListView);
        variable.mListView.setOrientation(LinearLayout.VERTICAL);
        variable.mListView.setVisibility(View.GONE);
    }

    private void setTitleView(ClassVariable variable){
        variable.mTitleView = new TitleView(variable.mContext);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.mMyPageView.addView(variable.mTitleView,params);
    }



    /**
     * The title width is 92 units times RateX, and the arrow is a 25-unit square. The title's
     * margins are set through LinearLayout.LayoutParams, so the title's parent in this layout must
     * be a LinearLayout or the cast fails.
     */
    View setGroupItemLayout2(ClassVariable variable, InitMyPageView.AdapterListView2.GroupHolder holder){
        View view = View.inflate(variable.mContext, R.layout.adapter_mypage_group_item2, null);
        holder.mTitle = (TextView) view.findViewById(R.id.adapter_mypage_group2_title);
        holder.arrow = view.findViewById(R.id.adapter_mypage_group2_arrow);
        holder.mTitle.getLayoutParams().width = (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 92);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.mTitle.getLayoutParams();
        params.setMargins((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 20), Utils.convertDpToPixel(5,variable.mContext), Utils.convertDpToPixel(5,variable.mContext), Utils.convertDpToPixel(5,variable.mContext));


        holder.arrow.getLayoutParams().width = (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 25);
        holder.arrow.getLayoutParams().height = (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 25);
        return view;
    }

    /**
     * Sets only the rhombus margins, with scaled sides and a 5 dp top. The text margins are left
     * for getChildView to set on each row.
     */
    public View setChildItemLayout2(ClassVariable variable, InitMyPageView.AdapterListView2.ChildHolder holder) {
        View view = View.inflate(variable.mContext, R.layout.adapter_mypage_child_item, null);
        holder.mTextView = (TextView)view.findViewById(R.id.adapter_mypage_child_text);
        holder.rhombus = view.findViewById(R.id.adapter_mypage_child_rhombus);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.rhombus.getLayoutParams();
        params.setMargins((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 20), Utils.convertDpToPixel(5,variable.mContext), (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0);

        return view;
    }

    /**
     * The oval is sized here to a 15-unit square and is not kept in the holder, so the adapter
     * cannot change it later.
     */
    View setGroupItemLayout(ClassVariable variable, InitMyPageView.AdapterListView.GroupHolder holder){
        View view = View.inflate(variable.mContext, R.layout.adapter_mypage_group_item, null);
        holder.mTextView = (TextView) view.findViewById(R.id.adapter_mypage_group_text);
        View oval = view.findViewById(R.id.adapter_mypage_group_oval);
        holder.arraw = view.findViewById(R.id.adapter_mypage_group_arrow);

        holder.arraw.getLayoutParams().width = (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 25);
        holder.arraw.getLayoutParams().height = (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 25);

        oval.getLayoutParams().width = (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 15);
        oval.getLayoutParams().height = (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 15);
        return view;
    }

    /**
     * Same inflation and rhombus sizing as setChildItemLayout2, but it fills AdapterListView's
     * holder type.
     */
    View setChildItemLayout(ClassVariable variable, InitMyPageView.AdapterListView.ChildHolder holder){
        View view = View.inflate(variable.mContext, R.layout.adapter_mypage_child_item, null);
        holder.mTextView = (TextView)view.findViewById(R.id.adapter_mypage_child_text);
        holder.rhombus = view.findViewById(R.id.adapter_mypage_child_rhombus);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.rhombus.getLayoutParams();
        params.setMargins((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 20), Utils.convertDpToPixel(5,variable.mContext), (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0);
        return view;
    }

    /**
     * Returns a standalone block: one heading row with the rhombus hidden and scaled margins on
     * its text, then one row per my_page_precautionst entry with the margins on the rhombus
     * instead. An empty array leaves only the heading.
     */
    public View setPrecautionsView(ClassVariable variable){
        LinearLayout precautionsLayout = new LinearLayout(variable.mContext);
        precautionsLayout.setOrientation(LinearLayout.VERTICAL);

        View view = View.inflate(variable.mContext, R.layout.adapter_mypage_child_item, null);
        precautionsLayout.addView(view);
        TextView mTextView = (TextView)view.findViewById(R.id.adapter_mypage_child_text);
        view.findViewById(R.id.adapter_mypage_child_rhombus).setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTextView.getLayoutParams();
        params.setMargins((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 20), Utils.convertDpToPixel(5,variable.mContext), (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0);
        mTextView.setText(R.string.my_page_precautionst_title);

        String[] precautions = variable.mContext.getResources().getStringArray(R.array.my_page_precautionst);

        for(int i = 0 ; i < precautions.length ; i++){
            View itemView = View.inflate(variable.mContext, R.layout.adapter_mypage_child_item, null);
            precautionsLayout.addView(itemView);
            TextView mTextView2 = (TextView)itemView.findViewById(R.id.adapter_mypage_child_text);
            View rhombus = itemView.findViewById(R.id.adapter_mypage_child_rhombus);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)rhombus.getLayoutParams();
            params2.setMargins((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 20), Utils.convertDpToPixel(5,variable.mContext), (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0);
            mTextView2.setText(precautions[i]);
        }

        return precautionsLayout;
    }
}
