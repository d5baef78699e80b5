/*
 * Drives the voucher-folder screen. init reads the stored QPay login time. If that login is
 * recent, it wires the tab, button and list listeners at once; otherwise it first asks the server
 * for the QPay status and may route to a QPay activity. Tab selections fetch either the usable
 * tickets from ticket.do or the redeem history for one status from ticketRedeemHistory.do, and
 * each response is grouped by type code into mapTicketList, which two expandable-list adapters
 * read in the fixed ticketType order. All shared state (views, preferences, adapters, the map and
 * the selected tab) lives in one ClassVariable that LayoutDiscountView.setView fills, so init must
 * run before anything else. A Handler with two self-reposting runnables animates the tag bar's
 * height in steps.
 */
package com.garnelio.qsmem.object.folder.discount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityDiscountList;
import com.garnelio.qsmem.activity.ActivityFun;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.activity.ActivityQPayForget;
import com.garnelio.qsmem.activity.ActivityQPaySetting;
import com.garnelio.qsmem.activity.ActivityQpayCheck;
import com.garnelio.qsmem.domain.ItemCheckFirst;
import com.garnelio.qsmem.domain.ItemTicketRecord;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.domain.result.ItemResultTicket;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.folder.discount.tag.TagView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.CodeImageView;
import com.garnelio.qsmem.utils.Constant;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not a View itself: the hosting code creates it and calls init once with the context and the
 * DiscountView whose layout is refreshed during the tag animation.
 */
public class InitDiscountView {

    /**
     * Builds the screen into the fields of variable and inflates the group and child rows for both
     * adapters.
     */
    private LayoutDiscountView layout;
    /**
     * Created in init; every listener, runnable and adapter reads it, so none of them may run
     * before init.
     */
    private ClassVariable variable;
    /**
     * Both are set once in init as "yyyy-MM-dd HH:mm:ss" strings and only compared there to decide
     * whether the QPay check is skipped.
     */
    private String currentTime,loginTime;
    /**
     * One shared holder for views, preferences, adapters and the grouped ticket data, passed whole
     * to LayoutDiscountView so it can assign the view fields.
     */
    class ClassVariable {
        Context mContext;
        Activity mActivity;
        SharedPreferences mPrefs;
        DiscountView mDiscountView;

        ExpandableListView mListView,mExpandListView;
        LinearLayout buttonL,mEmptyLayout;
        RelativeLayout contentL;
        Button exchangeGift,exchangePoints;
        TagView mTagView;
        EmptyView mEmptyView;

        AdapterListViewHistory adapterHistory;
        AdapterListView adapterList;

        int lastPosition;
        /**
         * Starts as an empty list and is only ever set to null by the tab listener; the response
         * listeners test it to decide whether to rebuild mapTicketList.
         */
        List<ItemTicketRecord> listTicketRecord = new ArrayList<>();
        /**
         * Fixed group order for both adapters: index i is group i. Indexes 2 and 3 ("36", "26")
         * get the second child layout in AdapterListView, and index 4 ("27") is the group expanded
         * when an adapter is first attached.
         */
        String[] ticketType = {"37","38","36","26","27"};//現金券, 商品券, 月票(學生) , 月票(員工), 禮券
        /**
         * Key is the type code string, value is the records of that type in response order; codes
         * outside ticketType are stored but never shown as a group.
         */
        Map<String,List<ItemTicketRecord>> mapTicketList = new HashMap<>();
        /**
         * intPosition -1 means no tab picked yet, so the first selection, even of tab 0, always
         * loads; intHeight -1 means the tag bar height has not been captured yet.
         */
        int intPosition = -1,intHeight = -1;
        int oldt = -1;

        /**
         * Say which height runnable is in flight, so each start method can cancel the opposite
         * animation before posting its own.
         */
        boolean isGoneing = false,isShowing = false;
        /**
         * Status sent with the history request; the tab listener sets "2", "5" or "4" before each
         * history call.
         */
        String ticketState = "2";
        String checkPage = "";
    }

    /**
     * Order matters: variable and mPrefs must exist before setView, and setView must fill
     * mEmptyLayout and the other views before the branch below touches them.
     */
    void init(Context context, DiscountView discountView) {
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mDiscountView = discountView;
        // Mode 0 is Context.MODE_PRIVATE.
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData,0);

        layout = new LayoutDiscountView();
        layout.setView(variable);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        currentTime = simpleDateFormat.format(Calendar.getInstance().getTime());
        loginTime = variable.mPrefs.getString("qpay_login_time","");
        // The login counts as fresh when the difference is 0 to 4. For example, login at 10:00:00
        // and now 10:00:03 gives 3, so the listeners are wired with no server check; a negative
        // difference takes the check path.
        if(AppUtils.timeDifferenceBySeconds(loginTime,currentTime) < 5 &&
                AppUtils.timeDifferenceBySeconds(loginTime,currentTime) >= 0) {
            initListener();
        }else{
            // The empty layout stays up while the status request runs; this branch does not call
            // initListener.
            variable.mEmptyLayout.setVisibility(View.VISIBLE);
            httpCheckFirst();  //檢查QPay狀態
        }

