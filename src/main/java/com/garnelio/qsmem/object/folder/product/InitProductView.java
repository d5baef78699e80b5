/*
 * Lists a member's coupons on tabs and lets the user open a coupon, transfer it or cancel a
 * pending transfer. init binds every widget into one shared ClassVariable through
 * LayoutProductView, then initListener wires the buttons, the tab selector and the list. Tab 0
 * posts to the ticket endpoint and tabs 1 to 3 post to the redeem-history endpoint with a status
 * code. Each reply is parsed by AnalyzeJson, grouped by active_name into mapTicketList and
 * activeNameSet, and drawn by AdapterExpandListView as one group per name with that name's coupons
 * as children. Row actions start other activities for a result or call httpTask, whose success
 * dialog returns to ActivityFolder.
 */
package com.garnelio.qsmem.object.folder.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFolder;
import com.garnelio.qsmem.activity.ActivityFun;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.activity.ActivityProductContent;
import com.garnelio.qsmem.activity.ActivityProductTransfer;
import com.garnelio.qsmem.domain.ItemTask;
import com.garnelio.qsmem.domain.ItemTicketRecord;
import com.garnelio.qsmem.domain.result.ItemResultTask;
import com.garnelio.qsmem.domain.result.ItemResultTicket;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.folder.gift.tag.InitTagView;
import com.garnelio.qsmem.object.folder.gift.tag.TagView;
import com.garnelio.qsmem.object.folder.product.gestLayout.GestLayout;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.Constant;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Holds no widgets or data in its own fields; everything lives in the ClassVariable that init
 * creates, so init must run before any listener, adapter or request method touches variable.
 */
