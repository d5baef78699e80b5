/*
 * Lets the user pick one of three wallet card types and hands the choice to the pay screen.
 * onCreate fills mData with three fixed labels and gives the list to the inner ListAdapter, which
 * inflates one row per label. Tapping a row maps its position to a pay code, starts
 * ActivityQWalletPay with that code and go_home set to false, then closes this screen. onResume
 * and onPause forward to the title view.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 切換卡種介面
 */

public class ActivityQWalletChange extends BaseActivity {
    private TitleView mTitleView;
    private Activity mActivity;
    /**
     * Row labels. The click handler depends on their order, because it turns positions 0, 1 and 2
     * into B3, B4 and B5.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private RecyclerView recycler_view;
    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_q_wallet_change);
        mTitleView = (TitleView) findViewById(R.id.qwallet_title);
        mTitleView.setTitle(mActivity.getString(R.string.qwallet_change), false);
        mData.add("多紅包"); // B3
        mData.add("多金包"); // B4
        mData.add("多利包"); // B5
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListAdapter(mData);
        recycler_view.setAdapter(adapter);

        AppApplication.logEvent("QWallet", "QWallet切換", "QWallet切換");
    }

    /**
     * The constructor keeps the activity's own list rather than a copy, so the labels added in
     * onCreate before setAdapter are what fill the rows.
     */
    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        private List<String> mData;

        ListAdapter(List<String> mData) {
            this.mData = mData;
        }

        @NonNull
        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View mCell = inflater.inflate(R.layout.adapter_list_item, parent, false);
            return new ViewHolder(mCell);
        }

        @Override
        public void onBindViewHolder(@NonNull ListAdapter.ViewHolder holder, int position) {
            holder.txtItem.setText(mData.get(position));
            holder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ActivityQWalletPay.class);
                    // The row position picks the code: tapping the second row (position 1) sends
                    // pay_code B4. A position past 2 would send no pay_code extra at all.
                    if (position == 0) {
                        intent.putExtra("pay_code", "B3");
                    }
                    if (position == 1) {
                        intent.putExtra("pay_code", "B4");
                    }
                    if (position == 2) {
                        intent.putExtra("pay_code", "B5");
                    }
                    intent.putExtra("go_home", false);
                    mActivity.startActivity(intent);
                    // Finishing here removes the chooser from the back stack, so going back from
                    // the pay screen does not return to it.
                    mActivity.finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView txtItem;
            private View viewItem;
            private RelativeLayout mItemView;

            ViewHolder(View itemView) {
                super(itemView);
                txtItem = (TextView) itemView.findViewById(R.id.txtItem);
                viewItem = itemView.findViewById(R.id.viewItem);
                mItemView = (RelativeLayout) itemView.findViewById(R.id.recycle_view_item);
                // The viewItem part of the shared row layout is hidden on every row of this list.
                viewItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwarding keeps the title view's own resume and pause work in step with the activity's
     * lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTitleView.onPause();
    }
}
