/*
 * Shows a transfer record screen with a two-button toggle over a list. onCreate builds a ListView
 * in code inside the date layout, attaches a fixed three-row adapter and starts in the transfer
 * state. The two buttons switch between the transfer and get states; each state restyles both
 * buttons, disables the active one and shows or hides the hint text. Rows are inflated from
 * adapter_transfer_record and reused through a ViewHolder kept in the row's tag.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemRecord;
import com.garnelio.qsmem.object.qwallet.record.date.QWalletDateView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

import java.util.List;

public class ActivityTransferRecord extends BaseActivity {

    private Activity mActivity;
    private SharedPreferences mPrefs;
    private LinearLayout dateInfoLayout;
    private QWalletDateView mDateView;
    private ListView mListView;
    private Button transferBtn, getBtn;
    private TextView hintText;
    private TitleView mTitleView;
    /**
     * Holds the list adapter; it is created only after setDisCountRecordLayout has created
     * mListView.
     */
    private AdapterListView adapter;
    private List<ItemRecord> listReceipt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mPrefs = mActivity.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        setContentView(R.layout.activity_transfer_record);

        mTitleView = findViewById(R.id.transfer_record_title);
        mTitleView.setTitle(getString(R.string.transfer_record_title), false);

        transferBtn = findViewById(R.id.button_transfer);
        getBtn = findViewById(R.id.button_get);
        hintText = findViewById(R.id.text_hint_title);
        dateInfoLayout = findViewById(R.id.date_layout);
        // Must run before the adapter is set, because this call is what creates mListView;
        // reversing the order would call setAdapter on null.
        setDisCountRecordLayout();

        adapter = new AdapterListView();
        mListView.setAdapter(adapter);

        // The screen always opens in the transfer state, with the hint hidden.
        setTransferInfo();
        initListener();
    }

    private void initListener() {
        transferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTransferInfo();
            }
        });
        getBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGetInfo();
            }
        });
    }

    /**
     * Transfer state: the left button takes the green background and the right one the white
     * background with grey text. The active button is disabled, so pressing it again does nothing,
     * and the other is enabled to switch back.
     */
    private void setTransferInfo() {
        transferBtn.setBackgroundResource(R.drawable.bg_button_oval_left_green);
        transferBtn.setTextColor(Color.parseColor("#758407"));
        getBtn.setBackgroundResource(R.drawable.bg_button_oval_right_white);
        getBtn.setTextColor(Color.parseColor("#AAAAAA"));

        transferBtn.setEnabled(false);
        getBtn.setEnabled(true);
        hintText.setVisibility(View.GONE);
    }

    /**
     * Get state, the mirror of setTransferInfo: the right button becomes active and disabled, the
     * left one is re-enabled, and the hint text becomes visible.
     */
    private void setGetInfo() {
        transferBtn.setBackgroundResource(R.drawable.bg_button_oval_left_white);
        transferBtn.setTextColor(Color.parseColor("#AAAAAA"));
        getBtn.setBackgroundResource(R.drawable.bg_button_oval_right_green);
        getBtn.setTextColor(Color.parseColor("#758407"));

        transferBtn.setEnabled(true);
        getBtn.setEnabled(false);
        hintText.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the date layout with a RelativeLayout that holds a full-size ListView. The list has an
     * 8dp top margin, 15dp bottom padding, and transparent 10dp dividers, so rows are separated by
     * empty gaps instead of drawn lines.
     */
    private void setDisCountRecordLayout() {
        RelativeLayout disCountRecordLayout = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams disCountParms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        dateInfoLayout.addView(disCountRecordLayout, disCountParms);

        mListView = new ListView(mActivity);
        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        listViewParams.setMargins(0, Utils.convertDpToPixel(8f, mActivity), 0, 0);
        disCountRecordLayout.addView(mListView, listViewParams);
        // A transparent divider draws nothing, but setDividerHeight still reserves its height,
        // which creates the gap between rows.
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mActivity, android.R.color.transparent)));
        mListView.setDividerHeight(Utils.convertDpToPixel(10f, mActivity));
        mListView.setPadding(0, 0, 0, Utils.convertDpToPixel(15f, mActivity));
    }

    /**
     * Inflates one row with no parent and stores its five child views in the given holder. The
     * adapter calls it only when there is no recycled view to reuse.
     */
    View setAdapterView(AdapterListView.ViewHolder holder) {
        View convertView = View.inflate(mActivity, R.layout.adapter_transfer_record, null);
        holder.time = convertView.findViewById(R.id.adapter_sent_time);
        holder.money = convertView.findViewById(R.id.adapter_sent_money);
        holder.name = convertView.findViewById(R.id.adapter_get_name);
        holder.status = convertView.findViewById(R.id.adapter_status);
        holder.button = convertView.findViewById(R.id.button_choose);
        return convertView;
    }

    /**
     * getCount always reports three rows, and getItem and getItemId both return the row position
     * itself, so row 2 has item 2 and id 2.
     */
    class AdapterListView extends BaseAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // The first time each row is shown, convertView is null, so a row is inflated and its
            // holder stored as the tag. When ListView recycles a row, the holder is read back from
            // the tag instead of being looked up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = setAdapterView(holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }

        /**
         * Caches the row's child views, so findViewById runs only once for each inflated row, not
         * on every getView call.
         */
        class ViewHolder {
            TextView time, name, money, status;
            Button button;
        }
    }
}
