/*
 * Binds a JSONArray of game prize-record entries to list rows, each with a title, draw and prize
 * times, a cost line, a nested ListView of gifts and an optional action button. getView builds a
 * fresh AdapterGameRecordDetailGift for the entry's gifts array on every bind. It then calls
 * setListViewHeight, which gives the inner list a fixed height equal to all of its rows stacked.
 * The button's label and visibility come from btn_enabled and btn_msg, and its click records
 * analytics through AppApplication and opens ActivityFolder on a tab chosen by btn_page.
 */
package com.garnelio.qsmem.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFolder;

import org.json.JSONArray;
import org.json.JSONException;

public class AdapterGameRecordDetail extends BaseAdapter{
    private JSONArray ElementsData;
    private int indentionBase;
    private String pointId;
    private LayoutInflater inflater;
    private Context mContext;


    public AdapterGameRecordDetail(Context context,
                         JSONArray objects,
                         LayoutInflater inflater) {
        ElementsData = objects;
        this.inflater = inflater;
        this.indentionBase = 100;
        mContext = context;
    }

    @Override
    public int getCount() {
        return ElementsData.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry object, or an empty String when the element is missing or not an
        // object.
        try {
            return ElementsData.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Defaults survive any missing key. gifts starts as an empty array, so an entry that fails
        // before reaching gifts gives the inner list no rows and only its padding as height.
        String id = "";
        String status = "";
        String title = "";
        String time = "";
        String invoice = "";
        String useBonus = "";
        String getTime = "";
        String activeKind = "";
        JSONArray gifts = new JSONArray();
        String btnEnabled = "";
        String btnMsg = "";
        String btnPage = "";

        try {
            id = ElementsData.getJSONObject(position).getString("id");
            status = ElementsData.getJSONObject(position).getString("status");
            title = ElementsData.getJSONObject(position).getString("title");
            time = ElementsData.getJSONObject(position).getString("time");
            invoice = ElementsData.getJSONObject(position).getString("invoice");
            useBonus = ElementsData.getJSONObject(position).getString("use_bonus");
            getTime = ElementsData.getJSONObject(position).getString("get_time");
            activeKind = ElementsData.getJSONObject(position).getString("active_kind");

            gifts = ElementsData.getJSONObject(position).getJSONArray("gifts");
            btnEnabled = ElementsData.getJSONObject(position).getString("btn_enabled");
            btnMsg = ElementsData.getJSONObject(position).getString("btn_msg");
            btnPage = ElementsData.getJSONObject(position).getString("btn_page");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Child views are looked up only for a newly inflated row; a recycled row reuses the
        // holder stored in its tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_game_record_detail, null);

            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txtInvoice = (TextView) convertView.findViewById(R.id.txt_invoice);
            holder.txtGetTime = (TextView) convertView.findViewById(R.id.txt_gettime);
            holder.lvGift = (ListView) convertView.findViewById(R.id.lv_gift);
            holder.btnGotoCoupon = (Button) convertView.findViewById(R.id.btn_gotocoupon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.id = id;
        holder.txtTitle.setText(title);
        holder.txtTime.setText("抽獎時間：" + time);
        holder.txtGetTime.setText("中獎時間：" + getTime);

        // active_kind "1" shows the bonus points deducted from use_bonus; any other value shows
        // the invoice field.
        if (activeKind.equals("1")) {
            holder.txtInvoice.setText("遊戲點數： 扣" +useBonus+"點");
        } else {
            holder.txtInvoice.setText("遊戲發票： " + invoice);
        }

        // The inner adapter is rebuilt on every bind with an inflater from the system service,
        // replacing the one a recycled row held for its previous entry.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AdapterGameRecordDetailGift adapterGameRecordDetailGift = new AdapterGameRecordDetailGift(mContext, gifts, inflater);
        holder.lvGift.setAdapter(adapterGameRecordDetailGift);

        // Must come after setAdapter, because setListViewHeight measures through the list's
        // adapter and returns early when none is set; the 0 adds no extra height per row.
        setListViewHeight(holder.lvGift, 0);

        // Only "1" shows the button; otherwise it is hidden, though the listener below is still
        // attached.
        if (btnEnabled.equals("1")) {
            holder.btnGotoCoupon.setVisibility(View.VISIBLE);
            holder.btnGotoCoupon.setText(btnMsg);
        } else {
            holder.btnGotoCoupon.setVisibility(View.GONE);
        }



        // btnPage is copied into a final local so the listener keeps this bind's value. "1" to "4"
        // map to tag_type 0 to 3, and any other value makes the click only record analytics.
        final ViewHolder clickHolder = holder;
        final String finalBtnPage = btnPage;
        holder.btnGotoCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.sandView("抽獎遊戲_遊戲列表_" + clickHolder.id);
                AppApplication.sandView("抽獎遊戲_抽獎遊戲_" + clickHolder.id + "_遊戲中獎記錄_前往查看");

                AppApplication.logEvent("抽獎遊戲","遊戲列表",clickHolder.id);
                AppApplication.logEvent("抽獎遊戲","抽獎遊戲_" + clickHolder.id,"遊戲中獎記錄_前往查看");

                if (finalBtnPage.equals("1")) {
                    Intent intent = new Intent(mContext, ActivityFolder.class);
                    intent.putExtra("tag_type", 0);
                    mContext.startActivity(intent);
                } else if (finalBtnPage.equals("2")) {
                    Intent intent = new Intent(mContext, ActivityFolder.class);
                    intent.putExtra("tag_type", 1);
                    mContext.startActivity(intent);
                } else if (finalBtnPage.equals("3")) {
                    Intent intent = new Intent(mContext, ActivityFolder.class);
                    intent.putExtra("tag_type", 2);
                    mContext.startActivity(intent);
                } else if (finalBtnPage.equals("4")) {
                    Intent intent = new Intent(mContext, ActivityFolder.class);
                    intent.putExtra("tag_type", 3);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }


    /**
     * Sizes listView to the sum of its rows' measured heights, each plus height, plus one divider
     * between each pair of rows and the top and bottom padding. measure(0, 0) passes UNSPECIFIED
     * in both dimensions, so each row reports its natural size. height is unboxed and must not be
     * null. Example: 3 rows of 40 px, height 0, a 2 px divider and no padding give 120 + 4 = 124
     * px; with no rows the divider count clamps to zero and only the padding remains.
     */
    public static void setListViewHeight(ListView listView, Integer height) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter build a fresh row for each item just for
            // measuring.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += (listItem.getMeasuredHeight() + height); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1)) + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);

        listView.invalidate();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }


    /**
     * Child views cached per row at inflation, plus the bound entry's id used by the button's
     * analytics.
     */
    static class ViewHolder{
        TextView txtTitle;
        TextView txtTime;
        TextView txtInvoice;
        TextView txtGetTime;
        ListView lvGift;
        Button btnGotoCoupon;

        String id;


    }
}
