/*
 * Drives the discount list screen. init builds the widgets through LayoutDiscountListView and
 * wires the listeners, and setDiscountItem stores the chosen ticket record, colours the
 * description header by its type code and requests the first page of ticket details. Requests go
 * through HttpApiUtil, and ticketListener appends each returned record to listTicketRecord and a
 * newly built row to mListView. Scrolling to the bottom of the ScrollView asks for the next page
 * using the cursor the server returned. All parts share one ClassVariable, so setDiscountItem must
 * run before any request, row binding or header click, since each of these reads variable.itemTR.
 */
package com.garnelio.qsmem.object.folder.discount.list;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityDiscountDetail;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.ItemTicketRecord;
import com.garnelio.qsmem.domain.result.ItemResultTicketDetail;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.CodeImageView;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.ArrayList;
import java.util.List;

public class InitDiscountListView {

    private ClassVariable variable;
    private LayoutDiscountListView layout;

    /**
     * Shared by the setup code, the adapter, both listeners and the HTTP callback.
     */
    class ClassVariable {
        Context mContext;
        DiscountListView mDiscountListView;
        SharedPreferences mPrefs;

        ItemTicketRecord itemTR;

        LinearLayout mListView;
        List<ItemTicketRecord> listTicketRecord;
        ScrollView scrollview;

        RelativeLayout descriptionL;
        TextView text;

        /**
         * Paging cursor sent as next; it starts at "0" and is replaced by the next value of each
         * response.
         */
        String pageTicket = "0";
        /**
         * Cursor of the last page requested by scrolling, so repeated move events at the bottom
         * request each cursor only once.
         */
        String checkPage = "";
        /**
         * Number of pages loaded by scrolling; it offsets row positions by 10 per page.
         */
        int pageCount = 0;
    }
    class AdapterListView extends BaseAdapter {

        public class ViewHolder {
            RelativeLayout layout;
            TextView type;
            TextView name;
            TextView number;
            TextView chineseNum;
            TextView time;
            TextView explain;
            CodeImageView code;

            /**
             * Index into listTicketRecord, rewritten on every bind and read back by clickListener
             * through the view's tag.
             */
            int intPosition;
        }

        @Override
        public int getCount() {
            return variable.listTicketRecord.size();
        }

