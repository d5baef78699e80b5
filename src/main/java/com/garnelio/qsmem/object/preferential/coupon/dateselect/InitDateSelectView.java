/*
 * Drives the date-selection screen for a purchase-gift coupon. init builds the shared
 * ClassVariable, lets LayoutDateSelectView create the views into it, then wires grid clicks.
 * setCouponId has to follow: it stores the coupon, picks the note text and sends the invoice
 * request. The response listener turns invoice times into millisecond strings in listDate and
 * attaches AdapterDateList, and tapping a date opens ActivityGiftChange with that date and the
 * coupon.
 */
package com.garnelio.qsmem.object.preferential.coupon.dateselect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.object.gridview.ScrollGridView;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityGiftChange;
import com.garnelio.qsmem.domain.ItemGiftInvoice;
import com.garnelio.qsmem.domain.ItemPurchaseGift;
import com.garnelio.qsmem.domain.result.ItemResultGiftInvoice;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class InitDateSelectView
{
    /**
     * Holds the state shared between this class and LayoutDateSelectView: the layout fills the
     * view fields, and this class fills the coupon and the date list.
     */
    class ClassVariable
    {
        Context mContext;
        DateSelectView mDateSelectView;
        SharedPreferences mPrefs;

        LinearLayout content, stepLayout;
        String[] steps;
        ScrollGridView dateGridView;
        ItemPurchaseGift itemPG;
        String[] listDate;//可更換日期
        TextView text2;
    }

    private ClassVariable variable;
    private LayoutDateSelectView layout;

    void init(Context context, DateSelectView dateSelectView)
    {
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mDateSelectView = dateSelectView;
        variable.steps = variable.mContext.getResources().getStringArray(R.array.receipt_change_step);
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        // setView creates dateGridView and text2, so it must run before initListener and before
        // setCouponId touches those fields.
        layout = new LayoutDateSelectView();
        layout.setView(variable);
        initListener();
        AppApplication.logEvent("消費記錄", "優惠兌換", "消費記錄_優惠兌換_兌換流程");
    }

    private void initListener()
    {
        // Clicks only arrive once the response listener has set an adapter, so listDate is filled
        // by then and position indexes it directly.
        variable.dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
            {
                Intent intent = new Intent(variable.mContext, ActivityGiftChange.class);
                // The extra is the millisecond time as a string, not the formatted date shown in
                // the cell.
                intent.putExtra("date_item", variable.listDate[position]);
                intent.putExtra("coupon_data", variable.itemPG);
                variable.mContext.startActivity(intent);
            }
        });
    }

    private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener()
    {
        @Override
        public void onFinish(String response, ApiHttpClient apiHttpClient)
        {
            AnalyzeJson json = new AnalyzeJson(variable.mContext, apiHttpClient);
            List<ItemGiftInvoice> items = json.analyzeJsonQurchaseGiftInvoice(response);
            // A null list means the request failed, and the else branch shows the server message
            // and closes the screen.
            if (items != null) {
                // Collects times as comma-separated milliseconds, e.g. times 1000 and 2000 give
                // "1000,2000," before the trailing comma is cut.
                String dataString = "";
                for (int i = 0; i < items.size(); i++) {
                    ItemGiftInvoice item = items.get(i);
                    String format = variable.mContext.getString(R.string.date_format2);
                    SimpleDateFormat mFormat = new SimpleDateFormat(format);
                    try {
                        Date date = mFormat.parse(item.transaction_datetime);
                        // Skips a value whose digits already occur in dataString, so a repeated
                        // transaction time appears once.
                        if (!dataString.contains(String.valueOf(date.getTime()))) {
                            dataString += date.getTime() + ",";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Needed because cutting the last character of an empty string would throw; the
                // empty array gives the adapter a count of zero.
                if (dataString.isEmpty()) {
                    variable.listDate = new String[0];
                } else {
                    dataString = dataString.substring(0, dataString.length() - 1);
                    variable.listDate = dataString.split(",");
                }
                // Sorts the strings by their characters, and the adapter is built afterward so it
                // reads the final order.
                Arrays.sort(variable.listDate);
                variable.dateGridView.setAdapter(new AdapterDateList());
            } else {
                AlertDialog mAlertDialog = new AlertDialog();
                mAlertDialog.showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener()
                {
                    @Override
                    public void onClick(Dialog dialog)
                    {
                        dialog.dismiss();
                        ((Activity) variable.mContext).finish();
                    }
                }, null, null, variable.mContext.getString(R.string.alert_title_system), json.getValue("message"));
            }
        }
    };

    private void httpQurchaseGiftInvoice()
    {
        HttpApiUtil mHttpApiUtil = new HttpApiUtil(variable.mContext);
        ItemResultGiftInvoice itemComment = new ItemResultGiftInvoice();
        itemComment.user_access_token = variable.mPrefs.getString("member_token", "");
        itemComment.device_token = variable.mPrefs.getString("registration_id", "");
        // Reads itemPG, so setCouponId must store the coupon before calling this.
        itemComment.purchase_gift_event_id = variable.itemPG.id;
        itemComment.device_uuid = new Utils().getMacUUID(variable.mContext);

        String resultTemp = (new Gson()).toJson(itemComment);
        // The Gson JSON of the request is passed to UniqueId; its first element goes out as trnNum
        // and its second as trnData.
        String keys[] = (new AppUtils()).UniqueId(resultTemp);

        RequestParams params = new RequestParams();
        params.put("trnNum", keys[0]);
        params.put("trnData", keys[1]);
        //<~setting
        mHttpApiUtil.setOnHttpApiFinishListener(queryListener);
        //<~connect
        mHttpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/bonus/purchaseGiftInvoice.do", params, true, false);
    }

    void setCouponId(ItemPurchaseGift itemPG)
    {
        this.variable.itemPG = itemPG;
        // Categories "0" and "1" pick different note texts; any other value leaves text2 empty,
        // since the layout gives it no text.
        if ("0".equals(variable.itemPG.category)) {
            variable.text2.setText(R.string.record_coupon_text2_2);
        }
        if ("1".equals(variable.itemPG.category)) {
            variable.text2.setText(R.string.record_coupon_text2);
        }
        httpQurchaseGiftInvoice();
    }

    /**
     * 可更換日期
     */
    class AdapterDateList extends BaseAdapter
    {
        /**
         * Read on each call, so the adapter must only be attached after listDate is assigned.
         */
        @Override
        public int getCount()
        {
            return variable.listDate.length;
        }

        /**
         * Returns the position rather than a date; the click listener indexes listDate instead.
         */
        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // A new cell is built by the layout and its holder kept in the tag, while a recycled
            // cell reuses the holder's TextView.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layout.setAdapterView(variable, viewHolder);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Date mDate = new Date();
            // Turns the stored millisecond string back into a Date and formats it with the same
            // date_format2 pattern used for parsing, so a response time shows in that pattern
            // again.
            mDate.setTime(Long.valueOf(variable.listDate[position]));
            String format = variable.mContext.getString(R.string.date_format2);
            SimpleDateFormat mFormat = new SimpleDateFormat(format);
            viewHolder.date.setText(mFormat.format(mDate));
            return convertView;
        }

        class ViewHolder
        {
            TextView date;
        }
    }
}