public class InitProductView {
    /* Class variable */
    class ClassVariable{
        /**
         * Used for strings, preferences and starting activities; the row actions and the task
         * dialog cast it to Activity, so it must be an Activity for those paths to work.
         */
        Context mContext;
        /**
         * Preferences file named by SetResolution.UserData; the code reads the member token, the
         * registration id and the RateX scale factor from it.
         */
        SharedPreferences mPrefs;
        // View
        RelativeLayout tagLayout;
        /**
         * Shows the grouped coupons; its adapter is detached and rebuilt after every tab change.
         */
        ExpandableListView mExpandListView;
        /**
         * Takes the list's place whenever a reply leaves no coupon groups; its text names the
         * current tab.
         */
        EmptyView mEmptyView;
        /**
         * getViewByPosition searches the visible rows of this list when AdapterListView closes a
         * row that was swiped open earlier.
         */
        ListView mListView;
        AdapterListView adapter;
        RelativeLayout contentL;
        LinearLayout buttonL;
        Button exchangeGift;
        Button exchangePoints;
        TagView mTagView;
        ProductView mProductView;
        /**
         * Rows read by AdapterListView; getCount treats null as an empty list.
         */
        List<ItemTicketRecord> listTicketRecord = new ArrayList<>();
        /**
         * Keys of mapTicketList; AdapterExpandListView copies this set into a list to index
         * groups, so the set's iteration order fixes the group order on screen.
         */
        HashSet<String> activeNameSet = new HashSet<>();
        /**
         * Coupons grouped by active_name; set to null on a tab change so that the next reply
         * starts a new map and a new name set.
         */
        Map<String, List<ItemTicketRecord>> mapTicketList = new HashMap<>();
        /**
         * Created on the first non-empty reply after a tab change, then only notified on later
         * replies.
         */
        AdapterExpandListView adapterList;
        int lastPosition;
        /**
         * Current tag layout height during the animation; -1 means not read yet, and the first
         * animation start then copies the real height from the layout params.
         */
        int intHeight = -1;
        /**
         * True while goneRunnable keeps reposting itself, so a show request knows to cancel it.
         */
        boolean isGoneing = false;
        /**
         * True while showRunnable keeps reposting itself, so a hide request knows to cancel it.
         */
        boolean isShowing = false;
        /**
         * Selected tab: 0 lists usable coupons and 1 to 3 list history states; the start value -1
         * matches no tab, so the first selection is never skipped as a repeat.
         */
        int intType = -1;
        /**
         * Status code sent to the history endpoint; onSelect sets "2", "5" or "4" for tabs 1, 2
         * and 3 before each history request.
         */
        String ticketState = "2";
    }
    // ListView 的 Layout
    private LayoutProductView layout;
    /**
     * Created in init; every other member reads widgets and data through it.
     */
    private ClassVariable variable;
    /**
     * Counts history requests; each request keeps its own number, and its reply is passed on only
     * if no later history request was started.
     */
    private int historySeq;
    /**
     * The no-argument Handler is bound to the looper of the thread that creates this object; it
     * runs both animation steps.
     */
    private Handler handler = new Handler();
    /**
     * Shrinks the tag layout by 10 px every 5 ms until it reaches 0, then clears isGoneing.
     * Example: from 45 the heights are 35, 25, 15, 5 and 0, five steps in all.
     */
    private Runnable goneRunnable = new Runnable() {
        @Override
        public void run() {
            variable.intHeight -= 10;
            // Clamping makes the last step land exactly on 0; the stop test below compares with 0
            // and would otherwise never stop on a negative value.
            if (variable.intHeight < 0){
                variable.intHeight = 0;
            }
            // Writes the height straight into the existing layout params; requestLayout below
            // makes the change visible.
            variable.tagLayout.getLayoutParams().height = variable.intHeight;
            variable.mProductView.requestLayout();
            if (variable.intHeight != 0){
                // Repost until the height is 0; removeCallbacks in startVisibleAnimTag can stop
                // the chain early.
                handler.postDelayed(goneRunnable, 5);
            }else {
                variable.isGoneing = false;
            }
        }
    };
    /**
     * Grows the tag layout by 10 px every 5 ms up to RateX times 60, then clears isShowing. With
     * RateX 1.5 the target is 90, reached from 0 in nine steps.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            variable.intHeight += 10;
            // Clamping keeps the equality test below able to end the loop; with RateX 1.25 the
            // target is 75, and without the clamp the height would step from 70 to 80 and pass it.
            // With no RateX stored the default 0 makes the target 0.
            if (variable.intHeight > (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0)*60)){
                variable.intHeight = (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0)*60);
            }
            variable.tagLayout.getLayoutParams().height = variable.intHeight;
            variable.mProductView.requestLayout();
            // The target is recomputed from preferences on each step rather than kept in a field.
            if (variable.intHeight != (int)(variable.mPrefs.getFloat(SetResolution.RateX, 0)*60)){
                handler.postDelayed(showRunnable, 5);
            }else {
                variable.isShowing = false;
            }
        }
    };
    // Handler
    private HttpApiUtil.OnHttpApiFinishListener historyListener = (new HttpApiUtil.OnHttpApiFinishListener() {
        // Handles history replies; it is reached only through the sequence check in
        // httpTicketRedeemHistory.
        @Override
        public void onFinish(String result, ApiHttpClient apiHttp) {
            // A reply that arrives after the user switched to tab 0 is dropped, so history records
            // are not merged into the usable coupon list.
            if (variable.intType == 0){
                return;
            }
            // AnalyzeJson gets the ApiHttpClient of this request along with the raw result.
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext, apiHttp);
            List<ItemTicketRecord> listResultTicketRecord = analyzeJson.analyzeJsonTicketHistory(result);
            // Null here means the tab changed since the last reply; both collections are recreated
            // together so group keys and map entries stay in step.
            if (variable.mapTicketList == null){
                variable.activeNameSet = new HashSet<>();
                variable.mapTicketList = new HashMap<>();
            }
            // 將 取得的 bonus ticket record 資料 放入 HashMap
            if (listResultTicketRecord != null){
                // Example: records r1, r2, r3 with names A, B, A give A to [r1, r3], B to [r2],
                // and the name set {A, B}. A null parse adds nothing, and the checks below then
                // look only at what was merged earlier.
                for (int i = 0; i < listResultTicketRecord.size(); i++){
                    // Check HashMap's Key is Exist
                    if (variable.mapTicketList.containsKey(listResultTicketRecord.get(i).active_name)){
                        // An existing name only gets the record appended; the name set already has
                        // the key.
                        variable.mapTicketList.get(listResultTicketRecord.get(i).active_name).add(listResultTicketRecord.get(i));
                    }
                    else {
                        // A new name gets its first list, and the key goes into both collections
                        // so group count and map keys agree.
                        List<ItemTicketRecord> list = new ArrayList<>();
                        list.add(listResultTicketRecord.get(i));
                        variable.activeNameSet.add(listResultTicketRecord.get(i).active_name);
                        variable.mapTicketList.put(listResultTicketRecord.get(i).active_name, list);
                    }
                }
            }
            // 判斷是否有票券
            if (variable.mapTicketList.size() != 0){
                // 設置 Adapter
                if (variable.adapterList == null) {
                    // The adapter is null right after a tab change, so the list gets a new one;
                    // otherwise only a refresh is needed.
                    variable.adapterList = new AdapterExpandListView();
                    variable.mExpandListView.setAdapter(variable.adapterList);
                }
                else {
                    // Refresh so the list redraws with the records just merged.
                    variable.adapterList.notifyDataSetChanged();
                }
                // 隱藏 EmptyView
                variable.mEmptyView.setVisibility(View.GONE);
                // The list is shown only when at least one group exists after merging.
                variable.mExpandListView.setVisibility(View.VISIBLE);
            }
            else {
                // product_empty is used as a format string filled with the label of the current
                // history tab; intType 1, 2 and 3 each set their own label.
                String strEmpty = variable.mContext.getString(R.string.product_empty);
                if (variable.intType == 1){
                    variable.mEmptyView.setText(String.format(strEmpty, "已使用"));
                }
                if (variable.intType == 2){
                    variable.mEmptyView.setText(String.format(strEmpty, "已過期"));
                }
                if (variable.intType == 3){
                    variable.mEmptyView.setText(String.format(strEmpty, "已作廢"));
                }
                // 顯示 EmptyView
                variable.mEmptyView.setVisibility(View.VISIBLE);
                // Hide the list while the empty view is shown so the two never overlap.
                variable.mExpandListView.setVisibility(View.GONE);
            }
        }
    });
    /**
     * Same grouping as historyListener, but for the usable-coupon endpoint and used only while tab
     * 0 is selected.
     */
    private HttpApiUtil.OnHttpApiFinishListener ticketListener = (new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient apiHttp) {
            // Drop a reply if a history tab was selected after this request was sent.
            if (variable.intType != 0){
                return;
            }
            // analyzeJsonTicket parses this reply; historyListener uses analyzeJsonTicketHistory
            // instead.
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext, apiHttp);
            List<ItemTicketRecord> listResultTicketRecord = analyzeJson.analyzeJsonTicket(result);
            // Null means the tab changed since the last reply, so both collections start empty.
            if (variable.mapTicketList == null){
                variable.activeNameSet = new HashSet<>();
                variable.mapTicketList = new HashMap<>();
            }
            // 將 取得的 bonus ticket record 資料 放入 HashMap
            if (listResultTicketRecord != null){
                for (int i = 0; i < listResultTicketRecord.size(); i++){
                    // Check HashMap's Key is Exist
                    if (variable.mapTicketList.containsKey(listResultTicketRecord.get(i).active_name)){
                        variable.mapTicketList.get(listResultTicketRecord.get(i).active_name).add(listResultTicketRecord.get(i));
                    }
                    else {
                        List<ItemTicketRecord> list = new ArrayList<>();
                        list.add(listResultTicketRecord.get(i));
                        variable.activeNameSet.add(listResultTicketRecord.get(i).active_name);
                        variable.mapTicketList.put(listResultTicketRecord.get(i).active_name, list);
                    }
                }
            }
            // 判斷是否有票券
            if (variable.mapTicketList.size() != 0){
                // 設置 Adapter
                if (variable.adapterList == null) {
                    variable.adapterList = new AdapterExpandListView();
                    variable.mExpandListView.setAdapter(variable.adapterList);
                }
                else {
                    variable.adapterList.notifyDataSetChanged();
                }
                // 隱藏 EmptyView
                variable.mEmptyView.setVisibility(View.GONE);
                variable.mExpandListView.setVisibility(View.VISIBLE);
            }
            else {
                String strEmpty = variable.mContext.getString(R.string.product_empty);
                // Only one label applies here because this listener serves tab 0 alone.
                variable.mEmptyView.setText(String.format(strEmpty, "可使用"));
                // 顯示 EmptyView
                variable.mEmptyView.setVisibility(View.VISIBLE);
                variable.mExpandListView.setVisibility(View.GONE);
            }
        }
    });
    /**
     * Handles the reply to a cancel-transfer request sent by httpTask.
     */
    private HttpApiUtil.OnHttpApiFinishListener taskListener = (new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient apiHttp) {
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext, apiHttp);
            // The result is parsed into an ItemTask; a null parse skips the dialog and the user
            // stays on this screen.
            ItemTask mItemTask = (ItemTask) analyzeJson.analyzeJsonObject(result, ItemTask.class);
            // A parsed ItemTask shows a dialog, and its OK handler returns to ActivityFolder.
            if (mItemTask != null){
                new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // 回到優惠集封面
                        Intent intent = new Intent((Activity)variable.mContext, ActivityFolder.class);
                        // ActivityFolder receives tag_type 2; with FLAG_ACTIVITY_CLEAR_TOP an
                        // existing ActivityFolder in the task is brought forward and the
                        // activities above it are finished.
                        intent.putExtra("tag_type", 2);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        variable.mContext.startActivity(intent);
                        dialog.dismiss();
                    }
                }, null, null, "優惠卷轉贈", "已取消轉贈");
            }
        }
    });
    /* Method */
    void init(Context context, ProductView productView){

        // variable must exist before layout.setView fills its widget fields, and initListener
        // needs those fields to be set.
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mProductView = productView;
        // RateX and the member data are read from this file by the animations, the adapters and
        // every request.
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        layout = new LayoutProductView();
        // Fills ClassVariable's widget fields; the listeners set up next depend on them being
        // non-null.
        layout.setView(variable);

        // Listeners are attached only after the views exist.
        initListener();
        //  統計
        AppApplication.sandView("優惠券夾_優惠券");
        // Logs a screen view and an event each time the page is built.
        AppApplication.logEvent("優惠券夾", "優惠券", "優惠券夾_優惠券");
    }
    private void initListener(){
        // Logs the action, then opens ActivityPreferential with tag_type 1.
        variable.exchangeGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 統計
                AppApplication.sandView("優惠券夾_優惠券_優惠兌換");
                AppApplication.logEvent("優惠券夾", "優惠券", "優惠券夾_優惠券_優惠兌換");
                // 開啟兌換禮
                Intent intent = new Intent(variable.mContext, ActivityPreferential.class);
                intent.putExtra("tag_type", 1);
                variable.mContext.startActivity(intent);
            }
        });
        // Logs the action, then opens ActivityFun with no extras.
        variable.exchangePoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 統計
                AppApplication.sandView("優惠券夾_優惠券_點數兌換");
                AppApplication.logEvent("優惠券夾", "優惠券", "優惠券夾_優惠券_點數兌換");
                // 開啟點數兌換
                Intent intent = new Intent(variable.mContext, ActivityFun.class);
                // The activity is started without a result request, so this class does not hear
                // back from it.
                variable.mContext.startActivity(intent);
            }
        });
        // Tab selection: a repeat of the current tab does nothing; any other tab clears the list
        // data and requests the new tab's coupons.
        variable.mTagView.setOnItemSelectListener(new InitTagView.OnItemSelectListener() {
            @Override
            public void onSelect(int position) {
                // The first selection always passes this test because intType starts at -1.
                if (variable.intType == position){
                    return;
                }
                // The new tab is stored before the request so the listeners' intType checks can
                // drop replies meant for the old tab.
                variable.intType = position;
                // 清空資料
                variable.mExpandListView.setAdapter((BaseExpandableListAdapter) null);
                // A null adapter makes the next non-empty reply create and set a new one.
                variable.adapterList = null;
                // A null map tells the next listener call to recreate the map and the name set.
                variable.mapTicketList = null;
                // 可使用優惠卷
                if (variable.intType == 0){
                    // Tab 0 logs only an event, not a screen view.
                    AppApplication.logEvent("優惠券夾", "優惠券", "優惠券夾_優惠券_可使用優惠券");
                    // Usable coupons come from the ticket endpoint, whose reply goes to
                    // ticketListener.
                    httpTicket(true);
                }
                // 已使用優惠券
                if (variable.intType == 1){
                    // 統計
                    AppApplication.sandView("優惠券夾_優惠券_票券詳情");
                    // Tabs 1 to 3 each log the same screen view and their own event.
                    AppApplication.logEvent("優惠券夾", "優惠券", "優惠券夾_優惠券_已使用優惠券");
                    // request 資料
                    variable.ticketState = "2";
                    // History requests go through the sequence check before reaching
                    // historyListener.
                    httpTicketRedeemHistory(true);
                }
                // 已過期優惠卷
                if (variable.intType == 2){
                    // 統計
                    AppApplication.sandView("優惠券夾_優惠券_票券詳情");
                    AppApplication.logEvent("優惠券夾", "優惠券", "優惠券夾_優惠券_已過期優惠券");
                    // request 資料
                    variable.ticketState = "5";
                    // Same request as tab 1, with status "5".
                    httpTicketRedeemHistory(true);
                }
                // 已作廢優惠券
                if (variable.intType == 3){
                    // 統計
                    AppApplication.sandView("優惠券夾_優惠券_票券詳情");
                    AppApplication.logEvent("優惠券夾", "優惠券", "優惠券夾_優惠券_已作廢優惠券");
                    // request 資料
                    variable.ticketState = "4";
                    // Same request as tab 1, with status "4".
                    httpTicketRedeemHistory(true);
                }
            }
        });
        // Returning false leaves the default expand and collapse behaviour to ExpandableListView.
        variable.mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView listView, View rowView, int i, long id) {
                return false;
            }
        });
    }
    /**
     * Starts growing the tag layout; a running shrink is cancelled first so the two runnables
     * never step intHeight in turn.
     */
    private void startVisibleAnimTag(){
        // The first animation start reads the real height so the steps begin from the current
        // size.
        if (variable.intHeight == -1){
            variable.intHeight = variable.tagLayout.getLayoutParams().height;
        }
        if (variable.isGoneing){
            variable.isGoneing = false;
            // Removing the pending step stops the shrink chain, because each step posts the next
            // one.
            handler.removeCallbacks(goneRunnable);
        }
        // Set before posting so a hide request started right after can cancel this chain.
        variable.isShowing = true;
        // 開启動畫
        handler.post(showRunnable);
    }
    private void startGoneAnimTag(){
        // The first animation start reads the real height so the steps begin from the current
        // size.
        if (variable.intHeight == -1){
            variable.intHeight = variable.tagLayout.getLayoutParams().height;
        }
        // A running grow chain is cancelled so the two runnables never step intHeight in turn.
        if (variable.isShowing){
            variable.isShowing = false;
            handler.removeCallbacks(showRunnable);
        }
        // Set before posting so a show request started right after can cancel this chain.
        variable.isGoneing = true;
        // 開启動畫
        handler.post(goneRunnable);
    }
    /**
     * Fetches the history for the status held in ticketState; the reply to the latest request goes
     * to historyListener.
     */
    private void httpTicketRedeemHistory(boolean show){
        // Body fields match httpTicket except status, which comes from ticketState.
        HttpApiUtil httpPost = new HttpApiUtil(variable.mContext);
        ItemResultTicket item = new ItemResultTicket();
        // Missing preferences are sent as empty strings.
        item.user_access_token = variable.mPrefs.getString("member_token", "");
        item.device_token = variable.mPrefs.getString("registration_id", "");
        item.type = "coupon";
        item.ticket_type = "11";
        // Set by onSelect to "2", "5" or "4" for tabs 1, 2 and 3.
        item.status = variable.ticketState;
        // Add mac-based UUID.
        item.device_uuid = new Utils().getMacUUID(variable.mContext);
        AppUtils util = new AppUtils();
        // The item is sent as JSON passed through AppUtils.UniqueId; elements 0 and 1 of the
        // returned array are posted as trnNum and trnData.
        String json = new Gson().toJson(item);
        String[] trnData = util.UniqueId(json);
        RequestParams params = new RequestParams();
        params.put("trnNum", trnData[0]);
        params.put("trnData", trnData[1]);
        // Set HttpApiLinstener
        final int seq = ++historySeq;
        httpPost.setOnHttpApiFinishListener(new HttpApiUtil.OnHttpApiFinishListener() {
            @Override
            public void onFinish(String result, ApiHttpClient apiHttp) {
                // Only the reply to the latest history request is handed on.
                if (seq == historySeq){
                    // historyListener still checks intType itself, which drops a history reply
                    // that arrives after tab 0 was chosen.
                    historyListener.onFinish(result, apiHttp);
                }
            }
        });
        // Start HttpApiUtil
        String url = variable.mContext.getString(R.string.server_domain) + "api/bonus/ticketRedeemHistory.do";
        // show is passed to httpRequestParams unchanged; the last argument is false for every
        // request in this class.
        httpPost.httpRequestParams(url, params, show, false);
    }
    /**
     * Requests the usable coupons; no sequence number is kept, so only the intType check in
     * ticketListener filters the replies.
     */
    private void httpTicket(boolean show){
        HttpApiUtil httpPost = new HttpApiUtil(variable.mContext);
        ItemResultTicket item = new ItemResultTicket();
        item.user_access_token = variable.mPrefs.getString("member_token", "");
        item.device_token = variable.mPrefs.getString("registration_id", "");
        item.type = "coupon";
        item.ticket_type = "11";
        // Add mac-based UUID.
        item.device_uuid = new Utils().getMacUUID(variable.mContext);
        AppUtils util = new AppUtils();
        String json = new Gson().toJson(item);
        String[] trnData = util.UniqueId(json);
        RequestParams params = new RequestParams();
        params.put("trnNum", trnData[0]);
        params.put("trnData", trnData[1]);
        // Set HttpApiLinstener
        httpPost.setOnHttpApiFinishListener(ticketListener);
        // Start HttpApiUtil
        String url = variable.mContext.getString(R.string.server_domain) + "api/bonus/ticket.do";
        httpPost.httpRequestParams(url, params, show, false);
    }
    /**
     * Returns the row view for an adapter position: the on-screen child when the row is visible,
     * otherwise a new view built by the adapter.
     */
    private View getViewByPosition(ListView listView, int pos) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // Example: first visible position 10 with 5 children gives visible positions 10 to 14;
        // position 12 maps to child index 2.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            // An off-screen row is rebuilt with no recycled view, so the result is not attached to
            // the list.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
    /* Adapter */
    class AdapterListView extends BaseAdapter {

        /**
         * Position of the row last swiped open in this adapter; onTouchDown closes that row when
         * another row is touched.
         */
        private int lastPosition;
        @Override
        public int getCount() {
            // A null record list counts as empty, so the list draws nothing.
            if (variable.listTicketRecord == null){
                return 0;
            }
            return variable.listTicketRecord.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem returns the position itself; getView reads records straight from
            // listTicketRecord.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View rowView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is built by layout.setAdapterView and its holder is stored in the tag for
            // later reuse.
            if (rowView == null){
                holder = new ViewHolder();
                rowView = layout.setAdapterView(variable, holder);
                rowView.setTag(holder);
            }
            else {
                holder = (ViewHolder) rowView.getTag();
            }
            // The record is looked up by the position this view is bound to; the click handlers
            // below use the same position.
            final ItemTicketRecord itemTR = variable.listTicketRecord.get(position);
            // Rows are reused, so the open swipe, the below layout, clickability and scrolling are
            // reset before binding the new record.
            if (holder.gestLayout.getIsOpen()){
                holder.gestLayout.left();
            }
            // The below layout comes back only on tab 0, where the transfer actions live.
            holder.belowLayout.setVisibility(View.GONE);
            holder.gestLayout.setOnGestureLayoutClickable(false);
            holder.gestLayout.setCanScroll(false);
            // 未使用票卷
            if (variable.intType == 0){
                // Only usable coupons show the transfer action area below the row.
                holder.belowLayout.setVisibility(View.VISIBLE);
                // 顯示 日期，編號，標題，副標題，內容
                holder.date.setText(itemTR.redeem_start_datetime + " ~ " + itemTR.redeem_end_datetime);
                // The id is written first and then replaced by the redeem code a few lines below.
                holder.number.setText(itemTR.id);
                holder.title.setText(itemTR.title);
                holder.subTitle.setText(itemTR.subtitle);
                holder.content.setText(itemTR.summary);
                // 可轉贈，不可轉贈，取消轉贈
                // status = 0 可取消轉贈
                if ("0".equals(itemTR.status)){
                    // 開啟滑動
                    holder.gestLayout.setCanScroll(true);
                    // 顯示 取消轉贈
                    holder.belowImage.setImageResource(R.mipmap.icon_exchange_cancel);
                    // Status 0 rows, like status 1 and 2 rows, allow swiping; each status sets its
                    // own icon, action label and store note. A row with another status keeps
                    // swiping turned off.
                    holder.belowContent.setText("取消轉贈");
                    // 顯示 領取不可使用
                    holder.storeName2.setText(variable.mContext.getResources().getString(R.string.gift_text2));
                }
                // status = 1 可轉贈
                if ("1".equals(itemTR.status)){
                    // 開啟滑動
                    holder.gestLayout.setCanScroll(true);
                    // Below Layout
                    holder.belowImage.setImageResource(R.mipmap.icon_exchange_gift);
                    holder.belowContent.setText("轉贈好友");
                    // 顯示 領取後使用
                    holder.storeName2.setText(variable.mContext.getResources().getString(R.string.gift_text));
                }
                // status = 2 不可轉贈
                if ("2".equals(itemTR.status)){
                    // 開啟滑動
                    holder.gestLayout.setCanScroll(true);
                    // Below Layout
                    holder.belowImage.setImageResource(R.mipmap.icon_exchange_non);
                    holder.belowContent.setText("不可轉贈");
                    // 顯示 領取後使用
                    holder.storeName2.setText(variable.mContext.getResources().getString(R.string.gift_text));
                }
                // Barcode
                String[] redeem_code = itemTR.redeem_code.split("_");
                if (redeem_code.length >= 2){
                    holder.number.setText(redeem_code[1]);
                }
                else {
                    holder.number.setText(itemTR.redeem_code);
                }
                // 設置 Barcode
                holder.barcode.setVisibility(View.VISIBLE);
                // Every row uses the same fixed barcode image rather than one made from the code.
                holder.barcode.setImageResource(R.mipmap.img_barcode_sample2);
                // 隱藏 Coupon list mark
                holder.stateIcon.setVisibility(View.GONE);
                // 顯示 領取後使用
                holder.storeName2.setVisibility(View.VISIBLE);
                // 設置 Listener
                holder.gestLayout.setOnGestureLayoutClickListener(new View.OnClickListener() {

                    // Tapping the row opens ActivityProductContent with this row's record.
                    @Override
                    public void onClick(View view) {
                        // Stops when the record list has been cleared.
                        if (variable.listTicketRecord == null){
                            return;
                        }
                        // 統計
                        AppApplication.sandView("優惠券夾_優惠券_票券詳情");
                        // mContext is cast to Activity below, and the result comes back to that
                        // activity under Constant.TRANSFER_INIT_REQUEST_CODE.
                        Intent intent = new Intent(variable.mContext, ActivityProductContent.class);
                        intent.putExtra("title_data", variable.mContext.getString(R.string.product_content_title));
                        // status = 0 可取消轉贈
                        if ("0".equals(itemTR.status)){
                            // Statuses 0 and 1, and any status not matched here, send the record
                            // unchanged.
                            intent.putExtra("item_data", variable.listTicketRecord.get(position));
                        }
                        // status = 1 可轉贈
                        else if ("1".equals(itemTR.status)){
                            intent.putExtra("item_data", variable.listTicketRecord.get(position));
                        }
                        // status = 2 不可轉贈
                        else if ("2".equals(itemTR.status)){
                            // A status 2 record is sent with its status replaced by a fixed marker
                            // string.
                            ItemTicketRecord itemTR = variable.listTicketRecord.get(position);
                            itemTR.status = "IQS_O_35_2";
                            intent.putExtra("item_data", itemTR);
                        }
                        else {
                            intent.putExtra("item_data", variable.listTicketRecord.get(position));
                        }
                        ((Activity)variable.mContext).startActivityForResult(intent, Constant.TRANSFER_INIT_REQUEST_CODE);
                    }
                });
                // The position is stored on the view so the click handler can read the index from
                // the clicked view.
                holder.belowLayout.setTag(position);
                final ViewHolder viewHolder = holder;
                holder.belowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index comes from the tag set at bind time.
                        int i = (int) view.getTag();
                        final ItemTicketRecord itemTR = variable.listTicketRecord.get(i);
                        // Only statuses 1 and 0 react to a tap on the action area; any other
                        // status does nothing.
                        switch (itemTR.status){
                            case "1":
                                // Status 1 opens the transfer screen with ticket type "11".
                                Intent intent = new Intent(variable.mContext, ActivityProductTransfer.class);
                                intent.putExtra("title_data", variable.mContext.getString(R.string.product_content_title));
                                intent.putExtra("ticket_type", "11");
                                intent.putExtra("item_data", variable.listTicketRecord.get(position));
                                ((Activity) variable.mContext).startActivityForResult(intent, Constant.TRANSFER_INIT_REQUEST_CODE);
                                // Slides the row back closed once the transfer screen has been
                                // started.
                                viewHolder.gestLayout.animLeft();
                                break;
                            case "0":
                                // Status 0 asks for confirmation; the first button only closes the
                                // dialog, and the second sends a cancel request through httpTask
                                // before closing it.
                                new AlertDialog().showAlartDialog(variable.mContext, "返回上頁", new AlertDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        // 返回上一頁
                                        dialog.dismiss();
                                    }
                                }, "取消轉贈", new AlertDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        // 取消轉贈
                                        httpTask("cancel", "11", itemTR.redeem_code);
                                        // 返回上一頁
                                        dialog.dismiss();
                                    }
                                }, "優惠卷轉贈", "是否確定取消轉贈");
                                break;
                        }
                    }
                });

                // Touching any row closes the row recorded in lastPosition if it is still open, so
                // at most one row stays swiped open at a time.
                holder.gestLayout.setOnTouchDownListener(new GestLayout.OnTouchDownListener() {
                    @Override
                    public void onTouchDown() {
                        // The row is found in mListView by position; an off-screen position yields
                        // a view built by the adapter.
                        View view = getViewByPosition(variable.mListView, lastPosition);
                        if (view != null){
                            ViewHolder viewHolder = (ViewHolder) view.getTag();
                            if (viewHolder.gestLayout.getIsOpen()){
                                viewHolder.gestLayout.animLeft();
                            }
                        }
                    }
                });
                // Remembers this row as the open one for the next onTouchDown.
                holder.gestLayout.setOnIsOpenListener(new GestLayout.OnIsOpenListener() {
                    @Override
                    public void isOpen() {
                        // Writes this adapter's own lastPosition field.
                        lastPosition = position;
                    }
                });
            }
            // 已使用 、已過期 、已作廢 禮物 與優惠卷
            else if (variable.intType == 1 || variable.intType == 2 || variable.intType == 3){
                // History rows cannot be swiped and have no transfer action.
                holder.gestLayout.setCanScroll(false);
                // The state mark area is shown only for history rows.
                holder.markL.setVisibility(View.VISIBLE);
                // 顯示 標題，副標題，內容，日期
                holder.title.setText(itemTR.title);
                holder.subTitle.setText(itemTR.subtitle);
                holder.content.setText(itemTR.summary);
                holder.date.setText(itemTR.redeem_start_datetime + " ~ " + itemTR.redeem_end_datetime);
                // 不顯示 領取後使用
                holder.storeName2.setVisibility(View.GONE);
                // The state icon is shown by default; status 6 hides it again below.
                holder.stateIcon.setVisibility(View.VISIBLE);
                // status = 2 已使用
                if ("2".equals(itemTR.status)){
                    // 顯示 使用店家名稱
                    holder.storeName.setText(itemTR.merchant_name);
                    // 顯示 日期標籤
                    String datetime = variable.mContext.getString(R.string.gift_obtain_date);
                    // 取得時間
                    if (itemTR.obtain_datetime != null){
                        // Keeps the text before the first space of obtain_datetime; a null value
                        // leaves the date text unchanged.
                        String[] strTime = itemTR.obtain_datetime.split(" ");
                        // 顯示 領取時間
                        holder.obtainDate.setText(String.format(datetime, strTime[0]));
                    }
                    // 顯示 店家名稱
                    holder.storeName.setVisibility(View.VISIBLE);
                    // 顯示 日期文字
                    holder.obtainDate.setVisibility(View.VISIBLE);
                    // 顯示 Coupon list mark
                    holder.stateIcon.setImageResource(R.mipmap.icon_exchange_complete);
                }
                // status = 6 已領取
                if ("6".equals(itemTR.status)){
                    // 顯示 使用店家名稱
                    holder.storeName.setText(itemTR.merchant_name);
                    // 顯示 日期標籤
                    String datetime = variable.mContext.getString(R.string.gift_obtain_date);
                    // 取得時間
                    if (itemTR.obtain_datetime != null){
                        // Same handling as status 2: the text before the first space becomes the
                        // obtain date.
                        String[] strTime = itemTR.obtain_datetime.split(" ");
                        // 顯示 領取時間
                        holder.obtainDate.setText(String.format(datetime, strTime[0]));
                    }
                    // 顯示 店家名稱
                    holder.storeName.setVisibility(View.VISIBLE);
                    // 顯示 日期文字
                    holder.obtainDate.setVisibility(View.VISIBLE);
                    // 顯示 領取後使用
                    holder.storeName2.setVisibility(View.VISIBLE);
                    // 隱藏 Coupon list mark
                    holder.stateIcon.setVisibility(View.GONE);
                    // Status 6 uses gift_text3 for the second store line, which the lines above
                    // made visible again after it was hidden earlier in this branch.
                    holder.storeName2.setText(variable.mContext.getResources().getString(R.string.gift_text3));
                }
                // status = 4 Useless 已作廢
                if ("4".equals(itemTR.status)){
                    // 隱藏 使用店家名稱
                    holder.storeName.setVisibility(View.GONE);
                    // 隱藏 日期標籤
                    holder.obtainDate.setVisibility(View.GONE);
                    // 顯示 Coupon list mark
                    holder.stateIcon.setImageResource(R.mipmap.icon_exchange_useless);
                }
                // status = 5 Out of date 已過期
                if ("5".equals(itemTR.status)){
                    // 隱藏 使用店家名稱
                    holder.storeName.setVisibility(View.GONE);
                    // 隱藏 日期標籤
                    holder.obtainDate.setVisibility(View.GONE);
                    // 顯示 Coupon list mark
                    holder.stateIcon.setImageResource(R.mipmap.icon_exchange_outofdate);
                }
                // Barcode
                String[] redeem_code = itemTR.redeem_code.split("_");
                // Same underscore handling as the usable-coupon rows.
                if (redeem_code.length >= 2){
                    holder.number.setText(redeem_code[1]);
                }
                else {
                    holder.number.setText(itemTR.redeem_code);
                }
                // 設置 Barcode
                holder.barcode.setVisibility(View.VISIBLE);
                holder.barcode.setImageResource(R.mipmap.img_barcode_sample2);
            }
            // A row whose intType matches no branch is returned after the reset steps above, with
            // no record text bound.
            return rowView;
        }
        /**
         * Widgets of one list row, filled by layout.setAdapterView and kept in the row's tag.
         */
        class ViewHolder{
            LinearLayout layout;
            TextView number;
            TextView title;
            TextView content;
            TextView subTitle;
            TextView belowContent;
            TextView obtainDate;
            TextView storeName;
            TextView storeName2;
            ImageView belowImage;
            ImageView barcode;
            ImageView stateIcon;
            RelativeLayout markL;
            LinearLayout belowLayout;
            AutoResizeTextView date;
            GestLayout gestLayout;
        }
    }
    /**
     * Each group stands for one active_name, and its children are the coupons that share that
     * name.
     */
    class AdapterExpandListView extends BaseExpandableListAdapter {

        /**
         * Child position of the row last swiped open; the group is not recorded.
         */
        private int lastPosition;
        @Override
        public int getGroupCount() {
            // One group per distinct active_name in the current reply data.
            return variable.activeNameSet.size();
        }

        @Override
        public int getChildrenCount(int group) {
            List<ItemTicketRecord> listChildObject;
            // The set is copied into a list on each call; group i is the i-th name in the set's
            // iteration order, which holds as long as the set is not changed between calls.
            if (variable.mapTicketList.containsKey(new ArrayList<>(variable.activeNameSet).get(group))){
                listChildObject = variable.mapTicketList.get(new ArrayList<>(variable.activeNameSet).get(group));
            }
            else {
                return 0;
            }
            return listChildObject.size();
        }

        @Override
        public Object getGroup(int i) {
            // getGroup returns the position; the views read from the map directly.
            return i;
        }

        @Override
        public Object getChild(int group, int child) {
            // Fetches the child record through the same set-to-list indexing as the group views.
            List<ItemTicketRecord> listChildObject = variable.mapTicketList.get(new ArrayList<>(variable.activeNameSet).get(group));
            return listChildObject.get(child);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int group, int child) {
            // Child ids are child positions, so the same id repeats across groups.
            return child;
        }

        @Override
        public boolean hasStableIds() {
            // Reported as stable while the ids above are plain positions.
            return true;
        }

        @Override
        public View getGroupView(final int group, boolean isExpanded, View rowView, ViewGroup viewGroup) {
            // A new group row is built by layout.setAdapterGroupLayout and its holder is kept in
            // the tag.
            GroupHolder holder;
            if (rowView == null){
                holder = new GroupHolder();
                rowView = layout.setAdapterGroupLayout(variable, holder);
                rowView.setTag(holder);
            }
            else {
                holder = (GroupHolder) rowView.getTag();
            }
            // A name with no map entry gets a hidden row one pixel high with zero width.
            if (!variable.mapTicketList.containsKey(new ArrayList<>(variable.activeNameSet).get(group))){
                holder.mainLayout.setVisibility(View.GONE);
                rowView.setVisibility(View.GONE);
                // Hidden rows get new layout params; a reused view keeps them, and mainLayout is
                // shown again below.
                rowView.setLayoutParams(new AbsListView.LayoutParams(0, 1));
                return rowView;
            }
            holder.mainLayout.setVisibility(View.VISIBLE);
            // Divider height scales with RateX; RateX 2 gives 10 px. Both dividers are set again
            // on every group bind.
            variable.mExpandListView.setDividerHeight((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0)*5));
            variable.mExpandListView.setChildDivider(variable.mContext.getDrawable(R.color.white2));
            // The group title comes from the first record, since all records in a group share
            // active_name.
            ItemTicketRecord data = variable.mapTicketList.get(new ArrayList<>(variable.activeNameSet).get(group)).get(0);
            // 設置 群組名稱
            holder.title.setText(data.active_name);
            // 設置 數量 是否顯示
            if (variable.intType == 0){
                // The quantity and unit are shown only on tab 0.
                holder.qty.setVisibility(View.VISIBLE);
                holder.unit.setVisibility(View.VISIBLE);
                // The quantity is the number of coupons in the group; three children show "3".
                holder.qty.setText(variable.mapTicketList.get(new ArrayList<>(variable.activeNameSet).get(group)).size()+"");
            }
            else {
                holder.qty.setVisibility(View.GONE);
                holder.unit.setVisibility(View.GONE);
            }
            if (isExpanded){
                // 展開
                holder.arrow.setBackgroundResource(R.drawable.btn_product_close);
                // An expanded group gets the close arrow, the expanded background and white text;
                // a collapsed group gets the open arrow and dark text.
                holder.layout2.setBackgroundResource(R.drawable.bg_product_expand);
                holder.title.setTextColor(Color.parseColor("#ffffff"));
                holder.qty.setTextColor(Color.parseColor("#ffffff"));
                holder.unit.setTextColor(Color.parseColor("#ffffff"));
            }
            else {
                // 還沒展開
                holder.arrow.setBackgroundResource(R.drawable.btn_product_open);
                holder.layout2.setBackgroundResource(R.drawable.bg_product_unexpand);
                holder.title.setTextColor(Color.parseColor("#000000"));
                holder.qty.setTextColor(Color.parseColor("#FF404040"));
                holder.unit.setTextColor(Color.parseColor("#FF404040"));
            }
            return rowView;
        }
        @Override
        public View getChildView(final int gp, final int childPosition, boolean isLastChild, View rowView, ViewGroup viewGroup) {
            // Binds one coupon like AdapterListView.getView, but finds the record in mapTicketList
            // by group and child position.
            ChildHolder holder;
            if (rowView == null){
                holder = new ChildHolder();
                rowView = layout.setAdapterExpandView(variable, holder);
                rowView.setTag(holder);
            }
            else {
                holder = (ChildHolder) rowView.getTag();
            }
            // The record is looked up by group name and child index; the click handlers below use
            // this record.
            final ItemTicketRecord itemTR = variable.mapTicketList.get(new ArrayList<>(variable.activeNameSet).get(gp)).get(childPosition);
            // Reused child rows are reset before binding, as in AdapterListView.
            if (holder.gestLayout.getIsOpen()){
                holder.gestLayout.left();
            }
            // The below layout comes back only on tab 0.
            holder.belowLayout.setVisibility(View.GONE);
            holder.gestLayout.setOnGestureLayoutClickable(false);
            holder.gestLayout.setCanScroll(false);
            // 未使用票卷
            if (variable.intType == 0){
                // Only usable coupons show the transfer action area.
                holder.belowLayout.setVisibility(View.VISIBLE);
                // 顯示 日期，編號，標題，副標題，內容
                holder.date.setText(itemTR.redeem_start_datetime + " ~ " + itemTR.redeem_end_datetime);
                // The id is replaced by the redeem code a few lines below.
                holder.number.setText(itemTR.id);
                holder.title.setText(itemTR.title);
                holder.subTitle.setText(itemTR.subtitle);
                holder.content.setText(itemTR.summary);
                // 可轉贈，不可轉贈，取消轉贈
                // status = 0 可取消轉贈
                if ("0".equals(itemTR.status)){
                    // 開啟滑動
                    holder.gestLayout.setCanScroll(true);
                    // 顯示 取消轉贈
                    holder.belowImage.setImageResource(R.mipmap.icon_exchange_cancel);
                    // Status 0, 1 and 2 rows each enable swiping and set their own icon, action
                    // label and store note.
                    holder.belowContent.setText("取消轉贈");
                    // 顯示 領取不可使用
                    holder.storeName2.setText(variable.mContext.getResources().getString(R.string.gift_text2));
                }
                // status = 1 可轉贈
                if ("1".equals(itemTR.status)){
                    // 開啟滑動
                    holder.gestLayout.setCanScroll(true);
                    // Below Layout
                    holder.belowImage.setImageResource(R.mipmap.icon_exchange_gift);
                    holder.belowContent.setText("轉贈好友");
                    // 顯示 領取後使用
                    holder.storeName2.setText(variable.mContext.getResources().getString(R.string.gift_text));
                }
                // status = 2 不可轉贈
                if ("2".equals(itemTR.status)){
                    // 開啟滑動
                    holder.gestLayout.setCanScroll(true);
                    // Below Layout
                    holder.belowImage.setImageResource(R.mipmap.icon_exchange_non);
                    holder.belowContent.setText("不可轉贈");
                    // 顯示 領取後使用
                    holder.storeName2.setText(variable.mContext.getResources().getString(R.string.gift_text));
                }
                // Barcode
                String[] redeem_code = itemTR.redeem_code.split("_");
                // Shows the part after the first underscore, or the whole code when it has none.
                if (redeem_code.length >= 2){
                    holder.number.setText(redeem_code[1]);
                }
                else {
                    holder.number.setText(itemTR.redeem_code);
                }
                // 設置 Barcode
                holder.barcode.setVisibility(View.VISIBLE);
                holder.barcode.setImageResource(R.mipmap.img_barcode_sample2);
                // 隱藏 Coupon list mark
                holder.stateIcon.setVisibility(View.GONE);
                // 顯示 領取後使用
                holder.storeName2.setVisibility(View.VISIBLE);
                // 設置 Listener
                holder.gestLayout.setOnGestureLayoutClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Stops when a tab change has cleared the grouped data.
                        if (variable.mapTicketList == null){
                            return;
                        }
                        // 統計
                        AppApplication.sandView("優惠券夾_優惠券_票券詳情");
                        // The result of this activity returns under
                        // Constant.TRANSFER_INIT_REQUEST_CODE to the Activity cast from mContext.
                        Intent intent = new Intent(variable.mContext, ActivityProductContent.class);
                        intent.putExtra("title_data", variable.mContext.getString(R.string.product_content_title));
                        // status = 0 可取消轉贈
                        if ("0".equals(itemTR.status)){
                            intent.putExtra("item_data", itemTR);
                        }
                        // status = 1 可轉贈
                        else if ("1".equals(itemTR.status)){
                            intent.putExtra("item_data", itemTR);
                        }
                        // status = 2 不可轉贈
                        else if ("2".equals(itemTR.status)){
                            // itemTR1 is a copy of itemTR, so the marker status is not written
                            // into the record stored in mapTicketList.
                            ItemTicketRecord itemTR1 = new Gson().fromJson(new Gson().toJson(itemTR), ItemTicketRecord.class);
                            // A fixed marker status is set on the copy before it is sent to the
                            // content screen.
                            itemTR1.status = "IQS_O_35_2";
                            intent.putExtra("item_data", itemTR1);
                        }
                        else {
                            intent.putExtra("item_data", itemTR);
                        }
                        ((Activity)variable.mContext).startActivityForResult(intent, Constant.TRANSFER_INIT_REQUEST_CODE);
                    }
                });
                // Only the child index goes into the tag; the handler below takes the group from
                // the captured gp.
                holder.belowLayout.setTag(childPosition);
                final ChildHolder viewHolder = holder;
                holder.belowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The child index is read back from the clicked view.
                        int i = (int) view.getTag();
                        // The record is found again by group and child index, through the same
                        // set-to-list ordering.
                        final ItemTicketRecord itemTR = variable.mapTicketList.get(new ArrayList<>(variable.activeNameSet).get(gp)).get(i);
                        switch (itemTR.status){
                            case "1":
                                Intent intent = new Intent(variable.mContext, ActivityProductTransfer.class);
                                intent.putExtra("title_data", variable.mContext.getString(R.string.product_content_title));
                                intent.putExtra("ticket_type", "11");
                                intent.putExtra("item_data", itemTR);
                                ((Activity) variable.mContext).startActivityForResult(intent, Constant.TRANSFER_INIT_REQUEST_CODE);
                                // Slides the row back closed once the transfer screen has been
                                // started.
                                viewHolder.gestLayout.animLeft();
                                break;
                            case "0":
                                // Confirmation for status 0: the second button sends the cancel
                                // request through httpTask, and its reply goes to taskListener.
                                new AlertDialog().showAlartDialog(variable.mContext, "返回上頁", new AlertDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        // 返回上一頁
                                        dialog.dismiss();
                                    }
                                }, "取消轉贈", new AlertDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        // 取消轉贈
                                        httpTask("cancel", "11", itemTR.redeem_code);
                                        // 返回上一頁
                                        dialog.dismiss();
                                    }
                                }, "優惠卷轉贈", "是否確定取消轉贈");
                                break;
                        }
                    }
                });

                // This adapter records only the open child; no touch-down handler closes other
                // rows here.
                holder.gestLayout.setOnIsOpenListener(new GestLayout.OnIsOpenListener() {
                    @Override
                    public void isOpen() {
                        lastPosition = childPosition;
                    }
                });
            }
            // 已使用 、已過期 、已作廢 禮物 與優惠卷
            else if (variable.intType == 1 || variable.intType == 2 || variable.intType == 3){
                // History children cannot be swiped and have no transfer action.
                holder.gestLayout.setCanScroll(false);
                holder.markL.setVisibility(View.VISIBLE);
                // 顯示 標題，副標題，內容，日期
                holder.title.setText(itemTR.title);
                holder.subTitle.setText(itemTR.subtitle);
                holder.content.setText(itemTR.summary);
                holder.date.setText(itemTR.redeem_start_datetime + " ~ " + itemTR.redeem_end_datetime);
                // 不顯示 領取後使用
                holder.storeName2.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.VISIBLE);
                // status = 2 已使用
                if ("2".equals(itemTR.status)){
                    // 顯示 使用店家名稱
                    holder.storeName.setText(itemTR.merchant_name);
                    // 顯示 日期標籤
                    String datetime = variable.mContext.getString(R.string.gift_obtain_date);
                    // 取得時間
                    if (itemTR.obtain_datetime != null){
                        // Keeps the text before the first space of obtain_datetime as the obtain
                        // date.
                        String[] strTime = itemTR.obtain_datetime.split(" ");
                        // 顯示 領取時間
                        holder.obtainDate.setText(String.format(datetime, strTime[0]));
                    }
                    // 顯示 店家名稱
                    holder.storeName.setVisibility(View.VISIBLE);
                    // 顯示 日期文字
                    holder.obtainDate.setVisibility(View.VISIBLE);
                    // 顯示 Coupon list mark
                    holder.stateIcon.setImageResource(R.mipmap.icon_exchange_complete);
                }
                // status = 6 已領取
                if ("6".equals(itemTR.status)){
                    // 顯示 使用店家名稱
                    holder.storeName.setText(itemTR.merchant_name);
                    // 顯示 日期標籤
                    String datetime = variable.mContext.getString(R.string.gift_obtain_date);
                    // 取得時間
                    if (itemTR.obtain_datetime != null){
                        String[] strTime = itemTR.obtain_datetime.split(" ");
                        // 顯示 領取時間
                        holder.obtainDate.setText(String.format(datetime, strTime[0]));
                    }
                    // 顯示 店家名稱
                    holder.storeName.setVisibility(View.VISIBLE);
                    // 顯示 日期文字
                    holder.obtainDate.setVisibility(View.VISIBLE);
                    // 顯示 領取後使用
                    holder.storeName2.setVisibility(View.VISIBLE);
                    // 隱藏 Coupon list mark
                    holder.stateIcon.setVisibility(View.GONE);
                    // Status 6 shows gift_text3 on the second store line and hides the state icon.
                    holder.storeName2.setText(variable.mContext.getResources().getString(R.string.gift_text3));
                }
                // status = 4 Useless 已作廢
                if ("4".equals(itemTR.status)){
                    // 隱藏 使用店家名稱
                    holder.storeName.setVisibility(View.GONE);
                    // 隱藏 日期標籤
                    holder.obtainDate.setVisibility(View.GONE);
                    // 顯示 Coupon list mark
                    holder.stateIcon.setImageResource(R.mipmap.icon_exchange_useless);
                }
                // status = 5 Out of date 已過期
                if ("5".equals(itemTR.status)){
                    // 隱藏 使用店家名稱
                    holder.storeName.setVisibility(View.GONE);
                    // 隱藏 日期標籤
                    holder.obtainDate.setVisibility(View.GONE);
                    // 顯示 Coupon list mark
                    holder.stateIcon.setImageResource(R.mipmap.icon_exchange_outofdate);
                }
                // Barcode
                String[] redeem_code = itemTR.redeem_code.split("_");
                // Same underscore handling as the usable-coupon rows.
                if (redeem_code.length >= 2){
                    holder.number.setText(redeem_code[1]);
                }
                else {
                    holder.number.setText(itemTR.redeem_code);
                }
                // 設置 Barcode
                holder.barcode.setVisibility(View.VISIBLE);
                holder.barcode.setImageResource(R.mipmap.img_barcode_sample2);
            }

            // A child whose intType matches no branch is returned after the reset steps, with no
            // record text bound.
            return rowView;
        }
        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Every child is selectable.
            return true;
        }
        /**
         * Widgets of one group header, filled by layout.setAdapterGroupLayout.
         */
        class GroupHolder {
            RelativeLayout mainLayout;
            RelativeLayout layout2;
            View arrow;
            TextView title;
            TextView qty;
            TextView unit;
        }
        /**
         * Widgets of one coupon child row, filled by layout.setAdapterExpandView.
         */
        class ChildHolder{
            LinearLayout layout;
            TextView number;
            TextView title;
            TextView content;
            TextView subTitle;
            TextView belowContent;
            TextView obtainDate;
            TextView storeName;
            TextView storeName2;
            ImageView belowImage;
            ImageView barcode;
            ImageView stateIcon;
            RelativeLayout markL;
            LinearLayout belowLayout;
            AutoResizeTextView date;
            GestLayout gestLayout;
        }
    }
    // Http Client
    private void httpTask(String type, String ticket_type, String redeem_code){
        // Builds a transfer-task request from the action type, ticket type and redeem code plus
        // the member token and device UUID; the reply goes to taskListener.
        HttpApiUtil httpPost = new HttpApiUtil(variable.mContext);
        ItemResultTask item = new ItemResultTask();
        item.user_access_token = variable.mPrefs.getString("member_token", "");
        // Add mac-based UUID.
        item.device_uuid = new Utils().getMacUUID(variable.mContext);
        // 類型
        item.type = type;
        // 禮物類型
        item.ticket_type = ticket_type;
        // CODE
        item.redeem_code = redeem_code;
        AppUtils util = new AppUtils();
        String json = new Gson().toJson(item);
        String[] trnData = util.UniqueId(json);
        RequestParams params = new RequestParams();
        params.put("trnNum", trnData[0]);
        params.put("trnData", trnData[1]);
        // Set HttpApiLinstener
        httpPost.setOnHttpApiFinishListener(taskListener);
        // Start HttpApiUtil
        String url = variable.mContext.getString(R.string.server_domain) + "api/transferGift/task.do";
        // Passes true for show, unlike the ticket requests, whose flag comes from their caller.
        httpPost.httpRequestParams(url, params, true, false);
    }
}
