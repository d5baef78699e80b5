/*
 * Shows the signed-in member's push messages in a list under a title bar. init reads member data
 * from SharedPreferences and has LayoutPushInfoView build the title and ListView. It then attaches
 * the row click handler, sets the title, requests the message list from the server and logs an
 * analytics event. The HTTP callback stores the parsed list and attaches or refreshes
 * AdapterListView, which shows a single placeholder row when the list is empty. Tapping a row acts
 * on its type: a dialog, a web page or an in-app page.
 */
package com.garnelio.qsmem.object.pushinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.ItemQueryPush;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.List;

public class InitPushInfoView {

    private ClassVariable variable;
    private LayoutPushInfoView layout;
    private HttpApiUtil httpUtil;


    /**
     * State shared with LayoutPushInfoView, which creates mTitleView and listView.
     */
    class ClassVariable {
        Context mContext;
        PushInfoView mPushInfoView;
        SharedPreferences mPrefs;
        TitleView mTitleView;
        ListView listView;

        AdapterListView adapter;
        /**
         * Null until the first server response is parsed; the adapter and the click handler both
         * read it.
         */
        List<ItemQueryPush> listQP;
    }

     void init(Context mContext,PushInfoView mPushInfoView) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mPushInfoView = mPushInfoView;
        // This preferences file supplies member_token, member_id and registration_id for
        // httpQueryPush.
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData,Context.MODE_PRIVATE);

        httpUtil = new HttpApiUtil(variable.mContext);

        layout = new LayoutPushInfoView();
        layout.setView(variable);
        // initListener uses listView, so it must run after layout.setView.
        initListener();

        variable.mTitleView.setTitle(variable.mContext.getString(R.string.push_query_title),true);

        // The response arrives asynchronously in queryListener.
        httpQueryPush();

        AppApplication.logEvent("左選單","行動Q卡推播訊息","左選單_行動Q卡推播訊息_列表");
    }

    private void initListener(){
        variable.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The empty list shows a single placeholder row that has no item behind it
                if (position >= variable.listQP.size()) {
                    return;
                }
                final ItemQueryPush push = variable.listQP.get(position);

                AppApplication.logEvent("左選單","行動Q卡推播訊息","左選單_行動Q卡推播訊息_內容");
                // An empty type does nothing on tap. Type 0 shows the content in an alert dialog,
                // 1 opens the link in ActivityWeb, and 2 passes the whole item to
                // AppUtils.gotoPage; any other value is ignored.
                if(!"".equals(push.type)) {
                    switch (push.type){
                        case "0": {
                            new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, null, null, variable.mContext.getString(R.string.alert_title_push), push.content);
                        }
                        break;

                        case "1": {
                            Intent i = new Intent(variable.mContext, ActivityWeb.class);
                            i.putExtra("item_url", push.link);
                            variable.mContext.startActivity(i);
                        }
                        break;

                        case "2": {
                            AppUtils.gotoPage(variable.mContext, push);
                        }
                        break;

                        default:
                            break;
                    }
                }

            }
        });
    }

     /**
      * The owning PushInfoView calls these from its own onResume and onPause.
      */
     void onResume() {
        httpUtil.onResume(variable.mContext);
        variable.mTitleView.onResume();
    }

     void onPause() {
        variable.mTitleView.onPause();
    }

    /**
     * Puts the member token, member id, device token and device UUID into one object and
     * serialises it with Gson. AppUtils.UniqueId turns that into two strings, which are sent as
     * trnNum and trnData. Missing preference values are sent as empty strings.
     */
    private void httpQueryPush(){
        String jsonString;

        ItemResultMemberId itemRs = new ItemResultMemberId();
        itemRs.user_access_token = variable.mPrefs.getString("member_token","");
        itemRs.member_id = variable.mPrefs.getString("member_id","");
        itemRs.device_token = variable.mPrefs.getString("registration_id","");
        Utils utils = new Utils();
        itemRs.device_uuid = utils.getMacUUID(variable.mContext);

        AppUtils appUtils = new AppUtils();
        String gsonString = new Gson().toJson(itemRs);
        String[] uniqueId = appUtils.UniqueId(gsonString);

        RequestParams params = new RequestParams();
        params.put("trnNum", uniqueId[0]);
        params.put("trnData", uniqueId[1]);

        // The listener is set before the request is sent, so the response reaches queryListener.
        httpUtil.setOnHttpApiFinishListener(queryListener);
        jsonString = variable.mContext.getString(R.string.server_domain)+"api/member/queryPush.do";

        httpUtil.httpRequestParams(jsonString, params, true, false);
    }

    private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String response, ApiHttpClient apiClient) {
            AnalyzeJson analyze = new AnalyzeJson(variable.mContext,apiClient);

            variable.listQP = analyze.analyzeJsonQueryPush(response);

            // Only a non-null result attaches or refreshes the adapter.
            if(variable.listQP != null){
                // The first response creates and attaches the adapter. Later responses only notify
                // it, because the adapter reads variable.listQP directly.
                if(variable.adapter == null){
                    variable.adapter = new AdapterListView();
                    variable.listView.setAdapter(variable.adapter);
                }else{
                    variable.adapter.notifyDataSetChanged();
                }
            }
        }
    };

    class AdapterListView extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty list reports one row so the placeholder message can show: 0 items gives 1
            // row, 3 items gives 3 rows.
            if (variable.listQP.size() == 0) {
                return 1;
            } else {
                return variable.listQP.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the item; the click handler looks the item up in listQP
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse the passed convertView.
            AdapterListView.ViewHolder holder = new AdapterListView.ViewHolder();
            convertView = layout.setAdapterView(variable,holder);
            convertView.setTag(holder);

            // For the empty placeholder, every part except the text view is hidden, and the text
            // shows the empty message centred.
            if(variable.listQP.size() == 0) {
                holder.point.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);

                holder.context.setText(R.string.push_list_empty);
                holder.context.setGravity(Gravity.CENTER);
            }else{
                // The arrow is not set here; it depends on the link below.
                holder.point.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.VISIBLE);

                holder.context.setGravity(Gravity.LEFT);


                ItemQueryPush push = variable.listQP.get(position);
                // An item with no image falls back to the launcher icon, loaded through a resource
                // Uri.
                if("".equals(push.images)){
                    holder.image.setImageURI(AppUtils.resourceToUri(R.mipmap.ic_launcher));
                }else{
                    holder.image.setImageURI(push.images);
                }


                // The arrow shows only when the item has a link.
                if("".equals(push.link)){
                    holder.arrow.setVisibility(View.GONE);
                }else{
                    holder.arrow.setVisibility(View.VISIBLE);
                }
                // An is_read of "0" shows the content in bold and "1" shows it plain; any other
                // value leaves the inflated default.
                if("0".equals(push.is_read)){
                    holder.context.getPaint().setFakeBoldText(true);
                }
                if("1".equals(push.is_read)) {
                    holder.context.getPaint().setFakeBoldText(false);
                }
                holder.title.getPaint().setFakeBoldText(true);
                holder.title.setText(push.title);
                holder.context.setText(push.content);
                holder.time.setText(push.send_time);
            }

            return convertView;
        }

        /**
         * Filled by LayoutPushInfoView.setAdapterView from the views in the inflated row.
         */
        class ViewHolder {
            View point;
            SimpleDraweeView image;
            TextView title;
            TextView context;
            TextView time;
            View arrow;
        }
    }
}