        @Override
        public Object getItem(int index) {
            // Returns the position itself, not the record.
            return index;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        /**
         * Builds a new row when convertView is null and reuses its holder otherwise, then fills
         * the texts, colours and code image for the record at intPosition.
         */
        @SuppressWarnings("ResourceType")
        @Override
        public View getView(int intPosition, View convertView, ViewGroup parent) {
            AdapterListView.ViewHolder holder = null;
            if (convertView == null) {
                holder = new AdapterListView.ViewHolder();

                convertView = layout.setAdapterView(variable, holder);
                // Each new row gets the shared click listener, and the holder set as its tag right
                // after lets that listener find the row's position.
                convertView.setOnClickListener(clickListener);

                convertView.setTag(holder);
            } else {
                holder = (AdapterListView.ViewHolder) convertView.getTag();
            }
            holder.intPosition = intPosition;

            ItemTicketRecord itemTR = variable.listTicketRecord.get(intPosition);
            // The type code and face value here are read from the record given to setDiscountItem;
            // a face value that is not an integer makes parseInt throw.
            int money = Integer.parseInt(variable.itemTR.mapRedeemInfo.get("面額"));
            String adType = variable.itemTR.mapRedeemInfo.get("類型");
            // A null type code throws here, and codes outside these cases leave the background as
            // it was.
            switch (adType) {
                case "26":
                    holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_month_staff));
                    break;
                case "27":
                    // Code 27 picks a colour by face value in bands of 100: 150 fails money < 101
                    // and passes money < 201, giving discount_type2, and anything above 500 gets
                    // discount_type6.
                    if (money < 101)
                        holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_type1));
                    else if (money < 201)
                        holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_type2));
                    else if (money < 301)
                        holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_type3));
                    else if (money < 401)
                        holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_type4));
                    else if (money < 501)
                        holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_type5));
                    else
                        holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_type6));
                    break;
                case "36":
                    holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_month_student));
                    break;
                case "37":
                case "38":
                    holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_cash));
                    break;
            }

            // Code 27 rows show the type label and time in white on a framed background; other
            // codes hide the type label by making its text transparent and removing its
            // background.
            if ("27".equals(adType)) {
                holder.type.setTextColor(Color.WHITE);
                holder.time.setTextColor(Color.WHITE);
                holder.type.setBackgroundResource(R.drawable.bg_frame_while);
                holder.name.setTextColor(Color.WHITE);
            } else {
                if ("26".equals(adType)) {
                    holder.name.setTextColor(Color.parseColor("#646464"));
                    holder.chineseNum.setTextColor(Color.parseColor("#646464"));
                    holder.number.setTextColor(Color.parseColor("#646464"));
                    holder.time.setTextColor(Color.parseColor("#646464"));
                } else {
                    // Code 36 whitens only the time; any other code, including 37 and 38, whitens
                    // the name and hides the time text.
                    if ("36".equals(adType))
                        holder.time.setTextColor(Color.WHITE);
                    else {
                        holder.name.setTextColor(Color.WHITE);
                        holder.time.setTextColor(Color.TRANSPARENT);
                    }
                }

                holder.type.setTextColor(Color.TRANSPARENT);
                holder.type.setBackgroundResource(0);
            }
            holder.explain.setText("本券使用說明");
            // setFlags replaces all of the paint's flags with underline alone, which is why
            // antialiasing is switched back on in the next line.
            holder.explain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.explain.getPaint().setAntiAlias(true);
            holder.chineseNum.setText(AppUtils.numberConvertChineseNum(itemTR.mapRedeemInfo.get("面額")));
            holder.number.setText("$" + itemTR.mapRedeemInfo.get("面額"));
            holder.name.setText(itemTR.title);

            // The code image is sized to 300 by 106 units scaled by RateX, then drawn from the
            // row's redeem code.
            holder.code.setSize((int) (300 * variable.mPrefs.getFloat(SetResolution.RateX, 0))
                    , (int) (106 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
            holder.code.setCodeNumber(itemTR.redeem_code, false);

            // Codes 26 and 36 put a label before the date range; other codes show only start ~
            // end.
            if ("26".equals(adType) || "36".equals(adType))
                holder.time.setText("優惠日期:" +itemTR.redeem_start_datetime + " ~ " + itemTR.redeem_end_datetime);
            else
                holder.time.setText(itemTR.redeem_start_datetime + " ~ " + itemTR.redeem_end_datetime);
            return convertView;
        }
    }

    /**
     * The layout is built before initListener, because the listeners attach to descriptionL and
     * scrollview, which must exist by then.
     */
    void init(Context context, DiscountListView discountListView) {
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mDiscountListView = discountListView;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        layout = new LayoutDiscountListView();
        layout.setView(variable);

        initListener();

        // The screen view and event are logged once for each construction.
        AppApplication.sandView("優惠券夾_活動券_票券內容");
        AppApplication.logEvent("優惠券夾", "APP商贈券", "優惠券夾_APP商贈券_票券詳情");
    }

    private void initListener() {
        // Tapping the description header opens ActivityWeb with a title and URL string chosen by
        // the current record's type code.
        variable.descriptionL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppApplication.sandView("優惠券夾_活動券_票券內容_行銷活動券使用簡則");
                AppApplication.logEvent("優惠券夾", "APP商贈券", "優惠券夾_APP商贈券_票券內容_使用簡則");

                String adType = variable.itemTR.mapRedeemInfo.get("類型");
                Intent intent = new Intent(variable.mContext, ActivityWeb.class);
                // An unknown code adds no extras, but the activity is still started.
                switch (adType) {
                    case "27":
                        intent.putExtra("item_title", variable.mContext.getResources().getString(R.string.discount_list_description));
                        intent.putExtra("item_url", variable.mContext.getString(R.string.禮券使用規則));
                        break;
                    case "37":
                        intent.putExtra("item_title", variable.mContext.getResources().getString(R.string.discount_list_description_cash));
                        intent.putExtra("item_url", variable.mContext.getString(R.string.禮券使用規則現金禮券));
                        break;
                    case "36":
                        intent.putExtra("item_title", variable.mContext.getResources().getString(R.string.discount_list_description_month_student));
                        intent.putExtra("item_url", variable.mContext.getString(R.string.禮券使用規則商品rich券));
                        break;
                    case "26":
                        intent.putExtra("item_title", variable.mContext.getResources().getString(R.string.discount_list_description_month_staff));
                        intent.putExtra("item_url", variable.mContext.getString(R.string.禮券使用規則商品超值券));
                        break;
                    case "38":
                        intent.putExtra("item_title", variable.mContext.getResources().getString(R.string.discount_list_description_merchandise));
                        intent.putExtra("item_url", variable.mContext.getString(R.string.禮券使用規則商品贈券));
                        break;
                }
                variable.mContext.startActivity(intent);
            }
        });

        // Paging trigger: on each move event it checks that the view is scrolled and that the
        // bottom of its first child is reached, meaning child height <= visible height + scrollY.
        // With a 2000-pixel child, an 800-pixel view and scrollY of 1200, 2000 <= 2000 triggers a
        // load.
        variable.scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (v.getScrollY() > 0) {
                            if (variable.scrollview.getChildAt(0).getMeasuredHeight() <= v.getHeight() + v.getScrollY()) {
                                // A cursor equal to the text "null" means there is no further
                                // page, and a cursor matching checkPage was already requested.
                                if (!("null".equals(variable.pageTicket)) && !(variable.checkPage.equals(variable.pageTicket))) {
                                    variable.pageCount++;
                                    // It is recorded before the request, so move events that
                                    // arrive before the response do not send the same cursor
                                    // again.
                                    variable.checkPage = variable.pageTicket;
                                    // Scroll loads pass false as dialog, while the first load
                                    // passes true.
                                    httpTicketDetail(false);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning false lets the ScrollView handle the touch and keep scrolling.
                return false;
            }
        });
    }

    /**
     * Opens ActivityDiscountDetail with the tapped row's record, found through the position stored
     * in the row's holder tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AdapterListView.ViewHolder holder = (AdapterListView.ViewHolder) view.getTag();
            ItemTicketRecord itemTR = variable.listTicketRecord.get(holder.intPosition);
            Intent intent = new Intent(variable.mContext, ActivityDiscountDetail.class);
            intent.putExtra("discount_item", itemTR);
            variable.mContext.startActivity(intent);
        }
    };

    /**
     * The record is stored first, because httpTicketDetail, the adapter and the header click all
     * read variable.itemTR.
     */
    void setDiscountItem(ItemTicketRecord itemTR) {
        variable.itemTR = itemTR;

        int money = Integer.parseInt(variable.itemTR.mapRedeemInfo.get(("面額")));
        String adType = itemTR.mapRedeemInfo.get("類型");
        // The header colour and label follow the same type codes as the rows: code 27 uses the
        // same face-value bands, and codes 37 and 38 share discount_cash but have different
        // labels.
        switch (adType) {
            case "26":
                variable.descriptionL.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_month_staff));
                variable.text.setText(R.string.discount_list_description_month_staff);
                variable.text.setTextColor(Color.parseColor("#646464"));
                break;
            case "27":
                variable.text.setText(R.string.discount_list_description);
                if (money < 101)
                    variable.descriptionL.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_type1));
                else if (money < 201)
                    variable.descriptionL.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_type2));
                else if (money < 301)
                    variable.descriptionL.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_type3));
                else if (money < 401)
                    variable.descriptionL.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_type4));
                else if (money < 501)
                    variable.descriptionL.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_type5));
                else
                    variable.descriptionL.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_type6));
                break;
            case "37":
                variable.descriptionL.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_cash));
                variable.text.setText(R.string.discount_list_description_cash);
                break;
            case "36":
                variable.descriptionL.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_month_student));
                variable.text.setText(R.string.discount_list_description_month_student);
                break;
            case "38":
                variable.descriptionL.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.discount_cash));
                variable.text.setText(R.string.discount_list_description_merchandise);
                break;
        }

        // First page request, passing true as dialog; it sends the current pageTicket, which is
        // "0" unless a response has replaced it.
        httpTicketDetail(true);

    }

    /**
     * Builds the request from the stored record and the current cursor, serialises it with Gson,
     * and posts the two parts that UniqueId returns as trnNum and trnData; the response goes to
     * ticketListener.
     */
    private void httpTicketDetail(boolean dialog) {
        HttpApiUtil http = new HttpApiUtil(variable.mContext);

        ItemResultTicketDetail item = new ItemResultTicketDetail();
        // Missing preferences send empty strings.
        item.user_access_token = variable.mPrefs.getString("member_token", "");
        item.device_token = variable.mPrefs.getString("registration_id", "");
        item.query_start_date = variable.itemTR.redeem_start_datetime;
        item.query_end_date = variable.itemTR.redeem_end_datetime;
        item.active_id = variable.itemTR.active_id;
        item.present_id = variable.itemTR.present_id;
        item.vch_amount = variable.itemTR.mapRedeemInfo.get(("面額"));
        // Cursor for the page to fetch.
        item.next = variable.pageTicket;

        item.device_uuid = new Utils().getMacUUID(variable.mContext);

        AppUtils util =new AppUtils();
        String requestJson = new Gson().toJson(item);
        String[] request = util.UniqueId(requestJson);
        RequestParams params = new RequestParams();
        params.put("trnNum", request[0]);
        params.put("trnData", request[1]);

        // Each call creates a new HttpApiUtil with ticketListener as its callback.
        http.setOnHttpApiFinishListener(ticketListener);
        http.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/bonus/ticketVoucherQueryDetail.do", params, dialog, false);
    }

    private HttpApiUtil.OnHttpApiFinishListener ticketListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient client) {
            AnalyzeJson json = new AnalyzeJson(variable.mContext, client);
            List<ItemTicketRecord> list = json.analyzeJsonTicket(result);
            // The next cursor is saved before rows are added, so a later scroll requests the page
            // after this one.
            variable.pageTicket = json.getValue("next");

            // The list is created on the first response and kept across pages, so each page is
            // appended after the earlier ones.
            if (variable.listTicketRecord == null)
                variable.listTicketRecord = new ArrayList<>();
            // A null list from the parser adds no rows, but the cursor has still been updated.
            if (list != null) {
                AdapterListView adapter = new AdapterListView();
                for (int i = 0; i < list.size(); i++) {
                    variable.listTicketRecord.add(list.get(i));
                    // Position is the page offset plus the index: with pageCount 1 and i 3 it is
                    // 13, which getView and clickListener use as the index into listTicketRecord.
                    int position = (variable.pageCount * 10) + i;
                    // convertView is null, so every row is a new view added straight to the
                    // LinearLayout, with no recycling.
                    variable.mListView.addView(adapter.getView(position, null, null));
                }
            }
        }
    };
}
