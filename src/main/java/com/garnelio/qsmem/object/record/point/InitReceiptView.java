/*
 * Drives the point-record screen inside a ReceiptView. It creates the shared ClassVariable state,
 * has LayoutReceiptView build the views into it, then wires click handlers and a scroll listener
 * onto those views. Point history is fetched page by page from the bonus history endpoint. Each
 * response is appended to listBouns, the next-page marker is stored in page, and the list adapter
 * renders the accumulated items. onResume clears the list and restarts from page "0", and a
 * sequence counter ensures only the latest request's response is applied.
 */
package com.garnelio.qsmem.object.record.point;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityAction;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.activity.ActivityFun;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.ItemBonus;
import com.garnelio.qsmem.domain.result.ItemResultNext;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.my_page.point.PointView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InitReceiptView {
    /**
     * Plain holder for state shared between this class and LayoutReceiptView: the layout fills the
     * view fields, and the code here reads them and updates listBouns, page, adapter and
     * requestSeq.
     */
    class ClassVariable {
        Context mContext;
        SharedPreferences mPrefs;
        LinearLayout actionL, descriptionL, changeL, buttonL;
        PointView mPointView;
        Button addMore, exchangePoints;
        List<ItemBonus> listBouns;
        AdapterListView adapter;
        EmptyView mEmptyView;
        ListView mListView;
        /**
         * Next-page marker sent as next. It starts at "0" and is replaced by the server's "next"
         * value after each successful response. Scroll loads stop once it equals "null" or "5".
         */
        String page = "0";
        Fragment mFragment;
        ReceiptView mReceiptView;
        /**
         * Incremented for every request. A response is applied only if its captured value still
         * equals this field, so responses from older in-flight requests are dropped.
         */
        int requestSeq;
    }

    private ClassVariable variable;
    private LayoutReceiptView layout;

    /**
     * Must run before any other method on this object, since it creates the state and views they
     * dereference. The layout is built before initListener because the listeners attach to views
     * that setView creates; in the reverse order those fields would still be null.
     */
    void init(Context mContext, ReceiptView mFragment) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mReceiptView = mFragment;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        layout = new LayoutReceiptView();
        layout.setView(variable);
        initListener();
    }

    private void initListener() {
        variable.changeL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.sandView("消費記錄_點數記錄_點數兌換");
                AppApplication.logEvent("消費記錄", "點數記錄", "消費記錄_點數記錄_點數兌換");
                // Reopens ActivityMain as the root of a fresh task: CLEAR_TASK only takes effect
                // together with NEW_TASK, and it removes the existing task's activities.
                Intent it1 = new Intent(variable.mContext, ActivityMain.class);
                it1.putExtra("page_type", 3);
                it1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                it1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                variable.mContext.startActivity(it1);
            }
        });
        variable.descriptionL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.sandView("消費記錄_點數記錄_點數說明");
                AppApplication.logEvent("消費記錄", "點數記錄", "消費記錄_點數記錄_點數說明");
                Intent in2 = new Intent(variable.mContext, ActivityWeb.class);
                in2.putExtra("tag_position", 0);
                in2.putExtra("item_title", variable.mContext.getString(R.string.receipt_description));
                in2.putExtra("item_url", variable.mContext.getString(R.string.點數說明));
                variable.mContext.startActivity(in2);
            }
        });
        variable.actionL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.sandView("消費記錄_點數記錄_點數活動");
                AppApplication.logEvent("消費記錄", "點數記錄", "消費記錄_點數記錄_點數活動");
                Intent in2 = new Intent(variable.mContext, ActivityAction.class);
                variable.mContext.startActivity(in2);
            }
        });
        variable.exchangePoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.sandView("消費記錄_點數記錄_點數兌換");
                AppApplication.logEvent("消費記錄", "點數記錄", "消費記錄_點數記錄_點數兌換");
                Intent in = new Intent(variable.mContext, ActivityFun.class);
                variable.mContext.startActivity(in);
            }
        });
        variable.addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.sandView("消費記錄_點數記錄_發票補登");
                AppApplication.logEvent("消費記錄", "點數記錄", "消費記錄_點數記錄_發票補登");
                Intent in1 = new Intent(variable.mContext, ActivityCode.class);
                in1.putExtra("goto_qrcode", true);
                // Started through the fragment rather than the context, so setFragment must
                // already have been called when this button is tapped.
                variable.mFragment.startActivity(in1);
            }
        });
        variable.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reacts only when scrolling stops. At the bottom of a list taller than the
                // screen, the add button is hidden and the next page is requested without a
                // progress dialog. Anywhere else the button is shown again.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //數據已經滑動到底部,並可以滑動
                    if (AppUtils.isListViewReachBottomEdge(view) && AppUtils.listViewCanScroll(variable.mListView)) {
                        variable.addMore.setVisibility(View.GONE);
                        // Once the stored marker is "null" or "5", no more pages are requested,
                        // and the button stays hidden.
                        if ("null".equals(variable.page) || "5".equals(variable.page))
                            return;
                        httpQueryBonusHistory(false);
                    } else {
                        variable.addMore.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Restarts the history from scratch. The list is dropped and the adapter notified first, so it
     * reports a count of 0 instead of stale rows. Then page 0 is fetched with a progress dialog,
     * and its items go into a fresh list.
     */
    void onResume() {
        variable.listBouns = null;
        if (variable.adapter != null)
            variable.adapter.notifyDataSetChanged();
        variable.page = "0";
        httpQueryBonusHistory(true);
    }

    void setFragment(Fragment mFragment) {
        variable.mFragment = mFragment;
    }

    /**
     * Builds an ItemResultNext from the stored member token, registration id, current page and
     * device UUID, and serializes it with Gson. The two elements of the array returned by UniqueId
     * are sent as trnNum and trnData.
     */
    private void httpQueryBonusHistory(boolean isShowDialog) {
        String url = variable.mContext.getString(R.string.server_domain) + "api/bonus/queryBonusHistory.do";
        HttpApiUtil api = new HttpApiUtil(variable.mContext);
        ItemResultNext item = new ItemResultNext();
        item.user_access_token = variable.mPrefs.getString("member_token", "");
        item.device_token = variable.mPrefs.getString("registration_id", "");
        item.next = variable.page;
        Utils utils = new Utils();
        item.device_uuid = utils.getMacUUID(variable.mContext);

        Gson gson = new Gson();
        String content = gson.toJson(item);
        AppUtils appUtils = new AppUtils();
        String[] trn = appUtils.UniqueId(content);

        RequestParams params = new RequestParams();
        params.put("trnNum", trn[0]);
        params.put("trnData", trn[1]);

        // Example: a scroll load takes seq 3, then onResume takes seq 4. When the seq-3 response
        // arrives, requestSeq is 4, so that response is ignored and cannot append an old page to
        // the reset list.
        final int seq = ++variable.requestSeq;
        api.setOnHttpApiFinishListener(new HttpApiUtil.OnHttpApiFinishListener() {
            @Override
            public void onFinish(String data, ApiHttpClient apiHttpClient) {
                if (seq != variable.requestSeq)
                    return;
                queryListener.onFinish(data, apiHttpClient);
            }
        });
        api.httpRequestParams(url, params, isShowDialog, false);
    }

    class AdapterListView extends BaseAdapter {

        @Override
        public int getCount() {
            // listBouns is null before the first response and right after onResume, which reads as
            // an empty list.
            return (variable.listBouns == null) ? 0 : variable.listBouns.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Row views are recycled. A new row is inflated only when no convertView is offered,
            // and its holder is kept in the view tag for later binds.
            if (convertView == null) {
                holder = new ViewHolder();
                view = layout.setAdapterView(variable, holder);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            ItemBonus mItem = variable.listBouns.get(position);

            holder.title.setText(mItem.mercgant_name);

            String formatter = variable.mContext.getString(R.string.date_format4);
            // Parses transaction_datetime with date_format4 and shows it in date_format2. If any
            // step in this block throws, the exception is printed and holder.time shows the raw
            // transaction_datetime for this bind.
            SimpleDateFormat fmt = new SimpleDateFormat(formatter);
            try {
                Date d = fmt.parse(mItem.transaction_datetime);
                String formatter2 = variable.mContext.getString(R.string.date_format2);
                String point = variable.mContext.getString(R.string.point_amount);
                SimpleDateFormat fmt2 = new SimpleDateFormat(formatter2);
                if ("".equals(mItem.description)) {
                    holder.time.setText(fmt2.format(d));
                } else {
                    // Only the text before the first space is kept, and it is written back into
                    // the item, so later rebinds of the same row give the same result; e.g. "20
                    // bonus" becomes "20".
                    mItem.description = mItem.description.split(" ")[0];
                    holder.time.setText(fmt2.format(d) + String.format(point, mItem.description));
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.time.setText(mItem.transaction_datetime);
            }
            //設定點數
            String pointString;
            // A bonus_count containing a minus sign, such as "-50", uses receipt_point_format3,
            // and any other value uses receipt_point_format. The raw string is inserted either
            // way.
            if (mItem.bonus_count.contains("-")) {
                pointString = variable.mContext.getString(R.string.receipt_point_format3);
            } else {
                pointString = variable.mContext.getString(R.string.receipt_point_format);
            }
            holder.point.setText(String.format(pointString, mItem.bonus_count));

            return view;
        }

        class ViewHolder {
            TextView point, title, time;
        }
    }

    /**
     * Handles only responses that passed the sequence check. A null parse result shows a system
     * alert with the server's message and leaves the list and page unchanged. Otherwise the items
     * are appended, page takes the server's next value, and either the list or the empty view is
     * shown depending on whether anything has accumulated.
     */
    private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String data, ApiHttpClient apiHttpClient) {
            AnalyzeJson json = new AnalyzeJson(variable.mContext, apiHttpClient);
            List<ItemBonus> mBouns = json.analyzeJsonQueryBonusHistory(data);

            if (mBouns == null) {
                new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, null, null, variable.mContext.getString(R.string.alert_title_system), json.getValue("message"));
                return;
            }
            if (variable.listBouns == null) {
                variable.listBouns = new ArrayList<>();
            }

            for (int i = 0; i < mBouns.size(); i++) {
                ItemBonus item = mBouns.get(i);
                variable.listBouns.add(item);
            }

            variable.page = json.getValue("next");

            if (!variable.listBouns.isEmpty()) {
                // The adapter is created and attached only on the first non-empty result. Later
                // results just notify it, since it reads listBouns directly.
                if (variable.adapter == null) {
                    variable.adapter = new AdapterListView();
                    variable.mListView.setAdapter(variable.adapter);
                } else
                    variable.adapter.notifyDataSetChanged();

                variable.mListView.setVisibility(View.VISIBLE);
                variable.mEmptyView.setVisibility(View.GONE);
            } else {
                variable.mListView.setVisibility(View.GONE);
                variable.mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    };
}
