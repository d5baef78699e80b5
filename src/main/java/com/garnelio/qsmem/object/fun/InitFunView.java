/*
 * Drives the fun screen. It builds the views through LayoutFunView into one shared ClassVariable,
 * wires the tag, scroll, item and description listeners, and loads gifts from the bonus search
 * endpoint. Each page is fetched in two requests, first with type coupon and then with voucher.
 * The voucher reply is what advances the page cursor, refreshes the list and releases the callApi
 * guard. Selecting a tag resets the cursor and list and starts from page 0, while scrolling near
 * the bottom requests the next page. init must run before any other method, since every later call
 * reads the fields it fills.
 */
package com.garnelio.qsmem.object.fun;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.project.object.listview.ScrollListView;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFunDetail;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.ItemBonusSection;
import com.garnelio.qsmem.domain.ItemPurchaseGift;
import com.garnelio.qsmem.domain.result.ItemResultBounsSearch;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.fun.banner.BannerView;
import com.garnelio.qsmem.object.fun.tag.InitTagView;
import com.garnelio.qsmem.object.fun.tag.TagView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitFunView implements InitTagView.OnItemSelectListener, AdapterView.OnItemClickListener {

    /**
     * Holds every view and paging value shared with LayoutFunView and the adapter.
     */
    private ClassVariable variable;
    private LayoutFunView layout;
    /**
     * Set when a scroll-triggered page load starts and cleared after the voucher reply, so further
     * scroll events cannot start overlapping loads.
     */
    private boolean callApi = false;

    public void init(Context mContext, FunView mFunView) {
        variable = new ClassVariable();

        variable.mContext = mContext;

        variable.mFunView = mFunView;

        // Preferences file holding the tokens read in httpBonusSearch and the RateX scale that
        // LayoutFunView reads.
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        layout = new LayoutFunView();

        // Must run before initListener, because it creates the tag, description, list and banner
        // views that the listeners are attached to.
        layout.setView(variable);

        initListener();

        AppApplication.sandView("首頁_食裝趣遊");

        AppApplication.logEvent("點數兌換", "食裝趣遊", "食裝趣遊");
    }

    /**
     * Forwarded from FunView so the banner follows the host lifecycle.
     */
    void onResume() {
        variable.mBannerView.onResume();
    }

    void onPause() {
        variable.mBannerView.onPause();
    }

    @Override
    public boolean onSelect(int position) {
        // Repeat taps on the current tab do nothing and return false; intPosition starts at 0, so
        // tab 0 counts as current until another tab or setTagType changes it.
        if (variable.intPosition == position) return false;
        // The API kind is one-based: tab index 2 becomes position 3, which is sent as present_kind
        // "03".
        variable.position = position + 1;
        variable.pageFun = "0";
        variable.next = "0";
        // Replaces rather than clears the list; the adapter reads variable.list on each call, so
        // it sees the new list on its next refresh.
        variable.list = new ArrayList<>();
        // Each of the five tabs logs its own screen view and event; any other position logs
        // nothing but still loads.
        if (position == 0) {
            AppApplication.sandView("食裝趣遊_食兌換類別");
            AppApplication.logEvent("點數兌換", "食裝趣遊分頁", "食裝趣遊_食兌換類別");
        }
        if (position == 1) {
            AppApplication.sandView("食裝趣遊_裝兌換類別");
            AppApplication.logEvent("點數兌換", "食裝趣遊分頁", "食裝趣遊_裝兌換類別");
        }
        if (position ==2) {
            AppApplication.sandView("食裝趣遊_趣兌換類別");
            AppApplication.logEvent("點數兌換", "食裝趣遊分頁", "食裝趣遊_趣兌換類別");
        }
        if (position == 3) {
            AppApplication.sandView("食裝趣遊_遊兌換類別");
            AppApplication.logEvent("點數兌換", "食裝趣遊分頁", "食裝趣遊_遊兌換類別");
        }
        if (position == 4) {
            AppApplication.sandView("食裝趣遊_特企兌換類別");
            AppApplication.logEvent("點數兌換", "食裝趣遊分頁", "食裝趣遊_特企兌換類別");
        }
        httpBonusSearch(variable.position, true);
        // The adapter colours every row by this index.
        variable.intPosition = position;
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads straight from variable.list because getItem returns only the position; the
        // coupon_voucher value set when the item arrived tells the detail screen which request
        // type produced it.
        ItemPurchaseGift it = variable.list.get(position);
        Intent it_next = new Intent(variable.mContext, ActivityFunDetail.class);
        it_next.putExtra("item_id", it.id);
        it_next.putExtra("coupon_voucher", it.coupon_voucher);
        variable.mContext.startActivity(it_next);
    }

    /**
     * Lets the host preselect a tab: it updates the tag view, sets both indexes and loads with the
     * current cursor, without onSelect's analytics calls and without resetting list, pageFun or
     * next.
     */
    void setTagType(int selectType) {
        variable.mTagView.setTagType(selectType);
        variable.position = selectType + 1;
        variable.intPosition = selectType;
        httpBonusSearch(variable.position, true);
    }

    private void initListener() {
        variable.mTagView.setOnItemSelectListener(this);
        variable.descriptionL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppApplication.logEvent("點數兌換", "食裝趣遊", "食裝趣遊_Q點兌換說明");
                // Opens the description page in ActivityWeb, with its title and URL taken from
                // string resources.
                Intent it_next = new Intent(variable.mContext, ActivityWeb.class);
                it_next.putExtra("item_title", variable.mContext.getString(R.string.fun_description_text));
                it_next.putExtra("item_url", variable.mContext.getString(R.string.食裝趣遊說明));
                variable.mContext.startActivity(it_next);
            }
        });

        variable.mFunView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // load the next page once the bottom of the content is reached
                if (variable.mListView.getChildCount() > 0) {
                    int scrollViewHeight = variable.mFunView.getHeight();
                    // The last child of the scroll view is the content layout, so its bottom is
                    // the total content height.
                    int scrollContentHeight = variable.mFunView.getChildAt(variable.mFunView.getChildCount() - 1).getBottom();
                    // Fires within 10 px of the end: content 2000, view height 1200 and scrollY
                    // 795 leave 5, which triggers, while scrollY 780 leaves 20 and does not.
                    if (scrollContentHeight - (scrollViewHeight + scrollY) < 10) {
                        if (!callApi) {
                            // A pageFun equal to the string "null" stops further scroll loads, and
                            // callApi blocks a second load while one is running.
                            if (!"null".equals(variable.pageFun)) {
                                callApi = true;
                                httpBonusSearch(variable.position, true);
                            }
                        }
                    }
                }
            }
        });
        variable.mListView.setOnItemClickListener(this);
    }

    /**
     * Handles both replies of the coupon-then-voucher pair; which one arrived is known only from
     * variable.strType, so strType must not change while a pair is in flight.
     */
    private HttpApiUtil.OnHttpApiFinishListener bonusListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String jsonContext, ApiHttpClient client) {
            AnalyzeJson analyze = new AnalyzeJson(variable.mContext, client);
            SparseArray<ItemBonusSection> sectionList = analyze.analyzeJsonBonusList(jsonContext);
            if (sectionList != null) {
                // Sections are looked up by keys 0 through size minus one, and each gift is tagged
                // with the type that produced it before being appended.
                for (int sectionIndex = 0; sectionIndex < sectionList.size(); sectionIndex++) {
                    ItemBonusSection section = sectionList.get(sectionIndex);
                    for (int giftIndex = 0; giftIndex < section.bonus_info.size(); giftIndex++) {
                        ItemPurchaseGift it = section.bonus_info.get(giftIndex);
                        it.coupon_voucher = variable.strType;
                        variable.list.add(it);
                    }
                }
            }
            // coupons are fetched first, then vouchers for the same page
            if ("voucher".equals(variable.strType)) {
                // The voucher reply closes the page: the cursor moves to the next value saved from
                // the coupon reply, the type returns to coupon, and the first completed page
                // creates the adapter while later pages refresh it.
                variable.pageFun = variable.next;
                variable.strType = "coupon";
                if (variable.adapter == null) {
                    variable.adapter = new AdapterListView();
                    variable.mListView.setAdapter(variable.adapter);
                } else {
                    variable.adapter.notifyDataSetChanged();
                }
                // Released only here, so scrolling can ask for another page only after both
                // requests of the current page have returned.
                callApi = false;
            } else {
                // The coupon reply's next value is kept aside, and the voucher request reuses the
                // unchanged pageFun, so both types are fetched for the same page.
                variable.next = analyze.getValue("next");
                variable.strType = "voucher";
                httpBonusSearch(variable.position, true);
            }
        }
    };

    /**
     * Builds the search request from stored tokens and the current type and cursor, serialises it
     * with Gson, and sends the two strings returned by UniqueId as trnNum and trnData; pd is
     * passed through unchanged, and the reply always goes to bonusListener.
     */
    private void httpBonusSearch(int position, boolean pd) {
        HttpApiUtil mHttpApi = new HttpApiUtil(variable.mContext);
        ItemResultBounsSearch it = new ItemResultBounsSearch();
        // Missing tokens fall back to empty strings rather than stopping the request.
        it.user_access_token = variable.mPrefs.getString("member_token", "");
        it.device_token = variable.mPrefs.getString("registration_id", "");
        it.type = variable.strType;
        it.device_uuid = new Utils().getMacUUID(variable.mContext);
        // A leading zero is prepended, so 1 gives "01" and 5 gives "05"; a two-digit value would
        // give three characters.
        it.present_kind = "0" + position;
        it.next = variable.pageFun;
        AppUtils gap = new AppUtils();
        String[] enc = gap.UniqueId(new Gson().toJson(it));
        RequestParams params = new RequestParams();
        params.put("trnNum", enc[0]);
        params.put("trnData", enc[1]);
        mHttpApi.setOnHttpApiFinishListener(bonusListener);
        mHttpApi.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/bonus/search.do", params, pd, false);
    }

    /**
     * Holder for views and paging state, filled partly by init and partly by
     * LayoutFunView.setView.
     */
    class ClassVariable {
        SharedPreferences mPrefs;

        Context mContext;

        BannerView mBannerView;

        FunView mFunView;

        LinearLayout layout;

        ScrollListView mListView;

        AdapterListView adapter;

        RelativeLayout descriptionL;

        TagView mTagView;

        EmptyView mEmptyView;

        /**
         * Zero-based index of the selected tab, used for the repeat check and row colours.
         */
        int intPosition;
        String[] funPresentKind = {"01", "02", "03", "04", "05"};
        Map<String, List<ItemPurchaseGift>> mapList = new HashMap<>();
        List<ItemPurchaseGift> list = new ArrayList<>();
        /**
         * Alternates between coupon and voucher within one page load.
         */
        String strType = "coupon";
        /**
         * Cursor sent as next; it starts at "0" for the first page.
         */
        String pageFun = "0";
        /**
         * Next cursor from the latest coupon reply, held until the voucher reply finishes the
         * page.
         */
        String next = "0";
        /**
         * One-based kind, kept equal to intPosition plus one by onSelect and setTagType.
         */
        int position = 1;
    }

    class AdapterListView extends BaseAdapter {

        @Override
        public int getCount() {
            // getCount also toggles visibility, so each adapter refresh shows the empty view in
            // place of the list when there are no gifts.
            if (variable.list.size() == 0) {
                variable.mEmptyView.setVisibility(View.VISIBLE);
                variable.mListView.setVisibility(View.INVISIBLE);
            } else {
                variable.mListView.setVisibility(View.VISIBLE);
                variable.mEmptyView.setVisibility(View.INVISIBLE);
            }
            return variable.list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the gift; callers read variable.list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdapterListView.ViewHolder holder;
            // A new row is built by LayoutFunView with its child views cached in the tag, so
            // recycled rows skip the lookups.
            if (convertView == null) {
                holder = new AdapterListView.ViewHolder();
                convertView = layout.setAdapterView(variable, holder);
                convertView.setTag(holder);
            } else {
                holder = (AdapterListView.ViewHolder) convertView.getTag();
            }
            ItemPurchaseGift it = variable.list.get(position);
            String strTime = variable.mContext.getString(R.string.receipt_date_format);
            holder.time.setText(String.format(strTime, it.redeem_start_datetime, it.redeem_end_datetime));
            if (it.feature_image != null) holder.image.setImageURI(it.feature_image.url);
            String strOver = variable.mContext.getString(R.string.fun_over_count);
            holder.type.setText(String.format(strOver, it.over_count));
            // Colour follows the selected tab, not the item, so all rows share one flag; an index
            // outside 0 to 4 leaves the background unchanged.
            switch (variable.intPosition) {
                case 0:
                    holder.typeLayout.setBackgroundResource(R.mipmap.tagfun_flag_green);
                    break;
                case 1:
                    holder.typeLayout.setBackgroundResource(R.mipmap.tagfun_flag_blue);
                    break;
                case 2:
                    holder.typeLayout.setBackgroundResource(R.mipmap.tagfun_flag_orange);
                    break;
                case 3:
                    holder.typeLayout.setBackgroundResource(R.mipmap.tagfun_flag_red);
                    break;
                case 4:
                    holder.typeLayout.setBackgroundResource(R.mipmap.tagfun_flag_basic);
                    break;
            }
            holder.title.setText(it.title);
            holder.subTitle.setText(it.subtitle);
            String strPrice = variable.mContext.getString(R.string.fun_price);
            holder.price.setText(String.format(strPrice, it.cost));
            String strPriceChange = variable.mContext.getString(R.string.fun_change_price);
            holder.changePrice.setText(String.format(strPriceChange, it.price));
            holder.point.setText(it.redeem_point);
            return convertView;
        }

        class ViewHolder {
            AutoResizeTextView time, type;
            SimpleDraweeView image;
            TextView title, subTitle, price, point, changePrice;
            RelativeLayout typeLayout;
        }
    }
}
