/*
 * Runs the receipt-record screen inside a PointView: a DateView at the top supplies receipt lists,
 * a ListView shows them, and two floating buttons open the exchange and add-receipt screens. init
 * builds the views through LayoutPointView and then attaches the listeners. After that, each list
 * coming back from DateView either refreshes the adapter or shows the empty view. The host must
 * pass in its Fragment through setFragment, because both DateView and the add button rely on it,
 * and it must forward activity results so that DateView receives them.
 */
package com.garnelio.qsmem.object.record.receipt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.domain.ItemReceipt;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.popup.receipt.PopupReceipt;
import com.garnelio.qsmem.object.record.receipt.date.DateView;
import com.garnelio.qsmem.utils.AppUtils;

import java.util.List;

public class InitPointView {

    //view物件
    private LayoutPointView layout;

    //變數
    private ClassVariable variable;

    //Init
    void init(Context mContext, PointView mPointView){
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mPointView = mPointView;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        layout = new LayoutPointView();
        // setView creates mDateView, mListView and both buttons, so it must come before
        // initListener, which attaches listeners to all of them.
        layout.setView(variable);

        initListener();
    }


    //裝換畫面用的Listener
    private void initListener(){
        //呼叫日期選擇器後，日期確定時
        variable.mDateView.setOnReturnReceiptDataListener(listReceipt -> {
            // DateView calls this each time a date choice produces results. The adapter reads
            // variable.listReceipt directly, so swapping the reference and then calling
            // notifyDataSetChanged is enough to redraw the rows.
            variable.listReceipt = listReceipt;

            if (variable.listReceipt != null && variable.listReceipt.size() != 0){
                variable.listReceipt = listReceipt;

                // The adapter is created and attached only once; later lists reuse it.
                if (variable.adapter == null){
                    variable.adapter = new AdapterListView();
                    variable.mListView.setAdapter(variable.adapter);
                }else {
                    variable.adapter.notifyDataSetChanged();
                }
                variable.mListView.setVisibility(View.VISIBLE);
                variable.mEmptyView.setVisibility(View.GONE);

            }else {
                variable.mListView.setVisibility(View.GONE);
                variable.mEmptyView.setVisibility(View.VISIBLE);

            }


        });

        //ListView Item點擊後
        variable.mListView.setOnItemClickListener((adapterView, view, i, l) -> {

            // The tapped receipt, taken from the current list at that position, is shown in a
            // popup attached to the PointView.
            new PopupReceipt(variable.mContext,variable.mPointView).show(variable.listReceipt.get(i));

        });

        //exchangeGift
        variable.exchangeGift.setOnClickListener(view -> {

            Intent mIntent = new Intent(variable.mContext,ActivityPreferential.class);
            mIntent.putExtra("tag_type",1);
            AppApplication.logEvent("消費記錄","發票記錄","消費記錄_發票記錄_優惠兌換");
            variable.mContext.startActivity(mIntent);

        });

        //addMore
        variable.addMore.setOnClickListener(view -> {

            AppApplication.sandView("消費記錄_發票記錄_發票補登");
            AppApplication.logEvent("消費記錄","發票記錄","消費記錄_發票記錄_發票補登");

            Intent mIntent = new Intent(variable.mContext,ActivityCode.class);
            mIntent.putExtra("goto_qrcode",true);
            // This is started through the Fragment, not the Context, so the result returns to the
            // fragment; it needs setFragment to have been called before the tap.
            variable.mFragment.startActivity(mIntent);

        });

        //ListView滑動時判斷的Listener
        variable.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The button is updated only when scrolling stops. It is hidden when both AppUtils
                // checks pass for the list and shown again in every other case.
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == i) {
                    if (AppUtils.isListViewReachBottomEdge(absListView) && AppUtils.listViewCanScroll(variable.mListView)) {

                        variable.addMore.setVisibility(View.GONE);

                    }else {

                        variable.addMore.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });


    }

    //Fragment
    void setFragment(Fragment mFragment){
        variable.mFragment = mFragment;
        // The same Fragment is also passed to DateView, which needs it for its own date picking.
        variable.mDateView.setFragment(mFragment);

    }

    //對fragment中的activity返回值
    void onActivityResult(int requestCode, int resultCode, Intent data){
        // Activity results are passed only to DateView; this class does not handle them itself.
        variable.mDateView.onActivityResult(requestCode,resultCode,data);
    }


    //變數宣告
    class ClassVariable{
        Context mContext;
        SharedPreferences mPrefs;
        PointView mPointView;
        DateView mDateView;
        LinearLayout buttonL;
        Button exchangeGift;
        Button addMore;
        ListView mListView;
        EmptyView mEmptyView;
        Fragment mFragment;
        List<ItemReceipt> listReceipt;
        AdapterListView adapter;
    }

    //listview的adapter
    class AdapterListView extends BaseAdapter{

        @Override
        public int getCount() {
            return variable.listReceipt.size();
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
                view = layout.setAdapterView(variable,holder);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();

            }

            ItemReceipt item = variable.listReceipt.get(i);

            // Keeps only the text before the first space. "2020-01-01 10:00" becomes "2020-01-01",
            // and because the field is overwritten, later redraws of the same row get the same
            // result.
            item.transaction_datetime = item.transaction_datetime.split(" ")[0];

            holder.date.setText(item.transaction_datetime);
            holder.store.setText(item.brand_name);
            holder.number.setText(item.receipt_number);
            String mString =  variable.mContext.getString(R.string.receipt_money_format);
            // The amount is placed into the receipt_money_format string resource.
            holder.money.setText(String.format(mString, item.consumption_amount));

            if (item.reachmoney){
                holder.reachmoney.setVisibility(View.VISIBLE);
            }else {
                holder.reachmoney.setVisibility(View.GONE);
            }

            if (item.returngift){
                holder.returngift.setVisibility(View.VISIBLE);

            }else {
                holder.returngift.setVisibility(View.GONE);
            }


            // The divider line and the icon row appear only when at least one of the two flags is
            // set.
            if (!item.reachmoney && !item.returngift){

                holder.line.setVisibility(View.GONE);
                holder.layoutIcon.setVisibility(View.GONE);

            }else {
                holder.line.setVisibility(View.VISIBLE);
                holder.layoutIcon.setVisibility(View.VISIBLE);

            }

            return view;
        }

        //ViewHolder
        class ViewHolder{
            TextView date;
            TextView store;
            TextView number;
            TextView money;
            View reachmoney;
            View returngift;
            LinearLayout layoutIcon;
            View line;
        }
    }

}
