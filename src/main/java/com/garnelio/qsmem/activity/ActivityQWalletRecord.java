/*
 * Shows the QWallet transaction history and the current balance for one value card. The intent
 * supplies the card number, the starting balance kind (PayCode) and whether the small layout is
 * used. The date view loads records for the chosen card and kind and hands them back through a
 * listener to the list and its adapter. Each balance button rewrites PayCode, restyles the
 * buttons, tells the date view the new kind and refetches the card detail. When that detail
 * arrives, the balance shown is the one that matches PayCode at that moment.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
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

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemRecord;
import com.garnelio.qsmem.domain.ItemValueCard;
import com.garnelio.qsmem.domain.result.ItemResultValueCard;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.popup.record.PopupRecord;
import com.garnelio.qsmem.object.qwallet.record.date.InitQWalletDateView;
import com.garnelio.qsmem.object.qwallet.record.date.QWalletDateView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.math.BigDecimal;
import java.util.List;

public class ActivityQWalletRecord extends BaseActivity {

    private Activity mActivity;
    private TitleView mTitleView;
//	================================================
//	交易記錄
//	================================================
    private TextView popTitle;
    /**
     * Popup-related fields; popTitle and popView are declared here, while record details open
     * through PopupRecord on item click.
     */
    private PopupWindow popView;
    private ListView mListView;
    /**
     * Latest records from the date view; the adapter reads this field directly, so replacing it
     * and notifying shows the new list.
     */
    private List<ItemRecord> listReceipt;
    private AdapterListView adapter;
    private QWalletDateView mDateView;
    /**
     * Current balance kind: "B3", "B4" or "B5", each set by its own setter method below.
     */
    private String PayCode;
    //	================================================
