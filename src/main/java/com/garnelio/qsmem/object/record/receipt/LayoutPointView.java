/*
 * Builds the receipt-record layout into a vertical PointView and records each view in
 * InitPointView.ClassVariable. setView first adds the DateView at the top and then a
 * RelativeLayout that fills the remaining space. That RelativeLayout holds the EmptyView, the
 * ListView and a bottom-right column of two square buttons. setAdapterView inflates one receipt
 * row and binds its views into the adapter's ViewHolder. Margins and button sizes scale with the
 * stored RateX preference, which falls back to 0.
 */
package com.garnelio.qsmem.object.record.receipt;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.record.receipt.date.DateView;

public class LayoutPointView {

    //設定layout
    void setView(InitPointView.ClassVariable mVariable){
        mVariable.mPointView.setOrientation(LinearLayout.VERTICAL);
        // The date bar is added before the content area so that it sits at the top of the vertical
        // PointView.
        setDayLayout(mVariable);

        RelativeLayout mLayout = new RelativeLayout(mVariable.mContext);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mVariable.mPointView.addView(mLayout, layoutParams7);

        mVariable.mEmptyView = new EmptyView(mVariable.mContext);
        layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // In the RelativeLayout, later children are drawn on top: the list covers the empty view,
        // and the button column added last floats above the list.
        mLayout.addView(mVariable.mEmptyView,layoutParams7);
        mVariable.mEmptyView.setText(mVariable.mContext.getString(R.string.record_receipt_empty));
        mVariable.mEmptyView.setVisibility(View.GONE);

        mVariable.mListView = new ListView(mVariable.mContext);
        layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLayout.addView(mVariable.mListView,layoutParams7);
        mVariable.mListView.setDivider(null);
        mVariable.mListView.setPadding(0, 0,0, Utils.convertDpToPixel(10, mVariable.mContext));

        mVariable.buttonL = new LinearLayout(mVariable.mContext);
        RelativeLayout.LayoutParams layoutParams13 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Every margin is 5 units of RateX; with a RateX of 2 the button column sits 10 px from
        // the bottom-right corner.
        layoutParams13.setMargins((int) (mVariable.mPrefs.getFloat(SetResolution.RateX, 0L)*5), (int) (mVariable.mPrefs.getFloat(SetResolution.RateX, 0L)*5), (int) (mVariable.mPrefs.getFloat(SetResolution.RateX, 0L)*5), (int) (mVariable.mPrefs.getFloat(SetResolution.RateX, 0L)*5));
        layoutParams13.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams13.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLayout.addView(mVariable.buttonL,layoutParams13);
        mVariable.buttonL.setOrientation(LinearLayout.VERTICAL);

        mVariable.exchangeGift = new Button(mVariable.mContext);
        // Each button is a square of 60 units of RateX, so 120 px at a RateX of 2. The exchange
        // button goes above the add button in the vertical column.
        LinearLayout.LayoutParams layoutParams33 = new LinearLayout.LayoutParams((int) (mVariable.mPrefs.getFloat(SetResolution.RateX, 0L) * 60), (int) (mVariable.mPrefs.getFloat(SetResolution.RateX, 0L) * 60));
        mVariable.buttonL.addView(mVariable.exchangeGift, layoutParams33);
        mVariable.exchangeGift.setBackgroundResource(R.mipmap.icon_exchangegift);

        mVariable.addMore = new Button(mVariable.mContext);
        layoutParams33 = new LinearLayout.LayoutParams((int) (mVariable.mPrefs.getFloat(SetResolution.RateX, 0L) * 60), (int) (mVariable.mPrefs.getFloat(SetResolution.RateX, 0L) * 60));
        mVariable.buttonL.addView(mVariable.addMore, layoutParams33);
        mVariable.addMore.setBackgroundResource(R.mipmap.btn_addmore_receipt);

    }

    //選擇日期layout
    private void setDayLayout(InitPointView.ClassVariable mVariable){
        mVariable.mDateView = new DateView(mVariable.mContext);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams7.setMargins(0, (int) (mVariable.mPrefs.getFloat(SetResolution.RateX, 0L)*5), 0, 0);
        mVariable.mPointView.addView(mVariable.mDateView,layoutParams7);
        mVariable.mDateView.setPayType("all");
    }

    //ListView的itemView
    View setAdapterView(InitPointView.ClassVariable mVariable,InitPointView.AdapterListView.ViewHolder holder){
        // The row is inflated with no parent, and its views are stored in the holder so that
        // getView can reuse them for recycled rows.
        View view = View.inflate(mVariable.mContext, R.layout.adapter_point_item, null);

        holder.date = (TextView) view.findViewById(R.id.adapter_point_date);
        holder.number = (TextView) view.findViewById(R.id.adapter_point_number);
        holder.money = (TextView) view.findViewById(R.id.adapter_point_monry);
        holder.store = (TextView) view.findViewById(R.id.adapter_point_store);
        holder.reachmoney = view.findViewById(R.id.adapter_item_icon_reachmoney);
        holder.returngift = view.findViewById(R.id.adapter_item_icon_returngift);
        holder.layoutIcon = (LinearLayout) view.findViewById(R.id.adapter_item_icon_layout);
        holder.line = view.findViewById(R.id.adapter_line);

        LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.adapter_point_item_layout);

        return view;
    }
}