        AppApplication.sandView("優惠券夾_活動券");
        AppApplication.logEvent("優惠券夾", "APP商贈券", "優惠券夾_APP商贈券");
    }

    /**
     * Wires the two exchange buttons, the tab selector and both lists; the tab listener is what
     * triggers every ticket request after startup.
     */
    private void initListener(){
        variable.exchangeGift.setOnClickListener((v) -> {
            AppApplication.sandView("優惠券夾_活動券_優惠兌換");
            AppApplication.logEvent("優惠券夾", "APP商贈券", "優惠券夾_APP商贈券_優惠兌換");

            // tag_type 1 is read by ActivityPreferential; its meaning lives there.
            Intent intent = new Intent(variable.mContext, ActivityPreferential.class);
            intent.putExtra("tag_type",1);
            variable.mContext.startActivity(intent);
        });

        /*
         * 點數兌換
         * */
        variable.exchangePoints.setOnClickListener((v) -> {
            AppApplication.logEvent("優惠券夾", "APP商贈券", "優惠券夾_APP商贈券_點數兌換");

            Intent intent = new Intent(variable.mContext, ActivityFun.class);
            variable.mContext.startActivity(intent);
        });

        // Position 0 loads usable tickets; positions 1, 2 and 3 load history with status "2", "5"
        // and "4". Any other position only updates intPosition.
        variable.mTagView.setOnItemSelectListener((position) -> {
            // Re-selecting the current tab is ignored, so it makes no new request and keeps the
            // list as it is.
            if(variable.intPosition == position){
                return;
            }
            variable.intPosition = position;
            if(variable.intPosition == 0) {
                AppApplication.sandView("優惠券夾_活動券_可使用活動券");
                AppApplication.logEvent("優惠券夾", "APP商贈券", "優惠券夾_APP商贈券_可使用APP商贈券");

                variable.mListView.setVisibility(View.GONE);

                // Nulling listTicketRecord makes the next response replace mapTicketList instead
                // of appending to it, and nulling the adapter makes that response create and
                // attach a new one.
                variable.listTicketRecord = null;
                variable.adapterList = null;
                httpTicket(true);
            }

            if(variable.intPosition == 1) {
                AppApplication.sandView("優惠券夾_活動券_已使用活動券");
                AppApplication.logEvent("優惠券夾", "APP商贈券", "優惠券夾_APP商贈券_已使用APP商贈券");

                variable.mExpandListView.setVisibility(View.GONE);

                // Setting ticketState before httpTicketRedeemHistory matters, because the request
                // reads it when it builds its body.
                variable.ticketState = "2";
                variable.listTicketRecord = null;
                variable.adapterHistory = null;
                httpTicketRedeemHistory(true);
            }

            if(variable.intPosition == 2) {
                AppApplication.sandView("優惠券夾_活動券_已過期活動券");
                AppApplication.logEvent("優惠券夾", "APP商贈券", "優惠券夾_APP商贈券_已過期APP商贈券");

                variable.mExpandListView.setVisibility(View.GONE);

                variable.ticketState = "5";
                variable.listTicketRecord = null;
                variable.adapterHistory = null;
                httpTicketRedeemHistory(true);
            }

            if(variable.intPosition == 3) {
                AppApplication.sandView("優惠券夾_活動券_已作廢活動券");
                AppApplication.logEvent("優惠券夾", "APP商贈券", "優惠券夾_APP商贈券_已作廢APP商贈券");

                variable.mExpandListView.setVisibility(View.GONE);

                variable.ticketState = "4";
                variable.listTicketRecord = null;
                variable.adapterHistory = null;
                httpTicketRedeemHistory(true);
            }
        });

        // groupPosition indexes ticketType and childPosition indexes that type's list;
        // getChildrenCount is 0 for absent types, so a click can only reach a group that has a key
        // in the map.
        variable.mExpandListView.setOnChildClickListener((ExpandableListView parent, View v, int groupPosition, int childPosition, long id) -> {
            ItemTicketRecord itemTicketRecord = variable.mapTicketList.get(variable.ticketType[groupPosition]).get(childPosition);
            // If a record has no "類型" entry, discountType is null and the switch below throws
            // NullPointerException.
            String discountType = itemTicketRecord.mapRedeemInfo.get("類型");

			/*
			 * 可使用-電子券
			 * */
            Intent intent = new Intent(variable.mContext, ActivityDiscountList.class);
            intent.putExtra("discount_item",itemTicketRecord);

            // Picks the detail page title per type code; any code outside the five cases opens the
            // page with no title_name extra.
            switch (discountType) {
                case "27":
                    intent.putExtra("title_name",variable.mContext.getString(R.string.discount_list_title));
                    break;
                case "36":
                    intent.putExtra("title_name",variable.mContext.getString(R.string.discount_list_title_month_student));
                    break;
                case "26":
                    intent.putExtra("title_name",variable.mContext.getString(R.string.discount_list_title_month_staff));
                    break;
                case "37":
                    intent.putExtra("title_name",variable.mContext.getString(R.string.discount_list_title_cash));
                    break;
                case "38":
                    intent.putExtra("title_name",variable.mContext.getString(R.string.discount_list_title_merchandise));
                    break;
            }
            variable.mContext.startActivity(intent);
            // Returning false leaves the click unconsumed.
            return false;
        });

        // Both group listeners return false, so the list's default expand and collapse still
        // happens on a group tap.
        variable.mListView.setOnGroupClickListener((ExpandableListView parent, View v, int groupPosition, long id) -> false);

        variable.mExpandListView.setOnGroupClickListener((ExpandableListView parent, View v, int groupPosition, long id) -> false);
    }
    /**
     * Created with no Looper argument, so it posts to the thread that built this object; both
     * runnables and the flags therefore change on that one thread.
     */
    private Handler handler = new Handler();

    /**
     * Grows the tag bar back to its full height. It captures the current height the first time,
     * cancels a running collapse and then starts showRunnable.
     */
    private void startVisibleAnimTag(){
        // The height is captured lazily, so the first animation starts from whatever the layout
        // params held at that moment.
        if(variable.intHeight == -1){
            variable.intHeight = variable.mTagView.getLayoutParams().height;
        }

        if(variable.isGoneing){
            variable.isGoneing = false;
            handler.removeCallbacks(goneRunnable);
        }

        variable.isShowing = true;
        handler.post(showRunnable);
    }

    /**
     * Mirror of startVisibleAnimTag: it cancels a running expand and starts goneRunnable from the
     * current intHeight.
     */
    private void startGoneAnimTag(){
        if(variable.intHeight == -1){
            variable.intHeight = variable.mTagView.getLayoutParams().height;
        }
        if(variable.isShowing){
            variable.isShowing = false;
            handler.removeCallbacks(showRunnable);
        }

        variable.isGoneing = true;
        handler.post(goneRunnable);
    }

    /**
     * Shrinks by 10 per step, repeating every 5 ms until 0. From 95 it goes 85, 75 … 5, then -5 is
     * clamped to 0, the step stops reposting and isGoneing clears.
     */
    private Runnable goneRunnable = new Runnable() {
        @Override
        public void run() {
            variable.intHeight = variable.intHeight - 10;
            if(variable.intHeight < 0){
                variable.intHeight = 0;
            }
            variable.mTagView.getLayoutParams().height = variable.intHeight;
            // The parent is asked to lay out again because only the LayoutParams object was
            // changed in place.
            variable.mDiscountView.requestLayout();
            if(variable.intHeight != 0){
                handler.postDelayed(goneRunnable,5);
            }else {
                variable.isGoneing = false;
            }
        }
    };

    /**
     * Grows by 10 per step toward RateX × 95, truncated to int. With RateX 1.5 the target is 142,
     * so 130 goes to 140, then 150 is clamped to 142 and the loop stops. With no stored RateX the
     * target is 0, so the bar stays at 0.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            variable.intHeight = variable.intHeight + 10;
            if (variable.intHeight > (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 95)){
                variable.intHeight=(int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 95);
            }
            variable.mTagView.getLayoutParams().height = variable.intHeight;
            variable.mDiscountView.requestLayout();
            // The stop test needs exact equality, which the clamp above guarantees once the target
            // is reached or passed.
            if(variable.intHeight != (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 95)){
                handler.postDelayed(showRunnable,5);
            }else{
                variable.isShowing = false;
            }
        }
    };

    /**
     * Handles a history response: it groups records by their "類型" entry into mapTicketList, then
     * shows mListView with the history adapter or the empty message for the current tab.
     */
    private HttpApiUtil.OnHttpApiFinishListener  ticketHistoryListener = new HttpApiUtil.OnHttpApiFinishListener(){
        @Override
        public void onFinish(String resultStr, ApiHttpClient apiHttpClient) {
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext,apiHttpClient);

            // The raw List is cast element by element to ItemTicketRecord below; a null result
            // adds nothing.
            List itemList = analyzeJson.analyzeJsonTicketHistory(resultStr);
            // Null here means a tab change requested fresh data, so grouping starts from an empty
            // map.
            if(variable.listTicketRecord == null){
                variable.mapTicketList = new HashMap<>();
            }

            if(itemList != null){
                for(int i=0;i<itemList.size();i++){
                    // Records with the same type code are appended in response order; the first
                    // record of a code creates its list.
                    if(variable.mapTicketList.containsKey(((ItemTicketRecord) itemList.get(i)).mapRedeemInfo.get("類型"))){
                        variable.mapTicketList.get(((ItemTicketRecord) itemList.get(i)).mapRedeemInfo.get("類型")).add((ItemTicketRecord) itemList.get(i));
                    }else{
                        List<ItemTicketRecord> item = new ArrayList<>();
                        item.add((ItemTicketRecord) itemList.get(i));
                        variable.mapTicketList.put(((ItemTicketRecord) itemList.get(i)).mapRedeemInfo.get("類型"),item);
                    }
                }
            }

            // Any key counts, even a code outside ticketType, so a non-empty map shows the list
            // even when none of its five groups is visible.
            if(variable.mapTicketList.size() != 0){
                // The first response after a tab change attaches a new adapter and expands group 4
                // ("27"); later responses only notify the one already attached.
                if(variable.adapterHistory == null) {
                    variable.adapterHistory = new AdapterListViewHistory();
                    variable.mListView.setAdapter(variable.adapterHistory);
                    variable.mListView.expandGroup(4);
                }else{
                    variable.adapterHistory.notifyDataSetChanged();
                }

                variable.mEmptyLayout.setVisibility(View.GONE);
                variable.mListView.setVisibility(View.VISIBLE);
            }else {
                // discount_empty is formatted with a status word chosen by tab; for a position
                // outside 1 to 3 the previous text is kept.
                String strAlert = variable.mContext.getString(R.string.discount_empty);
                if(variable.intPosition == 1){
                    variable.mEmptyView.setText(String.format(strAlert, "已使用"));
                }

                if(variable.intPosition == 2){
                    variable.mEmptyView.setText(String.format(strAlert, "已過期"));
                }

                if(variable.intPosition == 3){
                    variable.mEmptyView.setText(String.format(strAlert, "已作廢"));
                }

                variable.mEmptyLayout.setVisibility(View.VISIBLE);
                variable.mListView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Handles the usable-ticket response. It matches ticketHistoryListener but groups by vch_type
     * and drives mExpandListView with AdapterListView.
     */
    private HttpApiUtil.OnHttpApiFinishListener  ticketListener = new HttpApiUtil.OnHttpApiFinishListener(){
        @Override
        public void onFinish(String resultStr, ApiHttpClient apiHttpClient) {
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext,apiHttpClient);

            List<ItemTicketRecord> itemList = analyzeJson.analyzeJsonTicket(resultStr);
            if(variable.listTicketRecord == null){
                variable.mapTicketList = new HashMap<>();
            }

            if(itemList != null){
                for(int i=0;i<itemList.size();i++){
                    if(variable.mapTicketList.containsKey(itemList.get(i).vch_type)){
                        variable.mapTicketList.get(itemList.get(i).vch_type).add(itemList.get(i));
                    }else{
                        List<ItemTicketRecord> item = new ArrayList<>();
                        item.add(itemList.get(i));
                        variable.mapTicketList.put(itemList.get(i).vch_type,item);
                    }
                }
            }

            if(variable.mapTicketList.size() != 0){
                if(variable.adapterList == null) {
                    variable.adapterList = new AdapterListView();
                    variable.mExpandListView.setAdapter(variable.adapterList);
                    // Group 4 is ticketType[4], "27"; it is expanded only when a new adapter is
                    // attached.
                    variable.mExpandListView.expandGroup(4);
                }else{
                    variable.adapterList.notifyDataSetChanged();
                }

                variable.mEmptyLayout.setVisibility(View.GONE);
                variable.mExpandListView.setVisibility(View.VISIBLE);
            }else {
                String strAlert = variable.mContext.getString(R.string.discount_empty);
                // The tab for usable tickets always uses the same status word.
                variable.mEmptyView.setText(String.format(strAlert, "可使用"));
                variable.mEmptyLayout.setVisibility(View.VISIBLE);
                variable.mExpandListView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Adapter over mapTicketList for history rows. There are always five groups in ticketType
     * order; groups with no records render as hidden one-pixel rows.
     */
    class AdapterListViewHistory extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return variable.ticketType.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The key check lets absent types report zero children instead of throwing on a null
            // list.
            if(variable.mapTicketList.containsKey(variable.ticketType[groupPosition])){
                return variable.mapTicketList.get(variable.ticketType[groupPosition]).size();
            }else{
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Called only for existing children, so the key is present whenever the list asks.
            return variable.mapTicketList.get(variable.ticketType[groupPosition]).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions; hasStableIds true tells the list these ids identify rows across
            // changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            // A recycled group view carries its GroupHolder in the tag, so the cast below depends
            // on setAdapterGroupLayout being the only source of group views.
            GroupHolder holder = null;
            if(view == null){
                holder = new GroupHolder();
                view = layout.setAdapterGroupLayout(variable,holder);
                view.setTag(holder);
            }else{
                holder = (GroupHolder)view.getTag();
            }
            // An absent type collapses its row to 0×1 and sets the list divider to 0. A present
            // type restores a RateX × 5 divider, so the list-wide divider ends up set by whichever
            // group was drawn last.
            if(!variable.mapTicketList.containsKey(variable.ticketType[groupPosition])){
                holder.mainLayout.setVisibility(View.GONE);
                variable.mListView.setDividerHeight(0);
                view.setVisibility(View.GONE);
                view.setLayoutParams(new AbsListView.LayoutParams(0, 1));
            }else{
                holder.mainLayout.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                variable.mListView.setDividerHeight((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5));
                variable.mListView.setChildDivider(variable.mContext.getDrawable(R.color.white2));

                String title = "";
                // The title comes from the group's first record; it matches the key because
                // grouping used the same "類型" field.
                switch (variable.mapTicketList.get(variable.ticketType[groupPosition]).get(0).mapRedeemInfo.get("類型")){
                    case "26":    //月票(員工)
                        title = variable.mContext.getString(R.string.discount_group_title_month_staff);
                        break;
                    case "27":    //禮券
                        title = variable.mContext.getString(R.string.discount_group_title);;
                        break;
                    case "36":    //月票(學生)
                        title = variable.mContext.getString(R.string.discount_group_title_month_student);;
                        break;
                    case "37":    //現金券
                        title = variable.mContext.getString(R.string.discount_group_title_cash);;
                        break;
                    case "38":    //商品券
                        title = variable.mContext.getString(R.string.discount_group_title_merchandise);;
                        break;
                }
                holder.title.setText(title);

                // Expanded groups get the close arrow, the expanded background and white text;
                // collapsed groups get the open arrow and black text.
                if(isExpanded){
                    holder.arrow.setBackgroundResource(R.drawable.btn_arrow_close);
                    holder.layout2.setBackgroundResource(R.drawable.bg_discount_expand);
                    holder.title.setTextColor(Color.parseColor("#ffffff"));
                }else{
                    holder.arrow.setBackgroundResource(R.drawable.btn_arrow_open);
                    holder.layout2.setBackgroundResource(R.drawable.bg_discount_unexpand);
                    holder.title.setTextColor(Color.parseColor("#000000"));
                }
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            ItemTicketRecord itemTicketRecord = variable.mapTicketList.get(variable.ticketType[groupPosition]).get(childPosition);
            String discountType = itemTicketRecord.mapRedeemInfo.get("類型");
            // The face value must parse as an int; a missing or non-numeric "面額" throws here.
            int discountValue = Integer.parseInt(itemTicketRecord.mapRedeemInfo.get("面額"));

            // This fresh holder is dropped when a view is recycled, and the tagged holder is used
            // instead.
            ChildHolder holder = new ChildHolder();
            if(view == null){
                view = layout.setAdapterView(variable,holder);
                view.setTag(holder);
            }else{
                holder = (ChildHolder)view.getTag();
            }

            // For "27", the background colour is chosen by value band: 150 falls under 201 and
            // gets discount_type2, while 600 passes every test and gets discount_type6.
            switch (discountType){
                case "27": //禮券
                    if(discountValue < 101){            //100
                        holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext,R.color.discount_type1));
                    }else if(discountValue < 201){      //200
                        holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext,R.color.discount_type2));
                    }else if(discountValue < 301){      //300
                        holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext,R.color.discount_type3));
                    }else if(discountValue < 401){      //400
                        holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext,R.color.discount_type4));
                    }else if(discountValue < 501){      //500
                        holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext,R.color.discount_type5));
                    }else{      //1000
                        holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext,R.color.discount_type6));
                    }
                    break;
                case "38": // 商品券
                case "37": // 現金券
                    holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext,R.color.discount_cash));
                    break;
                case "36": // 學生月票
                    holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext,R.color.discount_month_student));
                    break;
                case "26": // 員工月票
                    holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext,R.color.discount_month_staff));
                    break;
            }

            // Text colours are set again on every bind because recycled rows keep the colours of
            // the type they showed before.
            if("27".equals(discountType)){          //禮券
                holder.type.setTextColor(Color.WHITE);
                holder.time.setTextColor(Color.WHITE);
                holder.type.setBackgroundResource(R.drawable.bg_frame_while);
                holder.name.setTextColor(Color.WHITE);
            }else{
                if("26".equals(discountType)){ //員工月票
                    holder.name.setTextColor(Color.parseColor("#646464"));
                    holder.chineseNum.setTextColor(Color.parseColor("#646464"));
                    holder.number.setTextColor(Color.parseColor("#646464"));
                    holder.time.setTextColor(Color.parseColor("#646464"));
                }else if("36".equals(discountType)){ //學生月票
                    holder.time.setTextColor(Color.WHITE);
                }else{
                    holder.name.setTextColor(Color.WHITE);
                    holder.time.setTextColor(Color.TRANSPARENT);
                }
                holder.type.setTextColor(Color.TRANSPARENT);
                holder.type.setBackgroundResource(0);
            }

            holder.chineseNum.setText(AppUtils.numberConvertChineseNum(itemTicketRecord.mapRedeemInfo.get("面額")));
            holder.number.setText("$" + itemTicketRecord.mapRedeemInfo.get("面額"));
            holder.name.setText(itemTicketRecord.title);
            holder.code.setSize((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0)*300),(int)(variable.mPrefs.getFloat(SetResolution.RateX, 0)*106));
            holder.code.setCodeNumber(itemTicketRecord.redeem_code,true);

            // Status "2" shows merchant name and obtain date with the complete icon; "4" and "5"
            // hide both and set their own icons. Any other status leaves the recycled row's
            // previous state.
            if("2".equals(itemTicketRecord.status)){
                holder.storeName.setText(itemTicketRecord.merchant_name);
                String strAlert = variable.mContext.getString(R.string.gift_obtain_date);
                holder.obtainDate.setText(String.format(strAlert, itemTicketRecord.redeem_datetime));
                holder.storeName.setVisibility(View.VISIBLE);
                holder.obtainDate.setVisibility(View.VISIBLE);
                holder.stateIcon.setImageResource(R.mipmap.icon_exchange_complete);
            }

            if("4".equals(itemTicketRecord.status)){
                holder.storeName.setVisibility(View.GONE);
                holder.obtainDate.setVisibility(View.GONE);
                holder.stateIcon.setImageResource(R.mipmap.icon_exchange_useless);
            }

            if("5".equals(itemTicketRecord.status)){
                holder.storeName.setVisibility(View.GONE);
                holder.obtainDate.setVisibility(View.GONE);
                holder.stateIcon.setImageResource(R.mipmap.icon_exchange_outofdate);
            }

            // Monthly types "26" and "36" get a date-range prefix; the others show only the start
            // and end.
            if("26".equals(discountType) || "36".equals(discountType)){
                holder.time.setText("優惠日期:" + itemTicketRecord.redeem_start_datetime + " ~ " + itemTicketRecord.redeem_end_datetime);
            }else{
                holder.time.setText(itemTicketRecord.redeem_start_datetime + " ~ " + itemTicketRecord.redeem_end_datetime);
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupHolder{
            RelativeLayout layout2;
            RelativeLayout mainLayout;
            TextView title;
            View arrow;
        }

        /**
         * Fields are assigned by LayoutDiscountView.setAdapterView; code is the CodeImageView
         * sized from RateX and filled with redeem_code.
         */
        public class ChildHolder{
            TextView chineseNum;
            TextView number;
            TextView name;
            TextView type;
            View	value;
            TextView storeName;
            TextView obtainDate;
            ImageView stateIcon;
            RelativeLayout layout,layoutMark;
            CodeImageView code;
            TextView time;
            int intPosition;
        }
    }

    //未使用中-電子券
    class AdapterListView extends BaseExpandableListAdapter {
        /**
         * These are the only values getChildType returns; they must stay below getChildTypeCount
         * so the list keeps a separate recycle pool for each.
         */
        private final int TYPE_1 = 0;
        private final int TYPE_2 = 1;

        @Override
        public int getGroupCount() {
            return variable.ticketType.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if(variable.mapTicketList.containsKey(variable.ticketType[groupPosition])){
                return variable.mapTicketList.get(variable.ticketType[groupPosition]).size();
            }else{
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return variable.mapTicketList.get(variable.ticketType[groupPosition]).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            GroupHolder holder = null;
            if(view == null){
                holder = new GroupHolder();
                view = layout.setAdapterGroupLayout(variable,holder);
                view.setTag(holder);
            }else{
                holder = (GroupHolder)view.getTag();
            }
            // The same hide-or-show handling as the history adapter, applied to mExpandListView's
            // divider.
            if(!variable.mapTicketList.containsKey(variable.ticketType[groupPosition])){
                holder.mainLayout.setVisibility(View.GONE);
                variable.mExpandListView.setDividerHeight(0);
                view.setVisibility(View.GONE);
                view.setLayoutParams(new AbsListView.LayoutParams(0, 1));
            }else{
                holder.mainLayout.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                variable.mExpandListView.setDividerHeight((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5));
                variable.mExpandListView.setChildDivider(variable.mContext.getDrawable(R.color.white2));

                String title = "";
                // Group titles here read vch_type, the same field ticketListener groups by.
                switch (variable.mapTicketList.get(variable.ticketType[groupPosition]).get(0).vch_type){
                    case "26":    //月票(員工)
                        title = variable.mContext.getString(R.string.discount_group_title_month_staff);
                        break;
                    case "27":    //禮券
                        title = variable.mContext.getString(R.string.discount_group_title);;
                        break;
                    case "36":    //月票(學生)
                        title = variable.mContext.getString(R.string.discount_group_title_month_student);;
                        break;
                    case "37":    //現金券
                        title = variable.mContext.getString(R.string.discount_group_title_cash);;
                        break;
                    case "38":    //商品券
                        title = variable.mContext.getString(R.string.discount_group_title_merchandise);;
                        break;
                }
                holder.title.setText(title);

                if(isExpanded){
                    holder.arrow.setBackgroundResource(R.drawable.btn_arrow_close);
                    holder.layout2.setBackgroundResource(R.drawable.bg_discount_expand);
                    holder.title.setTextColor(Color.parseColor("#ffffff"));
                }else{
                    holder.arrow.setBackgroundResource(R.drawable.btn_arrow_open);
                    holder.layout2.setBackgroundResource(R.drawable.bg_discount_unexpand);
                    holder.title.setTextColor(Color.parseColor("#000000"));
                }
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            ItemTicketRecord itemTicketRecord = variable.mapTicketList.get(variable.ticketType[groupPosition]).get(childPosition);
            String discountType = itemTicketRecord.mapRedeemInfo.get("類型");
            // Values are read from mapRedeemInfo for layout and text; the face value must parse as
            // an int or this throws.
            int discountValue = Integer.parseInt(itemTicketRecord.mapRedeemInfo.get("面額"));

            // Both holders are created up front, and only the one matching the child type is
            // replaced by the recycled view's tag.
            ChildHolder1 holder = new ChildHolder1();
            ChildHolder2 ticketHolder = new ChildHolder2();

            // Because the list recycles views per child type, a recycled view here always carries
            // the holder class that matches currentViewType, which makes the casts below hold.
            int currentViewType = getChildType(groupPosition, childPosition);

            if (view == null) {
                switch (currentViewType) {
                    case TYPE_1:
                        view = layout.setItemView(variable, holder);
                        view.setTag(holder);
                        break;
                    case TYPE_2:
                        view = layout.setItem2View(variable, ticketHolder);
                        view.setTag(ticketHolder);
                        break;
                }
            } else {
                switch (currentViewType) {
                    case TYPE_1:
                        holder = (ChildHolder1) view.getTag();
                        break;
                    case TYPE_2:
                        ticketHolder = (ChildHolder2)view.getTag();
                        break;
                }
            }

            switch (currentViewType) {
                case TYPE_1:
                    switch (discountType){
                        case "27":
                            // Gift tickets pick a background image by value band, for example 250
                            // gives bg_giftticket_300 and anything above 500 gives
                            // bg_giftticket_1000.
                            if(discountValue < 101){            //100
                                holder.layout3.setBackgroundResource(R.mipmap.bg_giftticket_100);
                            }else if(discountValue < 201){      //200
                                holder.layout3.setBackgroundResource(R.mipmap.bg_giftticket_200);
                            }else if(discountValue < 301){      //300
                                holder.layout3.setBackgroundResource(R.mipmap.bg_giftticket_300);
                            }else if(discountValue < 401){      //400
                                holder.layout3.setBackgroundResource(R.mipmap.bg_giftticket_400);
                            }else if(discountValue < 501){      //500
                                holder.layout3.setBackgroundResource(R.mipmap.bg_giftticket_500);
                            }else{      //1000
                                holder.layout3.setBackgroundResource(R.mipmap.bg_giftticket_1000);
                            }
                            break;
                        case "38":
                            holder.layout3.setBackgroundResource(R.drawable.bg_merchandise_ticket);
                            break;
                        case "37":
                            holder.layout3.setBackgroundResource(R.drawable.bg_cash_ticket);
                            break;
                    }

                    if ("27".equals(discountType)) { //禮券
                        holder.chineseNum.setTextColor(Color.WHITE);
                        holder.number.setTextColor(Color.WHITE);
                        holder.title.setTextColor(Color.WHITE);
                        holder.time.setTextColor(Color.WHITE);
                        holder.copies.setTextColor(Color.WHITE);

                        holder.chineseNum.setText(AppUtils.numberConvertChineseNum(itemTicketRecord.mapRedeemInfo.get("面額")));
                        holder.number.setText("$" + itemTicketRecord.mapRedeemInfo.get("面額"));
                        holder.title.setText(itemTicketRecord.title);
                        holder.time.setText(itemTicketRecord.redeem_start_datetime + " ~ " + itemTicketRecord.redeem_end_datetime);

                        holder.copies.setText(String.format(variable.mContext.getString(R.string.count_unit), itemTicketRecord.mapRedeemInfo.get("份數")));
                        holder.chineseNum.setVisibility(View.VISIBLE);
                    } else if ("37".equals(discountType) || "38".equals(discountType)) {
                        holder.number.setTextColor(Color.TRANSPARENT);
                        holder.chineseNum.setTextColor(Color.TRANSPARENT);
                        holder.title.setTextColor(Color.TRANSPARENT);
                        holder.time.setTextColor(Color.TRANSPARENT);
                        holder.copies.setTextColor(Color.BLACK);

                        holder.chineseNum.setVisibility(View.VISIBLE);
                        holder.copies.setText(String.format(variable.mContext.getString(R.string.count_unit), itemTicketRecord.mapRedeemInfo.get("份數")));
                    }
                    break;
                case TYPE_2:
                    //月票
                    if("36".equals(discountType)){
                        ticketHolder.layout3.setBackgroundResource(R.drawable.bg_monthly_student_ticket);

                        ticketHolder.number.setTextColor(Color.parseColor("#1C5800"));
                        ticketHolder.title.setTextColor(Color.parseColor("#1C5800"));
                        ticketHolder.time.setTextColor(Color.parseColor("#1C5800"));
                    }else if("26".equals(discountType)){
                        ticketHolder.layout3.setBackgroundResource(R.drawable.bg_monthly_staff_ticket);

                        ticketHolder.number.setTextColor(Color.parseColor("#2f5496"));
                        ticketHolder.title.setTextColor(Color.parseColor("#2f5496"));
                        ticketHolder.time.setTextColor(Color.parseColor("#2f5496"));
                    }

                    ticketHolder.time.setText(itemTicketRecord.redeem_start_datetime + " ~ " + itemTicketRecord.redeem_end_datetime);
                    ticketHolder.copies.setTextColor(Color.WHITE);

                    // The monthly layout shows the raw face value with no currency sign.
                    ticketHolder.number.setText(itemTicketRecord.mapRedeemInfo.get("面額"));
                    ticketHolder.title.setText(itemTicketRecord.title);
                    ticketHolder.copies.setText(String.format(variable.mContext.getString(R.string.count_unit), itemTicketRecord.mapRedeemInfo.get("份數")));
                    break;
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Two group types are declared, and getGroupType always returns 1, which is within that
         * range.
         */
        @Override
        public int getGroupTypeCount() {
            return 2;
        }

        @Override
        public int getChildTypeCount() {
            return 2;
        }

        @Override
        public int getGroupType(int groupPosition) {
            return 1;
        }

        /**
         * Groups 2 and 3 are ticketType "36" and "26". So a child of group 3 gets TYPE_2, and a
         * child of group 0 ("37") gets TYPE_1.
         */
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            if(groupPosition == 2 || groupPosition == 3){
                return TYPE_2;
            }else{
                return TYPE_1;
            }
        }

        /**
         * Filled by LayoutDiscountView.setAdapterGroupLayout, the same builder the history adapter
         * uses.
         */
        class GroupHolder{
            RelativeLayout layout2;
            RelativeLayout mainLayout;

            TextView title;
            View arrow;
        }

        /**
         * Row fields for gift, cash and merchandise tickets, filled by setItemView.
         */
        class ChildHolder1{
            LinearLayout layout3;
            TextView chineseNum;
            TextView number;
            TextView title;
            TextView time;
            TextView copies;
        }

        /**
         * Row fields for monthly tickets, filled by setItem2View; there is no chineseNum field.
         */
        class ChildHolder2{
            LinearLayout layout3;
            TextView number;
            TextView title;
            TextView time;
            TextView copies;
        }
    }

    //檢查QPay狀態，依結果轉跳對應頁面
    private void httpCheckFirst(){
        // Sends member token, id, push registration id and device UUID as JSON through
        // AppUtils.UniqueId, posts the result and lets checkListener decide the next screen.
        HttpApiUtil apiUtil = new HttpApiUtil(variable.mContext);
        ItemResultMemberId itemResultMemberId = new ItemResultMemberId();
        itemResultMemberId.user_access_token = variable.mPrefs.getString("member_token","");
        itemResultMemberId.member_id = variable.mPrefs.getString("member_id","");
        itemResultMemberId.device_token = variable.mPrefs.getString("registration_id","");
        itemResultMemberId.device_uuid = new Utils().getMacUUID(variable.mContext);
        // UniqueId returns a two-element array: index 0 is sent as trnNum and index 1 as trnData.
        String[] trn = new AppUtils().UniqueId(new Gson().toJson(itemResultMemberId));
        RequestParams params = new RequestParams();
        params.put("trnNum", trn[0]);
        params.put("trnData", trn[1]);

        apiUtil.setOnHttpApiFinishListener(checkListener);
        apiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/QPay/checkIsFirst.do",params,true,false);
    }

    /**
     * Stores the invoice and touch_id flags, then routes by status: "0" asks in a dialog, while
     * "1" and "2" open a QPay activity and finish the host. A null result or any other status does
     * nothing, so the empty layout stays.
     */
    private HttpApiUtil.OnHttpApiFinishListener checkListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String resultStr, ApiHttpClient apiHttpClient) {
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext,apiHttpClient);
            ItemCheckFirst itemCheckFirst = analyzeJson.analyzeJsonObject(resultStr, ItemCheckFirst.class);
            if (itemCheckFirst != null){
                // commit writes synchronously, so the values are stored before any activity below
                // starts.
                SharedPreferences.Editor editor = variable.mPrefs.edit();
                editor.putString("member_invoice",itemCheckFirst.invoice);
                editor.putString("member_touch",itemCheckFirst.touch_id);
                editor.commit();

                if("0".equals(itemCheckFirst.status)){
                    AppApplication.logEvent("QPay", "QPay登入", "QPay登入_QPay支付_輸入QPay支付密碼");


                    // Only the confirm button leaves: it opens ActivityQPaySetting with
                    // back_discount_page and finishes the host. Cancel just dismisses, leaving
                    // this screen without listeners.
                    new AlertDialog().showAlartDialogW(variable.mContext, true, variable.mContext.getString(R.string.alert_button_go3),
                            alertDialog -> {
                                Intent intent = new Intent(variable.mContext, ActivityQPaySetting.class);
                                intent.putExtra("back_discount_page",true);
                                variable.mContext.startActivity(intent);
                                ((Activity) variable.mContext).finish();
                            }
                            , variable.mContext.getString(R.string.alert_button_cancel), dialog -> dialog.dismiss(), variable.mContext.getString(R.string.alert_msg_title), variable.mContext.getString(R.string.alert_qpay_check));
                } else if("1".equals(itemCheckFirst.status)){
                    AppApplication.logEvent("QPay", "QPay登入", "QPay登入_QPay支付_設定QPay支付密碼");

                    Intent intent = new Intent(variable.mContext, ActivityQpayCheck.class);
                    // device_def is sent only when the UUID the server returns differs from this
                    // device's UUID.
                    if(!new Utils().getMacUUID(variable.mContext).equals(itemCheckFirst.device_uuid)) {
                        //不是同一部
                        intent.putExtra("device_def", true);
                    }
                    intent.putExtra("tag_type",Constant.GOTO_FOLDER);
                    variable.mContext.startActivity(intent);
                    ((Activity) variable.mContext).finish();
                } else if("2".equals(itemCheckFirst.status)){
                    AppApplication.logEvent("QPay", "QPay登入", "QPay登入_QPay支付_輸入QPay支付密碼_忘記密碼");

                    Intent intent = new Intent(variable.mContext, ActivityQPayForget.class);
                    variable.mContext.startActivity(intent);
                    ((Activity) variable.mContext).finish();
                }
            }
        }
    };

    /**
     * Requests the redeem history for the status in ticketState; the response goes to
     * ticketHistoryListener. showDLG is passed through as the third request argument.
     */
    private void httpTicketRedeemHistory(boolean showDLG){
        HttpApiUtil apiUtil = new HttpApiUtil(variable.mContext);
        ItemResultTicket itemResultTicket = new ItemResultTicket();
        itemResultTicket.user_access_token = variable.mPrefs.getString("member_token","");
        itemResultTicket.device_token = variable.mPrefs.getString("registration_id","");
        itemResultTicket.type = "voucher";
        // The type and ticket_type values are fixed for every request from this screen; httpTicket
        // sends the same pair.
        itemResultTicket.ticket_type = "21";

        //2:已使用 4:已作廢 5:已過期
        itemResultTicket.status = variable.ticketState;
        itemResultTicket.device_uuid = new Utils().getMacUUID(variable.mContext);
        String[] trn = new AppUtils().UniqueId(new Gson().toJson(itemResultTicket));
        RequestParams params = new RequestParams();
        params.put("trnNum", trn[0]);
        params.put("trnData", trn[1]);

        apiUtil.setOnHttpApiFinishListener(ticketHistoryListener);
        apiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/bonus/ticketRedeemHistory.do",params,showDLG,false);
    }

    //未使用中-電子券
    private void httpTicket(boolean showDLG){
        // Builds the same request body as the history call except that it has no status field,
        // posts it to ticket.do and hands the response to ticketListener.
        HttpApiUtil apiUtil = new HttpApiUtil(variable.mContext);
        ItemResultTicket itemResultTicket = new ItemResultTicket();
        itemResultTicket.user_access_token = variable.mPrefs.getString("member_token","");
        itemResultTicket.device_token = variable.mPrefs.getString("registration_id","");
        itemResultTicket.type = "voucher";
        itemResultTicket.ticket_type = "21";
        itemResultTicket.device_uuid = new Utils().getMacUUID(variable.mContext);
        String[] trn = new AppUtils().UniqueId(new Gson().toJson(itemResultTicket));
        RequestParams params = new RequestParams();
        params.put("trnNum", trn[0]);
        params.put("trnData", trn[1]);

        apiUtil.setOnHttpApiFinishListener(ticketListener);
        apiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/bonus/ticket.do",params,showDLG,false);
    }
}