//	QWallet 版型
//	================================================
    private String checkSmallQ;
    // 紅利金、黃金包
    private LinearLayout mLayout, sLayout;
    private Button mRedButton, mGoldButton, mBounsButton, sRedButton, sGoldButton;
    private TextView mPointTitle, mRedPoint;
    // 日期欄
    private LinearLayout dateInfoLayout;
    private EmptyView mEmptyView;
    private SharedPreferences mPrefs;
    public String cardNo;
    /**
     * Last formatted balance written to mRedPoint by detailListener.
     */
    private String point;
    /**
     * Index into the value-card list returned by the detail API: the card whose CardNo is cardNo,
     * found when the list arrives (0 for the full layout, 1 for the small one until then).
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        mPrefs = getSharedPreferences(SetResolution.UserData, MODE_PRIVATE);

        setContentView(R.layout.activity_q_wallet_record);

        mTitleView = (TitleView) findViewById(R.id.qwallet_record_title);

        mLayout = (LinearLayout) findViewById(R.id.qwallet_button_view);
        sLayout = (LinearLayout) findViewById(R.id.small_qwallet_button_view);
        mRedButton = (Button) findViewById(R.id.button_red);
        mGoldButton = (Button) findViewById(R.id.button_gold);
        mBounsButton = (Button) findViewById(R.id.button_bouns);
        sRedButton = (Button) findViewById(R.id.small_button_red);
        sGoldButton = (Button) findViewById(R.id.small_button_gold);
        mPointTitle = (TextView) findViewById(R.id.point_title);
        mRedPoint = (TextView) findViewById(R.id.red_point);

        dateInfoLayout = (LinearLayout) findViewById(R.id.date_layout);

        PayCode = getIntent().getStringExtra("pay_code");
        checkSmallQ = getIntent().getStringExtra("small_qwallet");
        cardNo = getIntent().getStringExtra("card_no");
        // Any value other than "false", including a missing extra, shows the small layout and
        // starts with type 1.
        if ("false".equals(checkSmallQ)) {
            mTitleView.setTitle(getString(R.string.qwallet_pay_record_title), true);
            sLayout.setVisibility(View.GONE);
            type = 0;
            AppApplication.logEvent(
                    "QWallet",
                    "儲值支付記錄",
                    "QWallet_儲值支付記錄");
        } else {
            mTitleView.setTitle(getString(R.string.qwallet_pay_record_title_small), true);
            mLayout.setVisibility(View.GONE);
            sLayout.setVisibility(View.VISIBLE);
            type = 1;
        }

        // The date view must exist before setInitPointInfo, because every balance setter calls
        // mDateView.setPayType; initListener also needs mDateView and mListView.
        setPayListRecordLayout();
        setInitPointInfo(checkSmallQ);
        httpValueCardDetail();
        initListener();
    }

    private void initListener() {
//	================================================
//	取得發票清單
//	================================================
        mDateView.setOnReturnReceiptDataListener(new InitQWalletDateView.OnReturnReceiptDataListener() {
            @Override
            public void onData(List<ItemRecord> listReceipt) {
                ActivityQWalletRecord.this.listReceipt = listReceipt;

                if (ActivityQWalletRecord.this.listReceipt == null || ActivityQWalletRecord.this.listReceipt.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    // The adapter is created only once; later deliveries just notify it, since it
                    // reads listReceipt by field.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listReceipt directly, the same list getCount reports; the
                // popup is keyed by the record's TransactionId.
                ItemRecord qPosReceipt = listReceipt.get(position);
                new PopupRecord(mActivity, view).show(qPosReceipt.TransactionId);
            }
        });

        // Each balance button follows the same order: set PayCode and the UI first, then refetch,
        // so detailListener reads the new PayCode.
        mRedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRedPointInfo(checkSmallQ);
                httpValueCardDetail();
            }
        });

        mGoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGoldPointInfo(checkSmallQ);
                httpValueCardDetail();
            }
        });

        mBounsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBounsInfo();
                httpValueCardDetail();
            }
        });

        sRedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRedPointInfo(checkSmallQ);
                httpValueCardDetail();
            }
        });

        sGoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGoldPointInfo(checkSmallQ);
                httpValueCardDetail();
            }
        });
    }

    private void setInitPointInfo(String small) {
        // Selects the starting button from the pay_code extra; a code other than B3, B4 or B5
        // selects nothing and never calls setPayType.
        switch (PayCode) {
            case "B3":
                setRedPointInfo(small);
                break;
            case "B4":
                setGoldPointInfo(small);
                break;
            case "B5":
                setBounsInfo();
                break;
        }
    }

    private void setRedPointInfo(String small) {
        // Enabled states are set on the full-layout buttons in both branches, so the selected full
        // button cannot be pressed again.
        PayCode = "B3";
        if ("true".equals(small)) {
            sRedButton.setBackgroundResource(R.drawable.bg_button_oval_left_green);
            sRedButton.setTextColor(Color.parseColor("#758407"));
            sGoldButton.setBackgroundResource(R.drawable.bg_button_oval_right_white);
            sGoldButton.setTextColor(Color.parseColor("#AAAAAA"));
        } else {
            mRedButton.setBackgroundResource(R.drawable.bg_button_oval_left_green);
            mRedButton.setTextColor(Color.parseColor("#758407"));
            mGoldButton.setBackgroundResource(R.drawable.bg_button_oval_center_white);
            mGoldButton.setTextColor(Color.parseColor("#AAAAAA"));
            mBounsButton.setBackgroundResource(R.drawable.bg_button_oval_right_white);
            mBounsButton.setTextColor(Color.parseColor("#AAAAAA"));
        }
        mRedButton.setEnabled(false);
        mGoldButton.setEnabled(true);
        mBounsButton.setEnabled(true);
        mPointTitle.setText("多紅包餘額");
        // Triggers the date view to load records for this card and kind; its results come back
        // through the listener set in initListener.
        mDateView.setPayType(cardNo, PayCode);
    }

    private void setGoldPointInfo(String small) {
        PayCode = "B4";
        if ("true".equals(small)) {
            sRedButton.setBackgroundResource(R.drawable.bg_button_oval_left_white);
            sRedButton.setTextColor(Color.parseColor("#AAAAAA"));
            sGoldButton.setBackgroundResource(R.drawable.bg_button_oval_right_green);
            sGoldButton.setTextColor(Color.parseColor("#758407"));
        } else {
            mRedButton.setBackgroundResource(R.drawable.bg_button_oval_left_white);
            mRedButton.setTextColor(Color.parseColor("#AAAAAA"));
            mGoldButton.setBackgroundResource(R.drawable.bg_button_oval_center_green);
            mGoldButton.setTextColor(Color.parseColor("#758407"));
            mBounsButton.setBackgroundResource(R.drawable.bg_button_oval_right_white);
            mBounsButton.setTextColor(Color.parseColor("#AAAAAA"));
        }
        mRedButton.setEnabled(true);
        mGoldButton.setEnabled(false);
        mBounsButton.setEnabled(true);
        mPointTitle.setText("多金包餘額");
        mDateView.setPayType(cardNo, PayCode);
    }

    private void setBounsInfo() {
        // Only the full layout has a third button, so there is no small-layout branch here.
        PayCode = "B5";
        mRedButton.setBackgroundResource(R.drawable.bg_button_oval_left_white);
        mRedButton.setTextColor(Color.parseColor("#AAAAAA"));
        mGoldButton.setBackgroundResource(R.drawable.bg_button_oval_center_white);
        mGoldButton.setTextColor(Color.parseColor("#AAAAAA"));
        mBounsButton.setBackgroundResource(R.drawable.bg_button_oval_right_green);
        mBounsButton.setTextColor(Color.parseColor("#758407"));
        mRedButton.setEnabled(true);
        mGoldButton.setEnabled(true);
        mBounsButton.setEnabled(false);
        mPointTitle.setText("多利包餘額");
        mDateView.setPayType(cardNo, PayCode);
    }

    private void setPayListRecordLayout() {
//	================================================
//	QWalletDateView
//	================================================
        mDateView = new QWalletDateView(mActivity);
        // The date view goes on top and a RelativeLayout below it holds the empty view and the
        // list stacked in the same area.
        LinearLayout.LayoutParams mLay = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dateInfoLayout.addView(mDateView, mLay);

        RelativeLayout mList = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams mLay2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        dateInfoLayout.addView(mList, mLay2);

        mEmptyView = new EmptyView(mActivity);
        LinearLayout.LayoutParams mLayEmpty = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mLayEmpty.setMargins(0, Utils.convertDpToPixel(8, mActivity), 0, 0);
        mList.addView(mEmptyView, mLayEmpty);
        mEmptyView.setText(mActivity.getString(R.string.qwallet_record_empty));
        mEmptyView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Both the empty view and the list start hidden, and only the onData listener shows one of
        // them.
        mEmptyView.setVisibility(View.GONE);

        mListView = new ListView(mActivity);
        LinearLayout.LayoutParams listParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        listParam.setMargins(0, (int) Utils.convertDpToPixel(8, mActivity), 0, 0);
        mList.addView(mListView, listParam);
        // Transparent 10dp dividers and 10dp bottom padding separate rows and keep the last row
        // off the screen edge.
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mActivity, android.R.color.transparent)));
        mListView.setDividerHeight(Utils.convertDpToPixel(10, mActivity));
        mListView.setPadding(0, 0, 0, Utils.convertDpToPixel(10, mActivity));
        mListView.setVisibility(View.GONE);
    }

    /**
     * Binds each ItemRecord to a row from adapter_transcation_record, reusing rows through a
     * ViewHolder stored in the row's tag.
     */
    class AdapterListView extends BaseAdapter {
        class ViewHolder {
            TextView date, title, dateTitle, money, moneyTitle, moneyIcon, invoice, total, type;
            RelativeLayout layoutInvoice;
        }

        @Override
        public int getCount() {
            return listReceipt.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record; callers read listReceipt instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            View v;
            if (view == null) {
                holder = new ViewHolder();
                v = setAdapterView(holder);
                v.setTag(holder);
            } else {
                v = view;
                holder = (ViewHolder) v.getTag();
            }

            ItemRecord itemRecord = listReceipt.get(position);

            // AmountType 0 is styled as a top-up with a green tag and "$"; any other value is
            // styled as a payment with an orange tag and "-$".
            if (itemRecord.AmountType == 0) {
                // Top-up title: COMMON from APP gets a fixed label, other COMMON entries get the
                // store name joined to the type name with no space, and all other types get
                // tenant, store and type name separated by spaces.
                if ("COMMON".equals(itemRecord.TransactionType) && "APP".equals(itemRecord.TradeFrom)) {
                    holder.title.setText("APP儲值");
                } else if ("COMMON".equals(itemRecord.TransactionType)) {
                    holder.title.setText(itemRecord.StoreName + itemRecord.TransactionTypeName);
                } else {
                    holder.title.setText(itemRecord.TenantName + " " + itemRecord.StoreName + " " + itemRecord.TransactionTypeName);
                }
                holder.type.setTextColor(Color.parseColor("#FF758407"));
                holder.type.setBackgroundColor(Color.parseColor("#BED900"));
                holder.dateTitle.setText("儲 值 時 間 ：");
                holder.moneyTitle.setText("儲 值 金 額 ：");
                holder.moneyIcon.setText("$");
                holder.moneyIcon.setTextColor(Color.parseColor("#A2B320"));
                holder.type.setText("儲值");
            } else {
                holder.type.setTextColor(Color.parseColor("#FFFFFF"));
                holder.type.setBackgroundColor(Color.parseColor("#E96825"));
                holder.dateTitle.setText("支 付 時 間 ：");
                holder.moneyTitle.setText("支 付 金 額 ：");
                holder.moneyIcon.setText("-$");
                holder.moneyIcon.setTextColor(Color.parseColor("#E96825"));
                holder.title.setText(itemRecord.TenantName + " " + itemRecord.StoreName);
                holder.type.setText("支付");
            }
            // Keeps the first 16 characters of the time; a shorter string makes substring throw.
            holder.date.setText(itemRecord.TransactionTime.substring(0, 16));
            holder.invoice.setText(itemRecord.InvoiceNo);

            // Amount is turned into text and parsed as a BigDecimal, so it must be a plain number;
            // it is then formatted with the ",###,###" pattern, and AfterAmount is handled the
            // same way below.
            BigDecimal bigDecimal = new BigDecimal(String.format(String.valueOf(itemRecord.Amount)));
            holder.money.setText(AppUtils.parseNumber(",###,###", bigDecimal));

            bigDecimal = new BigDecimal(String.format(String.valueOf(itemRecord.AfterAmount)));
            holder.total.setText(AppUtils.parseNumber(",###,###", bigDecimal));
            return v;
        }
    }

    /**
     * Inflates one row and caches its views in the holder, so getView can fill a reused row
     * without looking the views up again.
     */
    View setAdapterView(AdapterListView.ViewHolder holder) {
        View v = View.inflate(mActivity, R.layout.adapter_transcation_record, null);
        holder.type = (TextView) v.findViewById(R.id.adapter_pay_type);
        holder.title = (TextView) v.findViewById(R.id.adapter_pay_title);
        holder.dateTitle = (TextView) v.findViewById(R.id.adapter_pay_time_title);
        holder.date = (TextView) v.findViewById(R.id.adapter_pay_time);
        holder.moneyTitle = (TextView) v.findViewById(R.id.adapter_pay_money_title);
        holder.moneyIcon = (TextView) v.findViewById(R.id.adapter_money_icon);
        holder.money = (TextView) v.findViewById(R.id.adapter_pay_money);
        holder.layoutInvoice = (RelativeLayout) v.findViewById(R.id.invoice_layout);
        holder.invoice = (TextView) v.findViewById(R.id.adapter_pay_invoice);
        holder.total = (TextView) v.findViewById(R.id.adapter_gold_money);
        return v;
    }

    /**
     * Picks the balance of the current PayCode from the card whose CardNo is cardNo; PayCode is
     * read when the response arrives, not when the request is sent.
     */
    private HttpApiUtil.OnHttpApiFinishListener detailListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String response, ApiHttpClient apiClient) {
            AnalyzeJson aj = new AnalyzeJson(mActivity, apiClient);
            List<ItemValueCard> valueCardList = aj.analyzeAmountInfo(response);
            if (valueCardList != null && !valueCardList.isEmpty()) {
                // If several cards match, the last one wins; if none match, type keeps its earlier
                // value (its initial 0 or 1, or an earlier match).
                for (int i = 0; i < valueCardList.size(); i++) {
                    if (cardNo.equals(valueCardList.get(i).CardNo)) {
                        type = i;
                    }
                }
                // Guards the kept index: for example, the small layout starts at 1, and a one-card
                // list with no match would otherwise index past the end.
                if (type >= valueCardList.size()) {
                    return;
                }
                for (int i = 0; i < valueCardList.get(type).AmountInfo.size(); i++) {
                    // Every AmountInfo entry whose PayCode matches writes the label, so the last
                    // match is the one shown; no match leaves the previous balance on screen.
                    if (PayCode.equals(valueCardList.get(type).AmountInfo.get(i).PayCode)) {
                        String pointString = valueCardList.get(type).AmountInfo.get(i).Amount;
                        BigDecimal bigDecimal = new BigDecimal(String.format(pointString));
                        point = AppUtils.parseNumber(",###,###", bigDecimal);
                        mRedPoint.setText(point);
                    }
                }

            }
        }
    };

    /**
     * Posts a value-card detail request; the reply is handled by detailListener.
     */
    private void httpValueCardDetail() {
        HttpApiUtil mHApi = new HttpApiUtil(mActivity);

        ItemResultValueCard itemResultValueCard = new ItemResultValueCard();
        // Missing preferences are sent as empty strings. This card number comes from preferences,
        // while detailListener matches on the intent's cardNo.
        itemResultValueCard.user_access_token = mPrefs.getString("member_token", "");
        itemResultValueCard.card_no = mPrefs.getString("card_number", "");
        itemResultValueCard.member_id = mPrefs.getString("member_id", "");
        itemResultValueCard.device_uuid = new Utils().getMacUUID(mActivity);

        Gson gson = new Gson();
        String json = gson.toJson(itemResultValueCard);

        AppUtils util = new AppUtils();
        // AppUtils.UniqueId turns the JSON into a pair: the first element is sent as trnNum and
        // the second as trnData.
        String uniqueIds[] = util.UniqueId(json);
        RequestParams params = new RequestParams();
        params.put("trnNum", uniqueIds[0]);
        params.put("trnData", uniqueIds[1]);

        mHApi.setOnHttpApiFinishListener(detailListener);
        mHApi.httpRequestParams(mActivity.getString(R.string.server_domain) + "api/valueCard/detail.do", params, true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The date view owns whatever activity it started, so results are forwarded to it.
        mDateView.onActivityResult(requestCode, resultCode, intent);
    }
}
