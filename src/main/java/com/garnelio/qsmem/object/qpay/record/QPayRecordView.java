/*
 * Adds behaviour to the record screen built by the parent class; the constructors build the layout
 * and then attach listeners, in that order, because the buttons, date view and list exist only
 * after super.init. Receipts arrive through the date view's callback, which stores them in
 * listReceipt and switches between the list and the empty message. The inner adapter and the
 * item-click handler both read that same field. The hosting screen passes its Fragment through
 * setFragment and forwards onActivityResult, so the date view can receive results.
 */
package com.garnelio.qsmem.object.qpay.record;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.domain.ItemReceipt;
import com.garnelio.qsmem.domain.ItemTenderContent;
import com.garnelio.qsmem.domain.ItemTenderInfo;
import com.garnelio.qsmem.object.popup.qpay.record.PopupRecordDetial;
import com.garnelio.qsmem.object.record.receipt.date.InitDateView;

import java.util.List;

public class QPayRecordView extends LayoutHolder {

    Fragment mFragment;

    private AdapterListView adapter;
    /**
     * Replaced as a whole on every date-view callback; the adapter and the click handler index
     * into whichever list was stored last.
     */
    private List<ItemReceipt> listReceipt;

    public QPayRecordView(Context context) {
        super(context);
        init(context);
    }

    public QPayRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Overrides the parent's init, and calling super first matters because initListener touches
     * views that super.init creates.
     */
    public void init(Context context) {
        super.init(context);
        initListener();
    }

    public void setFragment(Fragment f) {
        mFragment = f;
        mDateView.setFragment(mFragment);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mDateView.onActivityResult(requestCode, resultCode, data);

    }

    private void initListener() {
        // Logs the analytics view and event, then opens ActivityPreferential with tag_type 1.
        exchangeGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityPreferential.class);
                intent.putExtra("tag_type", 1);
                AppApplication.sandView("消費記錄_QPay_優惠兌換");
                AppApplication.logEvent("消費記錄", "QPay", "消費記錄_QPay_優惠兌換");
                mContext.startActivity(intent);
            }
        });

        addMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs analytics, then opens ActivityCode with goto_qrcode set to true.
                AppApplication.sandView("消費記錄_QPay_發票補登");
                AppApplication.logEvent("消費記錄", "QPay", "消費記錄_QPay_發票補登");
                Intent intent = new Intent(mContext, ActivityCode.class);
                intent.putExtra("goto_qrcode", true);
                mContext.startActivity(intent);
            }
        });

        mDateView.setOnReturnReceiptDataListener(new InitDateView.OnReturnReceiptDataListener() {
            @Override
            public void onData(List<ItemReceipt> list) {
                listReceipt = list;
                // A null or empty result shows the empty message instead of the list.
                if (listReceipt == null || listReceipt.size() == 0) {
                    mListView.setVisibility(GONE);
                    mEmptyView.setVisibility(VISIBLE);
                } else {
                    mListView.setVisibility(VISIBLE);
                    mEmptyView.setVisibility(GONE);
                    // The adapter is created on the first non-empty result; later results only
                    // notify it, which is enough because getCount and getView read listReceipt
                    // directly rather than a copy.
                    if (adapter == null) {
                        adapter = new AdapterListView();
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Position maps straight to the listReceipt index because the list has no header
                // views.
                ItemReceipt mItem = listReceipt.get(position);
                PopupRecordDetial popUp = new PopupRecordDetial(mContext, v);
                popUp.show(mItem);
            }
        });
    }

    class AdapterListView extends BaseAdapter {

        @Override
        public int getCount() {
            return listReceipt.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the receipt; callers must look the receipt up in
            // listReceipt.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a new row only when none can be recycled; recycled rows carry their holder
            // in the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = setAdapterView(holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ItemReceipt mItem = listReceipt.get(position);
            holder.date.setText(mItem.transaction_datetime);
            holder.store.setText(mItem.brand_name);
            holder.number.setText(mItem.receipt_number);
            // Cleared first so a recycled row never keeps the previous receipt's amount when this
            // one has no QPay entry.
            holder.money.setText("");
            try {
                // Scans every tender entry for the key "QPay"; if several match, the last one's
                // value is shown. Any exception, such as a null tender list, is swallowed and the
                // amount stays blank.
                for (int i = 0; i < mItem.tender_info.size(); i++) {
                    ItemTenderInfo info = mItem.tender_info.get(i);
                    for (int j = 0; j < info.tender_content.size(); j++) {
                        ItemTenderContent content = info.tender_content.get(j);
                        if ("QPay".equals(content.key)) {
                            String format = mContext.getString(R.string.receipt_money_format);
                            holder.money.setText(String.format(format, content.value));
                        }
                    }
                }
            } catch (Exception mE) {
            }
            // The icon row is hidden first and shown if either flag is set; e.g. reachmoney false
            // and returngift true shows the row with only the return-gift icon.
            holder.layoutIcon.setVisibility(GONE);
            if (mItem.reachmoney) {
                holder.reachmoney.setVisibility(VISIBLE);
                holder.layoutIcon.setVisibility(VISIBLE);
            } else {
                holder.reachmoney.setVisibility(GONE);
            }

            if (mItem.returngift) {
                holder.returngift.setVisibility(VISIBLE);
                holder.layoutIcon.setVisibility(VISIBLE);
            } else {
                holder.returngift.setVisibility(GONE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView date, number, money, store;
            View returngift, reachmoney;
            LinearLayout layoutIcon;
        }
    }

}
