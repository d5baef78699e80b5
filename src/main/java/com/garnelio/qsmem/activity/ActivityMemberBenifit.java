/*
 * Shows a member's monthly benefit records for one of two pay codes, "B3" (parking hours) or "B4"
 * (VIP tea), switched with a pair of buttons. onCreate builds the date view, the list and the
 * empty view in code, then selects the starting code, then wires the listeners; that order matters
 * because the later steps use views the earlier ones create. Each time a code is chosen, the card
 * number and code go to the date view, and the records it returns through its data callback fill
 * the list. The list's adapter reads the shared listReceipt field directly.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemRecord;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.popup.record.PopupRecord;
import com.garnelio.qsmem.object.qwallet.record.date.InitQWalletDateView;
import com.garnelio.qsmem.object.qwallet.record.date.QWalletDateView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;

import java.util.List;

public class ActivityMemberBenifit extends BaseActivity{
    private TitleView mTitleView;
    private SharedPreferences mPrefs;
    private Activity mActivity;

    private Button parkHourBtn, vipTeaBtn;

    private QWalletDateView mDateView;
    private ListView mListView;
    private EmptyView mEmptyView;
    private PopupWindow popView;
    private TextView disCountTitle, disCountNo, disCountUnit;

    private String point;
    private AdapterListView adapter;
    private TextView popTitle;

    private TextView mRedPoint;
    private LinearLayout sLayout, mLayout, dateInfoLayout;
    private List<ItemRecord> listReceipt;
    private String checkSmallQ;

    /**
     * Read from the "card_number" preference in onCreate. It is an empty string when that key was
     * never stored.
     */
    public String cardNo;
    /**
     * Holds the selected pay code, always "B3" or "B4" after a switch. Its starting value "B3"
     * makes setInitPointInfo open the parking tab.
     */
    private String PayCode = "B3";
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mPrefs = this.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        // The preference is read before any view is built, so cardNo is set by the time
        // setInitPointInfo first hands it to the date view.
        cardNo = mPrefs.getString("card_number", "");

        setContentView(R.layout.activity_member_benefit);
        //==========================setting title==========================
        mTitleView = (TitleView) findViewById(R.id.member_benifit_title);
        mTitleView.setTitle(getString(R.string.member_benifit_title), true);

        parkHourBtn = (Button)findViewById(R.id.button_park_hour);
        vipTeaBtn = (Button)findViewById(R.id.button_vip_tea);

        disCountTitle = (TextView)findViewById(R.id.discount_title);
        disCountNo = (TextView)findViewById(R.id.discount_number);
        disCountUnit = (TextView)findViewById(R.id.discount_unit);

        dateInfoLayout = (LinearLayout) findViewById(R.id.date_layout);

        // Must run before setInitPointInfo and initListener, which both use mDateView and
        // mListView. It needs dateInfoLayout, found just above.
        setDisCountRecordLayout();

        setInitPointInfo();

        initListener();
    }

    private void initListener() {
        // A null or empty list shows the empty view in place of the list. Otherwise the adapter is
        // created on the first non-empty result and only notified after that; it reads listReceipt
        // each time, so assigning the field and then notifying is enough to refresh the rows.
        mDateView.setOnReturnReceiptDataListener(new InitQWalletDateView.OnReturnReceiptDataListener() {
            @Override
            public void onData(List<ItemRecord> list) {
                listReceipt = list;
                if (listReceipt == null || listReceipt.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);

                    if(adapter == null) {
                        adapter = new AdapterListView();
                        mListView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        });

        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View taItem, int position, long id) {
                // The position indexes the same listReceipt the adapter shows, so the clicked
                // row's transaction id opens the record popup anchored to that row.
                ItemRecord item = listReceipt.get(position);

                new PopupRecord(mActivity, taItem).show(item.TransactionId);
            }
        });

        parkHourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setParkInfo();
            }
        });

        vipTeaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTeaInfo();
            }
        });
    }

    private void setInitPointInfo() {
        // Any code other than "B3" or "B4" matches no case, and then no tab is selected and no
        // request goes to the date view.
        switch (PayCode){
            case "B3":
                setParkInfo();
                break;
            case "B4":
                setTeaInfo();
                break;
        }
    }

    /**
     * Selects the parking tab: green styling for its button, white for the other, and labels for
     * monthly hours. The chosen button is disabled so tapping it again cannot resend the same
     * request, and the other button is enabled so the user can switch back.
     */
    private void setParkInfo() {
        PayCode = "B3";

        parkHourBtn.setBackgroundResource(R.drawable.bg_button_oval_left_green);
        parkHourBtn.setTextColor(Color.parseColor("#758407"));
        vipTeaBtn.setBackgroundResource(R.drawable.bg_button_oval_right_white);
        vipTeaBtn.setTextColor(Color.parseColor("#AAAAAA"));

        parkHourBtn.setEnabled(false);
        vipTeaBtn.setEnabled(true);

        disCountTitle.setText("本月停車時數");
        disCountUnit.setText("(小時)");

        // Runs last, after PayCode is updated, so the date view receives the newly selected code
        // together with the card number.
        mDateView.setPayType(cardNo, PayCode);
    }

    /**
     * Mirror of setParkInfo for the "B4" tea tab: the styles and enabled states are swapped, and
     * the labels switch to a monthly count.
     */
    private void setTeaInfo() {
        PayCode = "B4";

        parkHourBtn.setBackgroundResource(R.drawable.bg_button_oval_left_white);
        parkHourBtn.setTextColor(Color.parseColor("#AAAAAA"));
        vipTeaBtn.setBackgroundResource(R.drawable.bg_button_oval_right_green);
        vipTeaBtn.setTextColor(Color.parseColor("#758407"));

        parkHourBtn.setEnabled(true);
        vipTeaBtn.setEnabled(false);

        disCountTitle.setText("本月免費下午茶");
        disCountUnit.setText("(次)");

        mDateView.setPayType(cardNo, PayCode);
    }

    /**
     * Stacks the date view, at its own height, above a RelativeLayout that takes the rest of
     * dateInfoLayout. The empty view and the list both sit in that RelativeLayout over the same
     * area, and both start hidden, so neither shows until the first data callback picks one of
     * them.
     */
    private void setDisCountRecordLayout() {
        //--------------date view --------------------
        mDateView = new QWalletDateView(mActivity);
        LinearLayout.LayoutParams dareviewlayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dateInfoLayout.addView(mDateView, dareviewlayout);
        //--------------data back Layout--------------------
        RelativeLayout drLayout = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams drLayoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dateInfoLayout.addView(drLayout, drLayoutparams);
        //--------------empty view ----------------------
        mEmptyView = new EmptyView(mActivity);
        LinearLayout.LayoutParams emptwviewlayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptwviewlayout.setMargins(0, Utils.convertDpToPixel(8, mActivity), 0, 0);
        drLayout.addView(mEmptyView, emptwviewlayout);
        mEmptyView.setText(mActivity.getString(R.string.qwallet_record_empty));
        mEmptyView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mEmptyView.setVisibility(View.GONE);
        //---------------listview-----------------------
        mListView = new ListView(mActivity);
        LinearLayout.LayoutParams llistviewlayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llistviewlayout.setMargins(0, Utils.convertDpToPixel(8, mActivity), 0, 0);
        drLayout.addView(mListView, llistviewlayout);
        // A transparent divider 10dp tall acts as a gap between rows. The 10dp bottom padding
        // keeps the last row away from the screen edge.
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mActivity, android.R.color.transparent)));
        mListView.setDividerHeight(Utils.convertDpToPixel(10, mActivity));
        mListView.setPadding(0, 0, 0, Utils.convertDpToPixel(10, mActivity));
        mListView.setVisibility(View.GONE);
    }


    /**
     * Row count comes straight from listReceipt, so the adapter depends on that field being
     * non-null while the list is shown.
     */
    class AdapterListView extends BaseAdapter{

        @Override
        public int getCount() {
            return listReceipt.size();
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
            ViewHolder holder = null;
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = setAdapterView(holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ItemRecord item = listReceipt.get(position);

            return convertView;
        }

        class ViewHolder {
            TextView date;
            TextView time;
            TextView title;
            TextView unit;
        }
    }

    /**
     * Inflates one row of the discount layout and stores its date, time, title and unit text views
     * in the given holder, which getView then attaches as the view's tag.
     */
    View setAdapterView(AdapterListView.ViewHolder holder){
        View view = View.inflate(mActivity, R.layout.adapter_discount, null);

        holder.date = (TextView) view.findViewById(R.id.adapter_discount_date);
        holder.time = (TextView) view.findViewById(R.id.adapter_discoint_time);
        holder.title = (TextView) view.findViewById(R.id.adapter_discount_title);
        holder.unit = (TextView) view.findViewById(R.id.adapter_discount_unit);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result on to the date view, which handles its own request codes.
        mDateView.onActivityResult(requestCode, resultCode, data);
    }
}
