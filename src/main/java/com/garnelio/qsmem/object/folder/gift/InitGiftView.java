/*
 * Shows a member's gift coupons in an expandable list grouped by campaign name, with four tabs:
 * usable, used, expired and voided. Picking a tab clears the shared list state and sends one
 * request. The usable tab calls ticket.do, and the other three call ticketRedeemHistory.do with a
 * status code. The matching listener groups the parsed records by active_name into mapTicketList
 * and activeNameSet, then attaches or refreshes AdapterExpandListView, or shows an empty message
 * instead. Views and data sit in one ClassVariable that init builds and hands to LayoutGiftView,
 * and two runnables grow or shrink the tag bar's height on a Handler.
 */
package com.garnelio.qsmem.object.folder.gift;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFun;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.activity.ActivityProductContent;
import com.garnelio.qsmem.domain.ItemTicketRecord;
import com.garnelio.qsmem.domain.result.ItemResultTicket;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.folder.gift.tag.TagView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Not a View itself: it drives a GiftView passed to init. Every other member reads the
 * ClassVariable created there, so init must be called before anything else is used.
 */
public class InitGiftView {

    /**
     * Shared state bag, read and written by the listeners, both runnables and both adapters;
     * LayoutGiftView also receives it in init.
     */
    private ClassVariable variable;
    /**
     * Builds the screen and the row views; the adapters pass it the shared variable and a fresh
     * holder each time a row has to be inflated.
     */
    private LayoutGiftView layout;
    /**
     * Created with the object, so it posts to the looper of whatever thread constructs
     * InitGiftView; both animations reschedule themselves through it.
     */
    private Handler handler = new Handler();
    /**
     * Collapses the tag bar by 10 px every 5 ms until it reaches 0, then clears isGoneing. From a
     * height of 90 this takes 9 steps: 80, 70, and so on down to 0.
     */
    private Runnable goneRunnable = new Runnable() {
        @Override
        public void run() {
            // The clamp keeps a height that is not a multiple of 10 from going negative, and it
            // also guarantees the loop ends: from 25 the steps are 15, 5, -5 clamped to 0, and
            // then the loop stops.
            variable.intHeight = variable.intHeight - 10;
            if (variable.intHeight < 0)
                variable.intHeight = 0;

            // The layout params object is changed in place, so the requestLayout on the whole gift
            // view is what makes the new height show.
            variable.tagLayout.getLayoutParams().height = variable.intHeight;
            variable.mGiftView.requestLayout();

            // The loop stops only when the height is exactly 0, which the clamp above makes
            // reachable.
            if (variable.intHeight != 0) {
                handler.postDelayed(this, 5);
            } else {
                variable.isGoneing = false;
            }
        }
    };

    /**
     * Expands the tag bar by 10 px every 5 ms up to 60 times the stored RateX scale, then clears
     * isShowing. With RateX 1.5 the target is 90; starting from the initial -1 the heights go 9,
     * 19, and so on to 89, then 99, which is clamped to 90, and the loop stops.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            variable.intHeight = variable.intHeight + 10;
            // The target is recomputed from preferences on every tick, and a missing RateX reads
            // as 0. That makes the target 0, so the first step is clamped straight to 0 and the
            // loop ends at once.
            if (variable.intHeight > (int) (60 * variable.mPrefs.getFloat(SetResolution.RateX, 0))) {
                variable.intHeight = (int) (60 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
            }

            variable.tagLayout.getLayoutParams().height = variable.intHeight;
            variable.mGiftView.requestLayout();

            // Compares against the same scaled target as the clamp, so stopping depends on the
            // clamp having set the height to exactly that value.
            if (variable.intHeight != (int) (60 * variable.mPrefs.getFloat(SetResolution.RateX, 0))) {
                handler.postDelayed(this, 5);
            } else {
                variable.isShowing = false;
            }
        }
    };

    /**
     * One holder for everything the screen needs, passed by reference, so a change made by a
     * listener is seen by the adapters the next time they draw.
     */
    class ClassVariable {
        Context mContext;
        SharedPreferences mPrefs;

        GiftView mGiftView;
        RelativeLayout contentL, tagLayout;
        ListView mListView;
        LinearLayout buttonL;
        TagView mTagView;
        Button exchangeGift, exchangePoints;
        EmptyView mEmptyView;
        ExpandableListView mExpandListView;

        /**
         * Read only by AdapterListView; its getCount uses the size directly.
         */
        List<ItemTicketRecord> listTicketRecord;
        AdapterListView adapter;
        AdapterExpandListView adapterList;

        /**
         * Group order for the expandable list comes from copying this set into an ArrayList on
         * each call, so groups appear in the set's iteration order, not the order the server sent
         * them.
         */
        HashSet<String> activeNameSet = new HashSet<>();
        /**
         * Maps each active_name to its records in arrival order. It is set to null on a tab
         * change, and a listener seeing null starts both collections afresh.
         */
        Map<String, List<ItemTicketRecord>> mapTicketList = new HashMap<>();

