/*
 * Builds, fills and drives the coupon list inside a CouponView. init puts the context, view and
 * shared preferences into one ClassVariable, lets LayoutCouponView create the child views in that
 * same object, and attaches listeners. It then fetches coupons for active_kind "1" followed by
 * "2", and appends both responses to one list. Only after the second response does it show either
 * the empty view or a ListView backed by AdapterListView. Tapping a row opens a dialog that can
 * lead to ActivityCouponDateSelect, and the corner button opens ActivityCode.
 */
package com.garnelio.qsmem.object.record.coupon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.activity.ActivityCouponDateSelect;
import com.garnelio.qsmem.domain.ItemPurchaseGift;
import com.garnelio.qsmem.domain.result.ItemResultQueryPurchaseGift;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.ArrayList;
import java.util.List;

public class InitCouponView {

    /**
     * State shared by this class, its adapter and LayoutCouponView; it is created in init, so
     * nothing here may be used before init runs.
     */
    private ClassVariable variable;
    private LayoutCouponView layout;

    void init(Context mContext, CouponView mCouponView) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mCouponView = mCouponView;
        // These preferences supply both the RateX scale used by the layout and the tokens sent
        // with each request.
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, 0);
        layout = new LayoutCouponView();
        // The layout must be built before initListener, because it creates addMore and mListView,
        // which the listeners attach to.
        layout.setView(variable);
        initListener();

        // Must be set before the first request, since httpQueryPurchaseGift copies it into the
        // request body and queryListener checks it to decide whether a second request follows.
        variable.active_kind = "1";
        httpQueryPurchaseGift();

        {
            // Logs the screen view and an analytics event under this screen's labels, once per
            // init.
            AppApplication.sandView("消費記錄_優惠兌換");
            AppApplication.logEvent("消費記錄","優惠兌換","消費記錄_優惠兌換");
        }
    }

    /**
     * Plain holder of package-private fields; LayoutCouponView.setView fills the view fields and
     * queryListener fills listPurchaseGift lazily.
     */
    class ClassVariable {
        Context mContext;
        SharedPreferences mPrefs;
        CouponView mCouponView;
        EmptyView mEmptyView;
        ListView mListView;
        Button addMore;

        /**
         * Stays null until a response yields a non-null list; after that it only grows, collecting
         * the results of both requests in arrival order.
         */
        List<ItemPurchaseGift> listPurchaseGift;
        /**
         * Kind of the next query, "1" first and then "2"; queryListener switches it after the
         * first response.
         */
        String active_kind;
    }

    /**
     * Adapter over listPurchaseGift; it is attached only when that list has at least one entry, so
     * getCount never sees a null list.
     */
    class AdapterListView extends BaseAdapter {

        class ViewHolder {
            AutoResizeTextView time;
            SimpleDraweeView image;
            TextView type;
            RelativeLayout typeLayout;
        }

        @Override
        public int getCount() {
            return variable.listPurchaseGift.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the coupon; the click handlers read the coupon from
            // listPurchaseGift themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdapterListView.ViewHolder holder;

            // A row is inflated only when no recycled view is offered; its holder is stored as the
            // tag so recycled rows skip the lookups in setAdapterView.
            if (convertView == null) {
                holder = new AdapterListView.ViewHolder();
                convertView = layout.setAdapterView(variable, holder);
                convertView.setTag(holder);
            } else {
                holder = (AdapterListView.ViewHolder) convertView.getTag();
            }

            {
                ItemPurchaseGift item = variable.listPurchaseGift.get(position);
                // The format string receives the redeem start and end datetimes, in that order.
                String end_at = variable.mContext.getString(R.string.receipt_date_format);
                holder.time.setText(String.format(end_at, item.redeem_start_datetime, item.redeem_end_datetime));
                holder.image.setImageURI(item.images);
                holder.type.setText(item.category_name);

                // Category "0" selects the green tag background and "1" the orange one.
                if ("0".equals(item.category)) {
                    holder.typeLayout.setBackgroundResource(R.mipmap.tag_flag_1_green);
                }
                if ("1".equals(item.category)) {
                    holder.typeLayout.setBackgroundResource(R.mipmap.tag_flag_orange);
                }
            }

            return convertView;
        }
    }

    private void initListener() {
        variable.addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.sandView("消費記錄_優惠兌換_發票補登");
                AppApplication.logEvent("消費記錄","優惠兌換","消費記錄_優惠兌換_發票補登");

                // Opens ActivityCode with the goto_qrcode extra set to true, after logging the
                // analytics event.
                Intent intent = new Intent(variable.mContext, ActivityCode.class);
                intent.putExtra("goto_qrcode", true);
                variable.mContext.startActivity(intent);
            }
        });

        variable.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes listPurchaseGift directly, because the adapter shows
                // that list in order.
                ItemPurchaseGift item = variable.listPurchaseGift.get(position);

                // The dialog shows the coupon's title and content; the cancel button only
                // dismisses, while the second button dismisses and opens the date selection
                // screen.
                new AlertDialog().showAlartDialogW(variable.mContext, false,
                        variable.mContext.getString(R.string.alert_button_cancel),
                        new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        },
                        variable.mContext.getString(R.string.alert_button_go2),
                        new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                Intent intent = new Intent(variable.mContext, ActivityCouponDateSelect.class);
                                // The tapped coupon object itself is passed under item_data.
                                intent.putExtra("item_data", variable.listPurchaseGift.get(position));
                                variable.mContext.startActivity(intent);
                            }
                        },
                        item.title,
                        item.content);
            }
        });
    }

    /**
     * Runs once per request; the chain started in init makes it run twice, first for kind "1" and
     * then for kind "2".
     */
    private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient http) {
            List<ItemPurchaseGift> list = new AnalyzeJson(variable.mContext, http)
                    .analyzeJsonQueryPurchaseGift(result);

            // A null parse result leaves the list untouched, but the chain below still continues.
            if (list != null) {
                if (variable.listPurchaseGift == null) {
                    variable.listPurchaseGift = new ArrayList<>();
                }

                for (int i = 0; i < list.size(); i++) {
                    variable.listPurchaseGift.add(list.get(i));
                }
            }

            // After the first response the kind switches to "2" and this same listener handles the
            // second; for example, 3 coupons from kind 1 and none from kind 2 give a list of 3
            // rows.
            if ("1".equals(variable.active_kind)) {
                variable.active_kind = "2";
                httpQueryPurchaseGift();
            } else {
                // Reached only after the second response: with no coupons at all the empty view
                // replaces the list, otherwise a fresh adapter is attached.
                if (variable.listPurchaseGift == null || variable.listPurchaseGift.size() == 0) {
                    variable.mEmptyView.setVisibility(View.VISIBLE);
                    variable.mListView.setVisibility(View.GONE);
                } else {
                    variable.mEmptyView.setVisibility(View.GONE);
                    variable.mListView.setVisibility(View.VISIBLE);
                    variable.mListView.setAdapter(new AdapterListView());
                }
            }
        }
    };

    /**
     * Sends one query for the current active_kind; the reply arrives in queryListener.
     */
    private void httpQueryPurchaseGift() {
        HttpApiUtil util = new HttpApiUtil(variable.mContext);
        ItemResultQueryPurchaseGift item = new ItemResultQueryPurchaseGift();
        item.active_kind = variable.active_kind;
        // The member token and registration id come from shared preferences, and the device id
        // comes from Utils.
        item.user_access_token = variable.mPrefs.getString("member_token", "");
        item.device_token = variable.mPrefs.getString("registration_id", "");
        item.device_uuid = new Utils().getMacUUID(variable.mContext);
        // The request object is serialized to JSON and passed to AppUtils.UniqueId, whose first
        // two returned strings go out as trnNum and trnData.
        String[] postStr = new AppUtils().UniqueId(new Gson().toJson(item));

        RequestParams params = new RequestParams();
        params.put("trnNum", postStr[0]);
        params.put("trnData", postStr[1]);

        util.setOnHttpApiFinishListener(queryListener);
        // Posts to the queryPurchaseGift endpoint under the configured server domain; the two
        // boolean flags are passed through to HttpApiUtil unchanged.
        util.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/bonus/queryPurchaseGift.do", params, true, false);
    }
}
