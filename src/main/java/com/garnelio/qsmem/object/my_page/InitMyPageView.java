/*
 * Builds the member page. On init it stores the context, preferences and page view in a shared
 * ClassVariable, has LayoutMyPageView build the fixed views, then requests the consumption summary
 * from the server. When the reply parses, queryListener picks a member tier from the total, fills
 * the child strings for each group, updates the level view and title, and calls setListItem to
 * build the collapsible section list. That list is not an AdapterView: setListItem calls the
 * adapter's getGroupView and getChildView itself and adds each returned row to a plain
 * LinearLayout. Group 1, when expanded, holds a nested expandable list backed by AdapterListView2,
 * followed by the precautions block.
 */
package com.garnelio.qsmem.object.my_page;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.object.expandablelistview.ScrollExListView;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.result.ItemResultUserToken;
import com.garnelio.qsmem.object.my_page.level.LevelView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class InitMyPageView {
    /**
     * Builds the page's views and row layouts and writes them into variable.
     */
    private LayoutMyPageView layout;
    /**
     * State shared with LayoutMyPageView, both adapters and the HTTP callback.
     */
    private ClassVariable variable;

    /**
     * Must run before anything else here, because arrowListener, both adapters and queryListener
     * all read the ClassVariable created here. The request starts only after setView has created
     * mLevelView and mTitleView, which the reply handler writes to.
     */
    void init(Context mContext,MyPageView mMyPageView){
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mMyPageView = mMyPageView;

        // Holds the expand flag for each top-level group index. getGroupView creates each entry
        // the first time it sees that index.
        variable.listEx = new SparseArray<Boolean>();
        // The length of this array sets how many top-level sections exist.
        variable.groupItems = variable.mContext.getResources().getStringArray(R.array.my_page_group);

        // These preferences supply RateX, which scales sizes throughout, and the member_token and
        // registration_id sent with the request.
        variable.mPrefs = variable.mContext.getSharedPreferences(
                SetResolution.UserData, Context.MODE_PRIVATE);

        layout = new LayoutMyPageView();
        layout.setView(variable);

        httpQueryConsumptionSummary();
        initListener();
    }


    private void initListener(){

    }

    /**
     * Flips the clicked group's expand flag, swaps the arrow icon to match and rebuilds the whole
     * list. It relies on getGroupView having stored both the tag and a flag for that index before
     * the arrow could be clicked.
     */
    private View.OnClickListener arrowListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the group index that getGroupView set when the row was inflated.
            int tag = (Integer) v.getTag();
            if (variable.listEx.get(tag)){
                variable.listEx.put(tag,false);
                v.setBackgroundResource(R.mipmap.btn_dropdown);
            }else{
                variable.listEx.put(tag, true);
                v.setBackgroundResource(R.mipmap.btn_pullup);
            }
            setListItem();
        }
    };

    /**
     * Supplies rows for the top-level sections from groupItems and childItems. setListItem calls
     * it directly, so convertView and parent arrive as null.
     */
    class AdapterListView extends BaseExpandableListAdapter{

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            // A new view is inflated on every call; convertView is never reused here.
            ChildHolder holder = new ChildHolder();
            View view = layout.setChildItemLayout(variable,holder);
            // The child text comes from the array the server callback stored for this group.
            holder.mTextView.setText(variable.childItems.get(groupPosition)[childPosition]);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.mTextView.getLayoutParams();
            // The first child is laid out as a lead line with scaled side margins and no rhombus.
            // Later children get zero text margins and show the rhombus. With RateX 2.0 the first
            // child gets a 40 px left and 20 px right margin; if RateX was never stored, the
            // default 0 makes both 0.
            if (childPosition==0){
                params.setMargins((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 20), Utils.convertDpToPixel(5,variable.mContext), (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0);
                holder.rhombus.setVisibility(View.GONE);
            }else{
                params.setMargins(0, 0, 0, 0);
                holder.rhombus.setVisibility(View.VISIBLE);
            }
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group with no stored array reports no children. This covers group 1, and every
            // group before the reply arrives.
            if(variable.childItems.get(groupPosition) == null ){
                return 0;
            }
            else{
                return variable.childItems.get(groupPosition).length;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return variable.groupItems.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            GroupHolder holder;
            View view;

            if (convertView == null){
                holder = new GroupHolder();
                view = layout.setGroupItemLayout(variable, holder);
                // Stores the group index that arrowListener reads back. It is set only when the
                // row is first inflated.
                holder.arraw.setTag(groupPosition);
                holder.arraw.setOnClickListener(arrowListener);
                view.setTag(holder);
            }else {
                view = convertView;
                holder = (GroupHolder)view.getTag();
            }
            holder.mTextView.setText(variable.groupItems[groupPosition]);

            // The first visit to a group sets its default state: group 0 starts expanded and the
            // rest start collapsed. setListItem depends on this running before it reads the flag.
            if(variable.listEx.get(groupPosition)==null){
                if(groupPosition==0){
                    variable.listEx.put(groupPosition, true);
                }
                else{
                    variable.listEx.put(groupPosition, false);
                }
            }
            if (variable.listEx.get(groupPosition)){
                holder.arraw.setBackgroundResource(R.mipmap.btn_pullup);
            }else{
                holder.arraw.setBackgroundResource(R.mipmap.btn_dropdown);
            }


            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupHolder{
            TextView mTextView;
            View arraw;
        }
        class ChildHolder{
            TextView mTextView;
            View rhombus;
        }
    }


    /**
     * Backs the nested expandable list under group 1. Each my_page_level_name title is a group,
     * with a content summary row followed by that tier's detail lines. Its fields read the outer
     * ClassVariable when the adapter is created, so init must already have run.
     */
    class AdapterListView2 extends BaseExpandableListAdapter{
        SparseArray<String[]> childItem = new SparseArray<String[]>();
        String[] title = variable.mContext.getResources().getStringArray(R.array.my_page_level_name);
        String[] content = variable.mContext.getResources().getStringArray(R.array.my_page_group2_content);

        /**
         * Groups 0 to 3 take the my_page_level2 to my_page_level5 arrays in that order. No other
         * index gets an entry.
         */
        public AdapterListView2(){
            for(int i = 0 ; i < title.length ; i++ ){
                if ( i == 0 ){
                    childItem.put(i, variable.mContext.getResources().getStringArray(R.array.my_page_level2));
                }
                if ( i == 1 ){
                    childItem.put(i, variable.mContext.getResources().getStringArray(R.array.my_page_level3));
                }
                if ( i == 2 ){
                    childItem.put(i, variable.mContext.getResources().getStringArray(R.array.my_page_level4));
                }
                if ( i == 3 ){
                    childItem.put(i, variable.mContext.getResources().getStringArray(R.array.my_page_level5));
                }
            }
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            View view;

            // Unlike AdapterListView, this adapter reuses the recycled row and its holder.
            if (convertView == null){
                holder = new ChildHolder();
                view = layout.setChildItemLayout2(variable,holder);
                view.setTag(holder);
            }
            else {
                view = convertView;
                holder = (ChildHolder)view.getTag();
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.mTextView.getLayoutParams();
            // Child 0 is the group's single-line content summary. Every other child is a
            // multi-line detail entry with the rhombus shown.
            if (childPosition==0){
                holder.rhombus.setVisibility(View.GONE);
                holder.mTextView.setSingleLine(true);

                params.setMargins((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 20), Utils.convertDpToPixel(5,variable.mContext), Utils.convertDpToPixel(5,variable.mContext), Utils.convertDpToPixel(5,variable.mContext));

                holder.mTextView.setText(content[groupPosition]);
            }else{
                holder.rhombus.setVisibility(View.VISIBLE);
                holder.mTextView.setSingleLine(false);

                params.setMargins(0, 0, 0, 0);
                // The index is shifted by one because child 0 is the summary, so child 1 shows
                // element 0.
                holder.mTextView.setText(childItem.get(groupPosition)[childPosition-1]);
            }

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // One extra row for the summary, so a 3-entry detail array yields 4 children.
            return childItem.get(groupPosition).length+1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return title.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            GroupHolder holder;
            View view;

            if (convertView == null){
                holder = new GroupHolder();
                view = layout.setGroupItemLayout2(variable, holder);
                view.setTag(holder);
            }else {
                view = convertView;
                holder = (GroupHolder)view.getTag();
            }
            holder.mTitle.setText(title[groupPosition]);
            // The arrow follows the expanded state that the nested list passes in, not listEx.
            if(isExpanded){
                holder.arrow.setBackgroundResource(R.mipmap.btn_pullup);
            }
            else{
                holder.arrow.setBackgroundResource(R.mipmap.btn_dropdown);
            }

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        class GroupHolder{
            TextView mTitle;
            View arrow;
        }
        class ChildHolder{
            TextView mTextView;
            View rhombus;
        }

    }



    /**
     * Clears mListView and refills it on every call, so the expand state lives only in listEx.
     * Each group row is added first. If its flag is true, group 1 gets the nested list plus the
     * precautions block, and any other group gets its child rows. getGroupView runs before the
     * flag is read because it creates the default flag for an index it has not seen. The top-level
     * adapter is created once and then kept.
     */
    private void setListItem(){

        variable.mListView.removeAllViews();
        if (variable.adapter == null){
            variable.adapter = new AdapterListView();
        }

        for (int i = 0; i < variable.adapter.getGroupCount() ; i++) {
            variable.mListView.addView(variable.adapter.getGroupView(i, true, null, null));
            if(variable.listEx.get(i)) {
                if(i==1){
                    // A new nested list and a new AdapterListView2 are created on each rebuild,
                    // with a WRAP_CONTENT height inside the column.
                    ScrollExListView mCollectionsLv = new ScrollExListView(variable.mContext);
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    variable.mListView.addView(mCollectionsLv,params);
                    // The default indicator is removed because AdapterListView2's group rows draw
                    // their own arrow.
                    mCollectionsLv.setGroupIndicator(null);
                    mCollectionsLv.setDividerHeight(0);
                    mCollectionsLv.setAdapter(new AdapterListView2());

                    variable.mListView.addView(layout.setPrecautionsView(variable));
                }
                else{
                    for (int j = 0; j < variable.adapter.getChildrenCount(i) ; j++) {
                        variable.mListView.addView(variable.adapter.getChildView(i, j, false, null, null));
                    }
                }

            }
        }
    }

    /**
     * Sends the member token, the push registration id and the device id, serialized as JSON by
     * Gson. A preference that is missing is sent as an empty string. The listener is attached
     * before the request so the reply reaches queryListener.
     */
    private void httpQueryConsumptionSummary(){
        HttpApiUtil api = new HttpApiUtil(variable.mContext);
        RequestParams params = new RequestParams();
        ItemResultUserToken itemResultUserToken = new ItemResultUserToken();
        itemResultUserToken.user_access_token = variable.mPrefs.getString("member_token", "");
        itemResultUserToken.device_token=variable.mPrefs.getString("registration_id", "");
        itemResultUserToken.device_uuid = new Utils().getMacUUID(variable.mContext);
        Gson json = new Gson();

        String base64UnencodeJson = json.toJson(itemResultUserToken);
        // The two strings returned here are sent as trnNum and trnData, in that order.
        String[] unique = new AppUtils().UniqueId(base64UnencodeJson);

        params.put("trnNum", unique[0]);
        params.put("trnData", unique[1]);
        api.setOnHttpApiFinishListener(queryListener);
        api.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/member/queryConsumptionSummary.do",
                params, true, false);
    }

    /**
     * Acts only when AnalyzeJson accepts the reply. Otherwise no level, title or child arrays are
     * set and setListItem is not called.
     */
    private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String result,ApiHttpClient httpClient) {
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext,httpClient);

            if (analyzeJson.analyzeQueryConsumptionSummary(result)){
                String consumption_summary = analyzeJson.getValue("consumption_summary");

                // Only groups 0 and 2 receive child arrays. Group 1 stays empty because
                // setListItem renders it as the nested list.
                for(int i = 0 ; i < variable.groupItems.length ; i++ ){
                    if ( i == 0 ){
                        // Member level follows the total consumption; unreadable values count as 0
                        try {
                            // The checks run in order and each later match overwrites the earlier
                            // one, so the lowest matching band wins. For example, 60000 passes <
                            // 150000 (level 3) and < 100000 (level 2) but fails < 50000, so it
                            // ends at level 2 with my_page_level3. A total of 150000 or more stays
                            // at level 4 with my_page_level5.
                            if (Integer.valueOf(consumption_summary) >= 150000) {
                                variable.intLevel = 4;
                                variable.childItems.put(i,variable.mContext.getResources().getStringArray(R.array.my_page_level5));
                            }
                            if (Integer.valueOf(consumption_summary) < 150000) {
                                variable.intLevel = 3;
                                variable.childItems.put(i,variable.mContext.getResources().getStringArray(R.array.my_page_level4));
                            }
                            if (Integer.valueOf(consumption_summary) < 100000) {
                                variable.intLevel = 2;
                                variable.childItems.put(i,variable.mContext.getResources().getStringArray(R.array.my_page_level3));
                            }
                            if (Integer.valueOf(consumption_summary) < 50000) {
                                variable.intLevel = 1;
                                variable.childItems.put(i,variable.mContext.getResources().getStringArray(R.array.my_page_level2));
                            }
                            if (Integer.valueOf(consumption_summary) < 20000) {
                                variable.intLevel = 0;
                                variable.childItems.put(i,variable.mContext.getResources().getStringArray(R.array.my_page_level1));
                            }
                        }catch (Exception e){
                            variable.intLevel = 0;
                            variable.childItems.put(i, variable.mContext.getResources().getStringArray(R.array.my_page_level1));
                        }
                    }
                    if ( i == 2 ){
                        variable.childItems.put(i, variable.mContext.getResources().getStringArray(R.array.my_page_vip));
                    }
                }
                try{
                    // The level view gets the same total, or 0 when the total does not parse.
                    variable.mLevelView.setNT(Integer.valueOf(consumption_summary));
                }catch(Exception e){
                    variable.mLevelView.setNT(0);
                }

                variable.mTitleView.setTitle(variable.mContext.getString(R.string.my_page_title), true);
                // The list is first built here, after childItems is filled, so section contents
                // exist before any rows are created.
                setListItem();
            }
        }
    };

    /**
     * Holds the state shared by InitMyPageView, its adapters and LayoutMyPageView. The layout
     * fills the view fields, and the HTTP callback fills childItems and intLevel.
     */
    class ClassVariable{
        Context mContext;
        MyPageView mMyPageView;
        AdapterListView adapter;

        SharedPreferences mPrefs;
        TitleView mTitleView;

        LinearLayout layoutContent;
        LevelView mLevelView;
        SparseArray<Boolean> listEx;
        /**
         * Child strings for each top-level group, keyed by the same index as groupItems.
         */
        SparseArray<String[]> childItems = new SparseArray<String[]>();
        String[] groupItems;

        LinearLayout mListView;

        WebView mWebView;

        /**
         * The tier from 0 to 4 chosen from the consumption total.
         */
        int intLevel;
    }
}