        /**
         * -1 means no tab picked yet, so the first selection, even tab 0, passes the same-tab
         * check in the tag listener. Values 0 to 3 stand for usable, used, expired and voided.
         */
        int intType = -1;
        /**
         * Current tag bar height in pixels, shared by both runnables so a collapse can continue
         * from wherever an expansion stopped.
         */
        int intHeight = -1;
        boolean isGoneing = false;
        boolean isShowing = false;

        /**
         * Sent as the next field of the requests. The shown code never changes these values, so
         * every request asks for "0".
         */
        String pageTicket = "0";
        String pageHistory = "0";
        /**
         * Status code sent to the history endpoint; the tag listener sets "2", "5" or "4" for tabs
         * 1, 2 and 3, and the history request's reply filter compares against it.
         */
        String ticketState = "2";
    }

    /**
     * Must be the first call: it creates the shared state, opens the UserData preferences in mode
     * 0 (private), builds the layout, and only then wires the listeners, before sending the
     * page-view and event logs.
     */
    void init(Context mContext, GiftView v) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mGiftView = v;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, 0);

        // layout.setView receives the shared variable before initListener reads view fields such
        // as exchangeGift and mTagView from it, so these two calls must stay in this order.
        layout = new LayoutGiftView();
        layout.setView(variable);

        initListener();
        AppApplication.sandView("優惠券夾_贈品券");
        AppApplication.logEvent("優惠券夾", "贈品券", "優惠券夾_贈品券");
    }

    /**
     * Wires the two exchange buttons, the tab selector and the list clicks. Only the tab selector
     * starts network requests.
     */
    private void initListener() {
        // Opens the preferential screen with tag_type 1 after logging the view and the event.
        variable.exchangeGift.setOnClickListener(v -> {
            AppApplication.sandView("優惠券夾_贈品券_優惠兌換");
            AppApplication.logEvent("優惠券夾", "贈品券", "優惠券夾_贈品券_優惠兌換");
            Intent intent = new Intent(variable.mContext, ActivityPreferential.class);
            intent.putExtra("tag_type", 1);
            variable.mContext.startActivity(intent);
        });

        // Opens the points screen; unlike the other button, no extra is sent.
        variable.exchangePoints.setOnClickListener(v -> {
            AppApplication.sandView("優惠券夾_贈品券_點數兌換");
            AppApplication.logEvent("優惠券夾", "贈品券", "優惠券夾_贈品券_點數兌換");
            Intent intent = new Intent(variable.mContext, ActivityFun.class);
            variable.mContext.startActivity(intent);
        });

        // Tab switch: picking the tab already shown does nothing. Otherwise it detaches the
        // adapter and drops the grouped data, so the next listener call builds a new adapter over
        // new collections instead of appending to the old tab's groups.
        variable.mTagView.setOnItemSelectListener((type) -> {
            if (variable.intType == type) {
                return;
            }
            variable.intType = type;
            // The cast picks the ExpandableListView overload of setAdapter, because a bare null
            // would be ambiguous with the inherited ListAdapter version.
            variable.mExpandListView.setAdapter((ExpandableListAdapter) null);
            variable.adapterList = null;
            variable.mapTicketList = null;

            // Tab 0 is the only one that uses ticket.do, and it sends no status. Tabs 1 to 3 share
            // the history call and differ only in ticketState and the logged names; for example,
            // tab 2 sends status "5".
            if (variable.intType == 0) {
                AppApplication.sandView("優惠券夾_贈品券_可使用贈品券");
                httpTicket(true);
            }
            if (variable.intType == 1) {
                variable.ticketState = "2";
                AppApplication.sandView("優惠券夾_贈品券_已使用贈品券");
                AppApplication.logEvent("優惠券夾", "贈品券", "優惠券夾_贈品券_已使用贈品券");
                httpTicketRedeemHistory(true);
            }
            if (variable.intType == 2) {
                variable.ticketState = "5";
                AppApplication.sandView("優惠券夾_贈品券_已過期贈品券");
                AppApplication.logEvent("優惠券夾", "贈品券", "優惠券夾_贈品券_已過期贈品券");
                httpTicketRedeemHistory(true);
            }
            if (variable.intType == 3) {
                variable.ticketState = "4";
                AppApplication.sandView("優惠券夾_贈品券_已作廢贈品券");
                AppApplication.logEvent("優惠券夾", "贈品券", "優惠券夾_贈品券_已作廢贈品券");
                httpTicketRedeemHistory(true);
            }
        });

        // Returning false leaves group clicks to the list's default handling, so tapping a header
        // expands or collapses it.
        variable.mExpandListView.setOnGroupClickListener((parent, v, groupPosition, id) -> false);

        // Only usable coupons open a detail screen. The group is found the same way the adapter
        // finds it, by copying activeNameSet into a list, so the record passed is the one drawn at
        // that position.
        variable.mExpandListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            if (variable.intType == 0) {
                Intent it = new Intent(variable.mContext, ActivityProductContent.class);
                it.putExtra("title_data", variable.mContext.getString(R.string.product_content_title2));
                it.putExtra("item_data", variable.mapTicketList.get(new ArrayList<>(variable.activeNameSet).get(groupPosition)).get(childPosition));
                variable.mContext.startActivity(it);
            }
            // Returns false even after opening the detail screen, so the list still runs its own
            // child-click handling.
            return false;
        });
    }

    /**
     * Receives history replies that got past the status filter in httpTicketRedeemHistory, groups
     * the records by active_name, then shows either the list or a message naming the empty status.
     */
    private HttpApiUtil.OnHttpApiFinishListener historyListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String strData, ApiHttpClient loopJHand) {
            // A reply that arrives after the user has moved to the usable tab is ignored, so
            // history records never mix into that tab's groups.
            if (variable.intType == 0) return;
            List<ItemTicketRecord> list = new AnalyzeJson(variable.mContext, loopJHand).analyzeJsonTicketHistory(strData);
            // Null means the tab was just switched, so both collections start empty. When it is
            // not null, new records are appended to the existing groups.
            if (variable.mapTicketList == null) {
                variable.activeNameSet = new HashSet<>();
                variable.mapTicketList = new HashMap<>();
            }
            // Grouping example: records named A, B, A give mapTicketList {A: [first, third], B:
            // [second]} and activeNameSet {A, B}. A null list adds nothing and falls through to
            // the empty-message check.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (variable.mapTicketList.containsKey(list.get(i).active_name)) {
                        variable.mapTicketList.get(list.get(i).active_name).add(list.get(i));
                    } else {
                        List<ItemTicketRecord> groupList = new ArrayList<>();
                        groupList.add(list.get(i));
                        variable.activeNameSet.add(list.get(i).active_name);
                        variable.mapTicketList.put(list.get(i).active_name, groupList);
                    }
                }
            }

            // The empty check covers everything already in the map, so a page that adds nothing
            // still shows the list if earlier records exist.
            if (variable.mapTicketList.size() != 0) {
                // The adapter is created once per tab, because the tag listener resets it to null;
                // later replies only notify it to redraw.
                if (variable.adapterList == null) {
                    variable.adapterList = new AdapterExpandListView();
                    variable.mExpandListView.setAdapter(variable.adapterList);
                } else {
                    variable.adapterList.notifyDataSetChanged();
                }
                variable.mEmptyView.setVisibility(View.GONE);
                variable.mExpandListView.setVisibility(View.VISIBLE);
            } else {
                // gift_empty is used as a format string, and the label of the current history tab
                // fills it. A type with no matching branch keeps whatever text the empty view had.
                String str = variable.mContext.getString(R.string.gift_empty);

                if (variable.intType == 1) {
                    variable.mEmptyView.setText(String.format(str, "已使用"));
                }
                if (variable.intType == 2) {
                    variable.mEmptyView.setText(String.format(str, "已過期"));
                }
                if (variable.intType == 3) {
                    variable.mEmptyView.setText(String.format(str, "已作廢"));
                }
                variable.mEmptyView.setVisibility(View.VISIBLE);
                variable.mExpandListView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Same grouping and display as historyListener, but for the usable tab: it parses with
     * analyzeJsonTicket and uses a fixed label for the empty message.
     */
    private HttpApiUtil.OnHttpApiFinishListener ticketListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String strData, ApiHttpClient loopJHand) {
            // Drops any reply that arrives once a history tab is showing, so usable coupons never
            // land in their groups.
            if (variable.intType != 0) return;
            List<ItemTicketRecord> list = new AnalyzeJson(variable.mContext, loopJHand).analyzeJsonTicket(strData);
            // The reset handles the first reply after a tab switch; replies after that add to the
            // groups already present.
            if (variable.mapTicketList == null) {
                variable.activeNameSet = new HashSet<>();
                variable.mapTicketList = new HashMap<>();
            }
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (variable.mapTicketList.containsKey(list.get(i).active_name)) {
                        variable.mapTicketList.get(list.get(i).active_name).add(list.get(i));
                    } else {
                        List<ItemTicketRecord> groupList = new ArrayList<>();
                        groupList.add(list.get(i));
                        variable.activeNameSet.add(list.get(i).active_name);
                        variable.mapTicketList.put(list.get(i).active_name, groupList);
                    }
                }
            }

            // Either attaches a fresh adapter or refreshes the current one, then swaps visibility
            // so only one of the list and the empty view shows.
            if (variable.mapTicketList.size() != 0) {
                if (variable.adapterList == null) {
                    variable.adapterList = new AdapterExpandListView();
                    variable.mExpandListView.setAdapter(variable.adapterList);
                } else {
                    variable.adapterList.notifyDataSetChanged();
                }
                variable.mEmptyView.setVisibility(View.GONE);
                variable.mExpandListView.setVisibility(View.VISIBLE);
            } else {
                // This tab always formats the message with its own label, so no type check is
                // needed here.
                String str = variable.mContext.getString(R.string.gift_empty);
                variable.mEmptyView.setText(String.format(str, "可使用"));
                variable.mEmptyView.setVisibility(View.VISIBLE);
                variable.mExpandListView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds the history request for the status in ticketState and the page in pageHistory. The
     * request object is serialized with Gson, and UniqueId turns it into the two values sent as
     * trnNum and trnData. Replies for the status still selected go to historyListener.
     */
    private void httpTicketRedeemHistory(boolean b) {
        // A new HttpApiUtil per call, so each request has its own finish listener and can be
        // filtered on its own.
        HttpApiUtil h = new HttpApiUtil(variable.mContext);
        ItemResultTicket t = new ItemResultTicket();
        // Missing preferences are sent as empty strings, not left out.
        t.user_access_token = variable.mPrefs.getString("member_token", "");
        t.device_token = variable.mPrefs.getString("registration_id", "");
        t.type = "coupon";
        t.ticket_type = "12";
        t.status = variable.ticketState;
        t.next = variable.pageHistory;

        Utils u = new Utils();
        t.device_uuid = u.getMacUUID(variable.mContext);

        AppUtils appUtils = new AppUtils();
        Gson mGson = new Gson();
        String str = mGson.toJson(t);
        String[] param = appUtils.UniqueId(str);

        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("trnNum", param[0]);
        mRequestParams.put("trnData", param[1]);

        // Captures the status at send time. A reply for "2" that arrives after the user moved to
        // the expired tab ("5") fails the check below and is dropped.
        final String state = variable.ticketState;
        h.setOnHttpApiFinishListener(new HttpApiUtil.OnHttpApiFinishListener() {
            @Override
            public void onFinish(String strData, ApiHttpClient loopJHand) {
                // Only status is compared, so a reply passes whenever the same history tab is
                // showing again; historyListener's own type check still drops replies while the
                // usable tab is showing.
                if (state.equals(variable.ticketState)) {
                    historyListener.onFinish(strData, loopJHand);
                }
            }
        });
        // The endpoint is server_domain with a fixed path appended, so server_domain is expected
        // to end with a slash. The flag b is passed through unchanged, and the tag listener always
        // sends true.
        h.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/bonus/ticketRedeemHistory.do", mRequestParams, b, false);
    }

    /**
     * Builds the usable-coupon request the same way as the history one, without a status field and
     * with pageTicket as next. Replies go straight to ticketListener, which drops them whenever a
     * history tab is showing.
     */
    private void httpTicket(boolean b) {
        HttpApiUtil h = new HttpApiUtil(variable.mContext);
        ItemResultTicket t = new ItemResultTicket();
        t.user_access_token = variable.mPrefs.getString("member_token", "");
        t.device_token = variable.mPrefs.getString("registration_id", "");
        t.type = "coupon";
        t.ticket_type = "12";
        t.next = variable.pageTicket;

        Utils u = new Utils();
        t.device_uuid = u.getMacUUID(variable.mContext);

        AppUtils appUtils = new AppUtils();
        Gson mGson = new Gson();
        String str = mGson.toJson(t);
        String[] param = appUtils.UniqueId(str);

        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("trnNum", param[0]);
        mRequestParams.put("trnData", param[1]);

        // No status filter is wrapped around this listener, unlike the history request;
        // ticketListener's own type check is the only guard.
        h.setOnHttpApiFinishListener(ticketListener);
        h.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/bonus/ticket.do", mRequestParams, b, false);
    }

    /**
     * Flat list adapter over listTicketRecord, with the same row rules as the expandable adapter's
     * children. It needs listTicketRecord to be set before the list asks for a count.
     */
    class AdapterListView extends BaseAdapter {

        @Override
        public int getCount() {
            return variable.listTicketRecord.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position boxed, not the record, so callers of getItem get an Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row and its holder from the tag, or inflates a new one through
         * layout.setItemView. Each branch then sets every field it relies on, so a recycled row
         * does not show stale data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder mHolder;
            // The holder goes in as an empty object, and the inflated row keeps it as its tag,
            // which is how the else branch finds it again.
            if (convertView == null) {
                mHolder = new ViewHolder();
                v = layout.setItemView(variable, mHolder);
                v.setTag(mHolder);
            } else {
                v = convertView;
                mHolder = (ViewHolder) v.getTag();
            }

            ItemTicketRecord item = variable.listTicketRecord.get(position);
            // Usable coupons: the store-name view is stretched to fill the row and centered so it
            // shows the gift_text label at 18sp, and the obtain date is hidden.
            if (variable.intType == 0) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mHolder.storeName.getLayoutParams();
                p.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                p.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                p.addRule(RelativeLayout.CENTER_IN_PARENT);
                mHolder.storeName.setLayoutParams(p);
                mHolder.storeName.setText(R.string.gift_text);
                mHolder.storeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                mHolder.storeName.setVisibility(View.VISIBLE);
                mHolder.obtainDate.setVisibility(View.GONE);

                mHolder.title.setText(item.title);
                mHolder.content.setText(item.subtitle);
                mHolder.time.setText(item.redeem_start_datetime + " ~ " + item.redeem_end_datetime);

                // Maps the campaign kind code to its label string; "A" is a separate key from
                // "10", codes 11 and 12 have no case, and any unlisted code clears the label.
                switch (item.active_kind) {
                    case "1":
                        mHolder.type.setText(R.string.gift_type1);
                        break;
                    case "2":
                        mHolder.type.setText(R.string.gift_type2);
                        break;
                    case "3":
                        mHolder.type.setText(R.string.gift_type3);
                        break;
                    case "4":
                        mHolder.type.setText(R.string.gift_type4);
                        break;
                    case "5":
                        mHolder.type.setText(R.string.gift_type5);
                        break;
                    case "6":
                        mHolder.type.setText(R.string.gift_type6);
                        break;
                    case "7":
                        mHolder.type.setText(R.string.gift_type7);
                        break;
                    case "8":
                        mHolder.type.setText(R.string.gift_type8);
                        break;
                    case "9":
                        mHolder.type.setText(R.string.gift_type9);
                        break;
                    case "A":
                        mHolder.type.setText(R.string.gift_typeA);
                        break;
                    case "10":
                        mHolder.type.setText(R.string.gift_type10);
                        break;
                    case "13":
                        mHolder.type.setText(R.string.gift_type13);
                        break;
                    case "14":
                        mHolder.type.setText(R.string.gift_type14);
                        break;
                    case "15":
                        mHolder.type.setText(R.string.gift_type15);
                        break;
                    case "16":
                        mHolder.type.setText(R.string.gift_type16);
                        break;
                    case "17":
                        mHolder.type.setText(R.string.gift_type17);
                        break;
                    case "18":
                        mHolder.type.setText(R.string.gift_type18);
                        break;
                    default:
                        mHolder.type.setText("");
                        break;
                }

                // Shows the part after the first underscore when there is one: "X_12345" shows
                // "12345" and "a_b_c" shows "b", while "12345" has no underscore and shows as is.
                String[] s = item.redeem_code.split("_");
                if (s.length >= 2) {
                    mHolder.number.setText(s[1]);
                } else {
                    mHolder.number.setText(item.redeem_code);
                }
                mHolder.barcode.setVisibility(View.VISIBLE);
                mHolder.barcode.setImageResource(R.mipmap.img_barcode_sample2);
            } else if (variable.intType == 1 || variable.intType == 2 || variable.intType == 3) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mHolder.storeName.getLayoutParams();
                p.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                p.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                p.addRule(RelativeLayout.ABOVE, R.id.adapter_gift_obtain_date);
                mHolder.storeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                mHolder.obtainDate.setVisibility(View.VISIBLE);
                mHolder.markL.setVisibility(View.VISIBLE);

                mHolder.title.setText(item.title);
                mHolder.content.setText(item.subtitle);
                mHolder.time.setText(item.redeem_start_datetime + " ~ " + item.redeem_end_datetime);

                switch (item.active_kind) {
                    case "1":
                        mHolder.type.setText(R.string.gift_type1);
                        break;
                    case "2":
                        mHolder.type.setText(R.string.gift_type2);
                        break;
                    case "3":
                        mHolder.type.setText(R.string.gift_type3);
                        break;
                    case "4":
                        mHolder.type.setText(R.string.gift_type4);
                        break;
                    case "5":
                        mHolder.type.setText(R.string.gift_type5);
                        break;
                    case "6":
                        mHolder.type.setText(R.string.gift_type6);
                        break;
                    case "7":
                        mHolder.type.setText(R.string.gift_type7);
                        break;
                    case "8":
                        mHolder.type.setText(R.string.gift_type8);
                        break;
                    case "9":
                        mHolder.type.setText(R.string.gift_type9);
                        break;
                    case "A":
                        mHolder.type.setText(R.string.gift_typeA);
                        break;
                    case "10":
                        mHolder.type.setText(R.string.gift_type10);
                        break;
                    case "13":
                        mHolder.type.setText(R.string.gift_type13);
                        break;
                    case "14":
                        mHolder.type.setText(R.string.gift_type14);
                        break;
                    case "15":
                        mHolder.type.setText(R.string.gift_type15);
                        break;
                    case "16":
                        mHolder.type.setText(R.string.gift_type16);
                        break;
                    case "17":
                        mHolder.type.setText(R.string.gift_type17);
                        break;
                    case "18":
                        mHolder.type.setText(R.string.gift_type18);
                        break;
                    default:
                        mHolder.type.setText("");
                        break;
                }

                // Status "2" shows the merchant name and the formatted redeem time with the
                // complete icon; "4" and "5" hide both texts and differ only in their icon. Any
                // other status leaves these views as they already were.
                if ("2".equals(item.status)) {
                    mHolder.storeName.setText(item.merchant_name);
                    String str = variable.mContext.getString(R.string.gift_obtain_date);
                    mHolder.obtainDate.setText(String.format(str, item.redeem_datetime));
                    mHolder.storeName.setVisibility(View.VISIBLE);
                    mHolder.obtainDate.setVisibility(View.VISIBLE);
                    mHolder.stateIcon.setImageResource(R.mipmap.icon_exchange_complete);
                }
                if ("4".equals(item.status)) {
                    mHolder.storeName.setVisibility(View.GONE);
                    mHolder.obtainDate.setVisibility(View.GONE);
                    mHolder.stateIcon.setImageResource(R.mipmap.icon_exchange_useless);
                }
                if ("5".equals(item.status)) {
                    mHolder.storeName.setVisibility(View.GONE);
                    mHolder.obtainDate.setVisibility(View.GONE);
                    mHolder.stateIcon.setImageResource(R.mipmap.icon_exchange_outofdate);
                }

                String[] s = item.redeem_code.split("_");
                if (s.length >= 2) {
                    mHolder.number.setText(s[1]);
                } else {
                    mHolder.number.setText(item.redeem_code);
                }
                mHolder.barcode.setVisibility(View.VISIBLE);
                mHolder.barcode.setImageResource(R.mipmap.img_barcode_sample2);
            }
            return v;
        }

        /**
         * Filled through layout.setItemView and stored on the row as its tag, so reuse skips the
         * lookups.
         */
        class ViewHolder {
            TextView storeName, obtainDate;
            ImageView stateIcon;
            RelativeLayout markL;

            TextView title, content, type;
            AutoResizeTextView time;
            TextView number;
            ImageView barcode;
        }
    }

    /**
     * Groups are the distinct active_name values, and children are the records under each. Group
     * ids come from the group's name, and child ids are plain positions.
     */
    class AdapterExpandListView extends BaseExpandableListAdapter {

        /**
         * One group per distinct active_name in the current tab.
         */
        @Override
        public int getGroupCount() {
            return variable.activeNameSet.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each lookup copies activeNameSet into a new list to turn a position into a name; a
            // name with no entry in the map counts as zero children.
            if (variable.mapTicketList.containsKey(new ArrayList<>(variable.activeNameSet).get(groupPosition))) {
                return variable.mapTicketList.get(new ArrayList<>(variable.activeNameSet).get(groupPosition)).size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return variable.mapTicketList.get(new ArrayList<>(variable.activeNameSet).get(groupPosition)).get(childPosition);
        }

        /**
         * Returns the hash of the group's name, or 0 for a null name, which HashSet allows once.
         * Two names with the same hash get the same id.
         */
        @Override
        public long getGroupId(int groupPosition) {
            String name = new ArrayList<>(variable.activeNameSet).get(groupPosition);
            return name == null ? 0 : name.hashCode();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Claims stable ids, so the list matches groups by the name-based ids above across
         * redraws.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Draws a group header; recycled views carry their GroupHolder as the tag, the same way
         * the child rows do.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View v;
            GroupHolder mHolder;
            if (convertView == null) {
                mHolder = new GroupHolder();
                v = layout.setAdapterGroupLayout(variable, mHolder);
                v.setTag(mHolder);
            } else {
                v = convertView;
                mHolder = (GroupHolder) convertView.getTag();
            }

            // A name without records collapses its header to a 0 by 1 row and hides it, rather
            // than returning no view.
            if (!variable.mapTicketList.containsKey(new ArrayList<>(variable.activeNameSet).get(groupPosition))) {
                mHolder.mainLayout.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                v.setLayoutParams(new AbsListView.LayoutParams(0, 1));
                return v;
            } else {
                mHolder.mainLayout.setVisibility(View.VISIBLE);
            }

            // Divider height scales with RateX: RateX 2 gives a 10 px divider. It is set again
            // every time a header is drawn.
            variable.mExpandListView.setDividerHeight(((int) (5 * variable.mPrefs.getFloat(SetResolution.RateX, 0))));
            variable.mExpandListView.setChildDivider(variable.mContext.getDrawable(R.color.white2));
            ItemTicketRecord item = variable.mapTicketList.get(new ArrayList<>(variable.activeNameSet).get(groupPosition)).get(0);
            mHolder.title.setText(item.active_name);
            // The count is shown for usable and used coupons only, and it is the number of records
            // in the group: three records named A show 3.
            if (variable.intType == 0 || variable.intType == 1) {
                mHolder.qty.setVisibility(View.VISIBLE);
                mHolder.unit.setVisibility(View.VISIBLE);
                mHolder.qty.setText("" + variable.mapTicketList.get(new ArrayList<>(variable.activeNameSet).get(groupPosition)).size());
            } else {
                mHolder.qty.setVisibility(View.GONE);
                mHolder.unit.setVisibility(View.GONE);
            }
            // Expanded headers get the close arrow, the expanded background and white text;
            // collapsed ones get the open arrow and dark text.
            if (isExpanded) {
                mHolder.arrow.setBackgroundResource(R.drawable.btn_product_close);
                mHolder.layout2.setBackgroundResource(R.drawable.bg_product_expand);
                mHolder.title.setTextColor(Color.parseColor("#ffffff"));
                mHolder.qty.setTextColor(Color.parseColor("#ffffff"));
                mHolder.unit.setTextColor(Color.parseColor("#ffffff"));
            } else {
                mHolder.arrow.setBackgroundResource(R.drawable.btn_product_open);
                mHolder.layout2.setBackgroundResource(R.drawable.bg_product_unexpand);
                mHolder.title.setTextColor(Color.parseColor("#000000"));
                mHolder.qty.setTextColor(Color.parseColor("#FF404040"));
                mHolder.unit.setTextColor(Color.parseColor("#FF404040"));
            }
            return v;
        }

        private int lastPosition;

        /**
         * Same row rules as AdapterListView.getView, but the record comes from the group's list in
         * mapTicketList, found through the same set-to-list copy as the other lookups.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v;
            ChildHolder mHolder;
            if (convertView == null) {
                mHolder = new ChildHolder();
                v = layout.setAdapterExpandView(variable, mHolder);
                v.setTag(mHolder);
            } else {
                v = convertView;
                mHolder = (ChildHolder) convertView.getTag();
            }

            // Reads the map directly, so it relies on the group's name having an entry, which
            // holds for any group whose header is visible.
            ItemTicketRecord item = variable.mapTicketList.get(new ArrayList<>(variable.activeNameSet).get(groupPosition)).get(childPosition);
            // Usable coupons: centered 18sp gift_text label, hidden obtain date, and the redeem
            // window drawn as "start ~ end".
            if (variable.intType == 0) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mHolder.storeName.getLayoutParams();
                p.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                p.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                p.addRule(RelativeLayout.CENTER_IN_PARENT);
                mHolder.storeName.setLayoutParams(p);
                mHolder.storeName.setText(R.string.gift_text);
                mHolder.storeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                mHolder.storeName.setVisibility(View.VISIBLE);
                mHolder.obtainDate.setVisibility(View.GONE);

                mHolder.title.setText(item.title);
                mHolder.content.setText(item.subtitle);
                mHolder.time.setText(item.redeem_start_datetime + " ~ " + item.redeem_end_datetime);

                switch (item.active_kind) {
                    case "1":
                        mHolder.type.setText(R.string.gift_type1);
                        break;
                    case "2":
                        mHolder.type.setText(R.string.gift_type2);
                        break;
                    case "3":
                        mHolder.type.setText(R.string.gift_type3);
                        break;
                    case "4":
                        mHolder.type.setText(R.string.gift_type4);
                        break;
                    case "5":
                        mHolder.type.setText(R.string.gift_type5);
                        break;
                    case "6":
                        mHolder.type.setText(R.string.gift_type6);
                        break;
                    case "7":
                        mHolder.type.setText(R.string.gift_type7);
                        break;
                    case "8":
                        mHolder.type.setText(R.string.gift_type8);
                        break;
                    case "9":
                        mHolder.type.setText(R.string.gift_type9);
                        break;
                    case "A":
                        mHolder.type.setText(R.string.gift_typeA);
                        break;
                    case "10":
                        mHolder.type.setText(R.string.gift_type10);
                        break;
                    case "13":
                        mHolder.type.setText(R.string.gift_type13);
                        break;
                    case "14":
                        mHolder.type.setText(R.string.gift_type14);
                        break;
                    case "15":
                        mHolder.type.setText(R.string.gift_type15);
                        break;
                    case "16":
                        mHolder.type.setText(R.string.gift_type16);
                        break;
                    case "17":
                        mHolder.type.setText(R.string.gift_type17);
                        break;
                    case "18":
                        mHolder.type.setText(R.string.gift_type18);
                        break;
                    default:
                        mHolder.type.setText("");
                        break;
                }

                // Takes the second underscore-separated part of the code when there is one,
                // otherwise the whole code; for example, "P_998" shows "998".
                String[] s = item.redeem_code.split("_");
                if (s.length >= 2) {
                    mHolder.number.setText(s[1]);
                } else {
                    mHolder.number.setText(item.redeem_code);
                }
                mHolder.barcode.setVisibility(View.VISIBLE);
                mHolder.barcode.setImageResource(R.mipmap.img_barcode_sample2);
            } else if (variable.intType == 1 || variable.intType == 2 || variable.intType == 3) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mHolder.storeName.getLayoutParams();
                p.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                p.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                p.addRule(RelativeLayout.ABOVE, R.id.adapter_gift_obtain_date);
                mHolder.storeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                mHolder.obtainDate.setVisibility(View.VISIBLE);
                mHolder.markL.setVisibility(View.VISIBLE);

                mHolder.title.setText(item.title);
                mHolder.content.setText(item.subtitle);
                mHolder.time.setText(item.redeem_start_datetime + " ~ " + item.redeem_end_datetime);

                switch (item.active_kind) {
                    case "1":
                        mHolder.type.setText(R.string.gift_type1);
                        break;
                    case "2":
                        mHolder.type.setText(R.string.gift_type2);
                        break;
                    case "3":
                        mHolder.type.setText(R.string.gift_type3);
                        break;
                    case "4":
                        mHolder.type.setText(R.string.gift_type4);
                        break;
                    case "5":
                        mHolder.type.setText(R.string.gift_type5);
                        break;
                    case "6":
                        mHolder.type.setText(R.string.gift_type6);
                        break;
                    case "7":
                        mHolder.type.setText(R.string.gift_type7);
                        break;
                    case "8":
                        mHolder.type.setText(R.string.gift_type8);
                        break;
                    case "9":
                        mHolder.type.setText(R.string.gift_type9);
                        break;
                    case "A":
                        mHolder.type.setText(R.string.gift_typeA);
                        break;
                    case "10":
                        mHolder.type.setText(R.string.gift_type10);
                        break;
                    case "13":
                        mHolder.type.setText(R.string.gift_type13);
                        break;
                    case "14":
                        mHolder.type.setText(R.string.gift_type14);
                        break;
                    case "15":
                        mHolder.type.setText(R.string.gift_type15);
                        break;
                    case "16":
                        mHolder.type.setText(R.string.gift_type16);
                        break;
                    case "17":
                        mHolder.type.setText(R.string.gift_type17);
                        break;
                    case "18":
                        mHolder.type.setText(R.string.gift_type18);
                        break;
                    default:
                        mHolder.type.setText("");
                        break;
                }

                // Only a used coupon, status "2", shows where it was redeemed and when, formatted
                // through gift_obtain_date.
                if ("2".equals(item.status)) {
                    mHolder.storeName.setText(item.merchant_name);
                    String str = variable.mContext.getString(R.string.gift_obtain_date);
                    mHolder.obtainDate.setText(String.format(str, item.redeem_datetime));
                    mHolder.storeName.setVisibility(View.VISIBLE);
                    mHolder.obtainDate.setVisibility(View.VISIBLE);
                    mHolder.stateIcon.setImageResource(R.mipmap.icon_exchange_complete);
                }
                if ("4".equals(item.status)) {
                    mHolder.storeName.setVisibility(View.GONE);
                    mHolder.obtainDate.setVisibility(View.GONE);
                    mHolder.stateIcon.setImageResource(R.mipmap.icon_exchange_useless);
                }
                if ("5".equals(item.status)) {
                    mHolder.storeName.setVisibility(View.GONE);
                    mHolder.obtainDate.setVisibility(View.GONE);
                    mHolder.stateIcon.setImageResource(R.mipmap.icon_exchange_outofdate);
                }

                String[] s = item.redeem_code.split("_");
                if (s.length >= 2) {
                    mHolder.number.setText(s[1]);
                } else {
                    mHolder.number.setText(item.redeem_code);
                }
                mHolder.barcode.setVisibility(View.VISIBLE);
                mHolder.barcode.setImageResource(R.mipmap.img_barcode_sample2);
            }
            return v;
        }

        /**
         * Lets child clicks through so the child-click listener in initListener can open the
         * detail screen on the usable tab.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Same fields as the flat adapter's row holder; filled through
         * layout.setAdapterExpandView.
         */
        class ChildHolder {
            TextView storeName, obtainDate;
            ImageView stateIcon;
            RelativeLayout markL;

            TextView title, content, type;
            AutoResizeTextView time;
            TextView number;
            ImageView barcode;
        }

        /**
         * Header holder filled through layout.setAdapterGroupLayout. mainLayout is hidden for
         * groups without records, and layout2 carries the expanded or collapsed background.
         */
        class GroupHolder {
            View arrow;
            TextView title, qty, unit;
            RelativeLayout layout2, mainLayout;
        }
    }
}
