/*
 * Builds the point-event screen inside an ActionView and fills it from a server query. init
 * creates a shared ClassVariable, lets LayoutActionView add an EmptyView and a ListView to it,
 * attaches the item-click listener and then posts one query request. When queryListener gets the
 * response, it stores the parsed events in ClassVariable and shows either the list, through
 * AdapterListView, or the empty view. The order matters: the views must exist before the listener
 * is attached, and the list must be filled before any row is drawn or clicked.
 */
package com.garnelio.qsmem.object.record.point.action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.ItemPointEvent;
import com.garnelio.qsmem.domain.result.ItemResultUserToken;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InitActionView {

    //view物件
    private LayoutActionView layout;

    //變數
    private ClassVariable variable;

    //Init
    void init(Context mContext,ActionView mActionView){
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mActionView = mActionView;
        // The preferences file read here supplies the tokens for the request and the RateX scale
        // that LayoutActionView uses for row sizes.
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        layout = new LayoutActionView();
        // This must run before initListener, because setView is what creates mListView and
        // mEmptyView; without it the listener call would hit a null list.
        layout.setView(variable);

        initListener();
        // The query runs once per construction; nothing here repeats or refreshes it.
        httpQueryPointEvent();
    }

    //裝換畫面用的Listener
    private void initListener(){
        //ListView Item點擊後
        variable.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                AppApplication.sandView("消費記錄_點數記錄_點數活動_活動詳情");
                AppApplication.logEvent("消費記錄","點數記錄","消費記錄_點數記錄_點數活動_活動詳情");

                // The position indexes listPointEvent directly. Rows exist only after a response
                // has filled the list and attached the adapter, so a click always has a list to
                // read from.
                ItemPointEvent item = variable.listPointEvent.get(position);
                // Only a link that is exactly the empty string stops the web screen from opening;
                // any other value is passed on as item_url.
                if(!"".equals(item.link)){
                    Intent mIntent = new Intent(variable.mContext,ActivityWeb.class);
                    mIntent.putExtra("item_title",item.name);
                    mIntent.putExtra("item_url",item.link);
                    mIntent.putExtra("tag_position",4);
                    variable.mContext.startActivity(mIntent);
                }
            }
        });

    }

    //api→查詢
    private void httpQueryPointEvent(){
        HttpApiUtil httpApi = new HttpApiUtil(variable.mContext);
        ItemResultUserToken item = new ItemResultUserToken();
        // Both values fall back to an empty string when the key has never been stored.
        item.user_access_token = variable.mPrefs.getString("member_token", "");
        item.device_token = variable.mPrefs.getString("registration_id", "");
        item.device_uuid = new Utils().getMacUUID(variable.mContext);
        // The token item is serialized to JSON and passed to UniqueId; the first element of the
        // returned array is sent as trnNum and the second as trnData.
        String[] tmp = new AppUtils().UniqueId(new Gson().toJson(item));
        RequestParams params = new RequestParams();
        params.put("trnNum", tmp[0]);
        params.put("trnData", tmp[1]);
        // The listener is registered before the request is sent, so the response always reaches
        // queryListener.
        httpApi.setOnHttpApiFinishListener(queryListener);
        httpApi.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/pointEvent/query.do",params,true,false);

    }

    //api→查詢→接收
    private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String results,ApiHttpClient mHttp) {
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext,mHttp);
            // Each response replaces the whole list. A null or empty result takes the else branch
            // and shows the empty view.
            variable.listPointEvent = analyzeJson.analyzeJsonQueryPointEvent(results);
            if (variable.listPointEvent != null && variable.listPointEvent.size() != 0){
                variable.mEmptyView.setVisibility(View.GONE);
                variable.mListView.setVisibility(View.VISIBLE);
                // A new adapter is attached on each non-empty response, and it reads the list that
                // was just stored.
                variable.mListView.setAdapter(new AdapterListView());

            }else {
                variable.mEmptyView.setVisibility(View.VISIBLE);
                variable.mListView.setVisibility(View.GONE);
            }
        }
    };

    //變數宣告
    class ClassVariable{
        Context mContext;
        SharedPreferences mPrefs;
        ActionView mActionView;
        ListView mListView;
        EmptyView mEmptyView;
        List<ItemPointEvent> listPointEvent;
        /**
         * Row tag backgrounds, picked by the event's numeric color minus one: "1" selects the
         * first entry and "5" the last.
         */
        int[] types = new int[]{R.mipmap.tag_flag_1_pink,R.mipmap.tag_flag_4_blue,R.mipmap.tag_flag_3_red,R.mipmap.tag_flag_2_yellow,R.mipmap.tag_flag_1_green};
    }
    
    //listview的adapter
    class AdapterListView extends BaseAdapter{

        @Override
        public int getCount() {
            // The count is read live from listPointEvent, which is non-empty whenever this adapter
            // is attached.
            return variable.listPointEvent.size();
        }

        @Override
        public Object getItem(int i) {
            return  i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            ViewHolder holder;
            View view = v;
            if (view == null) {
                holder = new ViewHolder();
                // A new row is inflated only when there is no recycled view. Its holder is stored
                // in the tag so that recycled rows skip the findViewById lookups.
                view = layout.setAdapterView(variable,holder);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();

            }


            ItemPointEvent item = variable.listPointEvent.get(i);

            // The start and end times are parsed with date_format3, then printed with date_format2
            // and joined by receipt_date_format. If parsing fails, the time text is cleared.
            String mDateFormat = variable.mContext.getString(R.string.date_format3);
            SimpleDateFormat formatter = new SimpleDateFormat(mDateFormat);
            try {
                Date strat = formatter.parse(item.start_time);
                Date end = formatter.parse(item.end_time);

                mDateFormat = variable.mContext.getString(R.string.date_format2);
                String mDateFormat2 = variable.mContext.getString(R.string.receipt_date_format);
                formatter = new SimpleDateFormat(mDateFormat);
                holder.time.setText(String.format(mDateFormat2, formatter.format(strat), formatter.format(end)));

            } catch (Exception e) {
                holder.time.setText("");
                e.printStackTrace();
            }

            // Fresco's SimpleDraweeView loads the image from the event's images string.
            holder.image.setImageURI(item.images);

            try {
                // A color of "3" gives index 2, so the third entry of types is used. A non-numeric
                // color throws NumberFormatException, and "0" or "6" throws an index exception;
                // both are caught below and fall back to the first entry.
                holder.typeLayout.setBackgroundResource(variable.types[Integer.valueOf(item.color)-1]);
            }catch (Exception e){
                holder.typeLayout.setBackgroundResource(variable.types[0]);
            }

            // The category text goes in the tag area whose background was set above.
            holder.type.setText(item.category);



            return view;
        }

        //ViewHolder
        class ViewHolder{
            RelativeLayout typeLayout;
            AutoResizeTextView type;
            AutoResizeTextView time;
            SimpleDraweeView image;
        }
    }
}
