/*
 * Shows a member's QWallet records: one of three balances, chosen by tab, above a transaction
 * list. onCreateView builds the views in code and selects the gold tab, which sets PayCode and
 * passes cardNo and PayCode to mDateView. It then requests the value-card detail, which fills the
 * balance. mDateView reports records through its listener, which swaps listReceipt and shows
 * either the ListView, drawn by AdapterListView, or the empty view. Each tab click repeats the
 * same two steps for its own PayCode.
 */
package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.domain.ItemRecord;
import com.garnelio.qsmem.domain.ItemValueCard;
import com.garnelio.qsmem.domain.result.ItemResultValueCard;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.popup.record.PopupRecord;
import com.garnelio.qsmem.object.qwallet.record.date.InitQWalletDateView;
import com.garnelio.qsmem.object.qwallet.record.date.QWalletDateView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.math.BigDecimal;
import java.util.List;

public class QwalletRecordFragment extends Fragment {
    private Context mContext;
    private QWalletDateView mDateView;
    private EmptyView mEmptyView;

    private TextView mPointTitle;
    private TextView mRedPoint;

    private ListView mListView;

    /**
     * Replaced on every onData callback; the adapter, the item-click handler and getView all read
     * this field, so they always see the latest list.
     */
    private List<ItemRecord> listReceipt;
    private AdapterListView adapter;
    private SharedPreferences mPrefs;

    private Button mRedButton, mGoldButton, mBounsButton;

    private LinearLayout dateInfoLayout;

    private LinearLayout buttonL;
    private Button exchangeGift;
    private Button addMore;

    /**
     * PayCode starts as "B4", the same value setGoldPointInfo sets, and is read again when the
     * detail response arrives. cardNo is read once in onCreateView; point holds the last formatted
     * balance.
     */
    private String PayCode = "B4", cardNo, point;

    public static Fragment newInstance() {
        return new QwalletRecordFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_record_qwallet,
                null);

        mPrefs = mContext
                .getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        // A missing card number becomes "" rather than null before it is passed to
        // mDateView.setPayType.
        cardNo = mPrefs.getString("card_number", "");

        mRedButton = (Button) view.findViewById(R.id.button_red);
        mGoldButton = (Button) view.findViewById(R.id.button_gold);
        mBounsButton = (Button) view.findViewById(R.id.button_bouns);

        mPointTitle = (TextView) view.findViewById(R.id.point_title);
        mRedPoint = (TextView) view.findViewById(R.id.red_point);

        dateInfoLayout = (LinearLayout) view.findViewById(R.id.date_layout);
        buttonL = (LinearLayout) view.findViewById(R.id.layout_button);

        // The order matters: setButtonLayout needs mPrefs and buttonL, setPayListRecordLayout
        // creates mDateView, mListView and mEmptyView before setGoldPointInfo calls
        // mDateView.setPayType, and initListener needs every view these create.
        setButtonLayout();
        setPayListRecordLayout();
        setGoldPointInfo();
        // The first balance request goes out with the gold tab's PayCode ("B4"), set one line
        // above.
        httpValueCardDetail();

        initListener();

        mDateView.setFragment(this);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mDateView was given this fragment through setFragment, and any activity result delivered
        // here is handed on to it unchanged.
        mDateView.onActivityResult(requestCode, resultCode, data);
    }

    private void initListener() {
        mDateView.setOnReturnReceiptDataListener(new InitQWalletDateView.OnReturnReceiptDataListener() {
            @Override
            public void onData(List<ItemRecord> list) {
                // A null or empty list hides the ListView and shows the empty view. Otherwise the
                // adapter is created on the first non-empty list, and later lists only trigger
                // notifyDataSetChanged, because getCount and getView read listReceipt directly.
                listReceipt = list;

                if (listReceipt != null && listReceipt.size() != 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);

                    if (adapter == null) {
                        adapter = new AdapterListView();
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                } else {
                        mListView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the current listReceipt, and the popup opens with that
                // record's TransactionId.
                ItemRecord item = listReceipt.get(position);
                PopupRecord p = new PopupRecord(mContext, view);
                p.show(item.TransactionId);
            }
        });

        mRedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab first switches PayCode, styles and mDateView's pay type, then asks for
                // a new balance, so the detail response is matched against the new code.
                setRedPointInfo();
                httpValueCardDetail();
            }
        });

        mGoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGoldPointInfo();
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

        exchangeGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.sandView("消費記錄_QWallet記錄_優惠兌換");
                AppApplication.logEvent("消費記錄", "QWallet", "消費記錄_QWallet記錄_優惠兌換");

                Intent intent = new Intent(mContext, ActivityPreferential.class);
                intent.putExtra("tag_type", 1);
                mContext.startActivity(intent);
            }
        });

        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.sandView("消費記錄_QWallet記錄_發票補登");
                AppApplication.logEvent("消費記錄", "QWallet", "消費記錄_QWallet記錄_發票補登");

                Intent intent = new Intent(mContext , ActivityCode.class);
                intent.putExtra("goto_qrcode", true);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Both buttons are squares of 60 times the stored RateX factor. For example, a RateX of 1.5
     * gives 90 by 90 pixels. If RateX was never stored, the default 0 makes them 0 by 0. The
     * buttons are added to buttonL in order, so the exchange button comes first.
     */
    private void setButtonLayout() {
        //兌換購物金
        exchangeGift = new Button(mContext);
        LinearLayout.LayoutParams qrcode = new LinearLayout.LayoutParams(
                (int) (mPrefs.getFloat(SetResolution.RateX, 0) * 60),
                (int) (mPrefs.getFloat(SetResolution.RateX, 0) * 60));
        buttonL.addView(exchangeGift, qrcode);
        exchangeGift.setBackgroundResource(R.mipmap.icon_exchangegift);

        // 發票補登
        addMore = new Button(mContext);
        LinearLayout.LayoutParams addMoreImg = new LinearLayout.LayoutParams(
                (int) (mPrefs.getFloat(SetResolution.RateX, 0) * 60),
                (int) (mPrefs.getFloat(SetResolution.RateX, 0) * 60));
        buttonL.addView(addMore, addMoreImg);
        addMore.setBackgroundResource(R.mipmap.btn_addmore_receipt);
    }

    /**
     * The three tab setters follow one pattern: the chosen button gets the green background, green
     * text and is disabled so it can't be clicked again. The other two turn white with grey text
     * and are enabled. Each then sets the balance title and passes cardNo and the new PayCode to
     * mDateView.
     */
    private void setRedPointInfo() {
        PayCode = "B3";

        mRedButton.setBackgroundResource(R.drawable.bg_button_oval_left_green);
        mRedButton.setTextColor(Color.parseColor("#758407"));

        mGoldButton.setBackgroundResource(R.drawable.bg_button_oval_center_white);
        mGoldButton.setTextColor(Color.parseColor("#AAAAAA"));

        mBounsButton.setBackgroundResource(R.drawable.bg_button_oval_right_white);
        mBounsButton.setTextColor(Color.parseColor("#AAAAAA"));

        mRedButton.setEnabled(false);
        mGoldButton.setEnabled(true);
        mBounsButton.setEnabled(true);

        mPointTitle.setText("多紅包餘額");
        mDateView.setPayType(cardNo, PayCode);
    }

    private void setGoldPointInfo() {
        PayCode = "B4";

        mRedButton.setBackgroundResource(R.drawable.bg_button_oval_left_white);
        mRedButton.setTextColor(Color.parseColor("#AAAAAA"));

        mGoldButton.setBackgroundResource(R.drawable.bg_button_oval_center_green);
        mGoldButton.setTextColor(Color.parseColor("#758407"));

        mBounsButton.setBackgroundResource(R.drawable.bg_button_oval_right_white);
        mBounsButton.setTextColor(Color.parseColor("#AAAAAA"));

        mRedButton.setEnabled(true);
        mGoldButton.setEnabled(false);
        mBounsButton.setEnabled(true);

        mPointTitle.setText("多金包餘額");
        mDateView.setPayType(cardNo, PayCode);
    }

    private void setBounsInfo() {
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

    /**
     * Builds, inside dateInfoLayout, the date view and then a RelativeLayout holding the empty
     * view and the ListView, both of which start GONE until onData picks one. The divider is a
     * transparent 10dp gap, and the 10dp bottom padding keeps the last card clear of the edge.
     */
    private void setPayListRecordLayout() {
        mDateView = new QWalletDateView(mContext);
        LinearLayout.LayoutParams qwallerLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dateInfoLayout.addView(mDateView, qwallerLayout);

        RelativeLayout layout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams list = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dateInfoLayout.addView(layout, list);

        mEmptyView = new EmptyView(mContext);
        LinearLayout.LayoutParams nullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        nullParams.setMargins(0, Utils.convertDpToPixel(8, mContext), 0, 0);
        layout.addView(mEmptyView, nullParams);

        mEmptyView.setText(mContext.getString(R.string.qwallet_record_empty));
        mEmptyView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mEmptyView.setVisibility(View.GONE);

        mListView = new ListView(mContext);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        listParams.setMargins(0, Utils.convertDpToPixel(8, mContext), 0, 0);
        layout.addView(mListView, listParams);
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent)));
        mListView.setDividerHeight(Utils.convertDpToPixel(10, mContext));
        mListView.setPadding(0, 0, 0, Utils.convertDpToPixel(10, mContext));
        mListView.setVisibility(View.GONE);
    }

    /**
     * getCount reads listReceipt with no null check, so the adapter is only attached once onData
     * has given a non-empty list.
     */
    class AdapterListView extends BaseAdapter {

        @Override
        public int getCount() {
            return listReceipt.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 複用convertView
            ViewHolder myHolder;
            View view;
            // Standard holder reuse: a new row is inflated by setAdapterView, which fills the
            // holder, and the holder is stored in the tag. A recycled row gets its holder back
            // from the tag, so every field below must be reset on each call.
            if (convertView == null) {
                myHolder = new ViewHolder();
                view = setAdapterView(myHolder);

                // 保存myHolder
                view.setTag(myHolder);
            } else {
                view = convertView;
                // 取回myHolder
                myHolder = (ViewHolder) view.getTag();
            }

            ItemRecord item = listReceipt.get(position);

            // AmountType 0 takes the top-up (儲值) styling and any other value takes the payment
            // (支付) styling. For a top-up, a COMMON transaction from APP gets the fixed title
            // "APP儲值", and other COMMON ones join store name and type name with no space. Any
            // other type gives tenant, store and type name separated by spaces.
            if(0 == item.AmountType) { // 儲值
                if("COMMON".equals(item.TransactionType) && "APP".equals(item.TradeFrom)) {
                    myHolder.title.setText("APP儲值");
                }else if("COMMON".equals(item.TransactionType)) {
                    myHolder.title.setText(item.StoreName + item.TransactionTypeName);
                }else{
                    myHolder.title.setText(item.TenantName + " " + item.StoreName + " " + item.TransactionTypeName);
                }

                myHolder.type.setTextColor(Color.parseColor("#FF758407"));
                myHolder.type.setBackgroundColor(Color.parseColor("#BED900"));

                myHolder.dateTitle.setText("儲 值 時 間 ：");
                myHolder.moneyTitle.setText("儲 值 金 額 ：");
                myHolder.moneyIcon.setText("$");
                myHolder.moneyIcon.setTextColor(Color.parseColor("#A2B320"));

                myHolder.type.setText("儲值");
            } else {
                myHolder.type.setTextColor(Color.parseColor("#FFFFFF"));
                myHolder.type.setBackgroundColor(Color.parseColor("#E96825"));

                myHolder.dateTitle.setText("支 付 時 間 ：");
                myHolder.moneyTitle.setText("支 付 金 額 ：");
                myHolder.moneyIcon.setText("-$");
                myHolder.moneyIcon.setTextColor(Color.parseColor("#E96825"));

                myHolder.title.setText(item.TenantName + " " + item.StoreName);

                myHolder.type.setText("支付");
            }

            // Keeps the first 16 characters of TransactionTime; a shorter string throws
            // StringIndexOutOfBoundsException.
            myHolder.date.setText(item.TransactionTime.substring(0, 16));
            myHolder.invoice.setText(item.InvoiceNo);

            // 支付金額(去掉小數點)
            BigDecimal money = new BigDecimal(String.format(String.valueOf(item.Amount)));
            myHolder.money.setText(AppUtils.parseNumber(",###,###", money));

            // 購物金(去掉小數點)
            BigDecimal gold = new BigDecimal(String.format(String.valueOf(item.AfterAmount)));
            myHolder.total.setText(AppUtils.parseNumber(",###,###", gold));
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            // 交易別、標題、日期標題、日期、金額標題、金額
            TextView type, title, dateTitle, date, moneyTitle, money, moneyIcon;
            // 發票區(包含發票、總金額)
            TextView invoice, total;
            RelativeLayout layoutInvoice;
        }

    }

    /**
     * Inflates one record row and binds its views into the given holder; layoutInvoice is looked
     * up but not changed in getView.
     */
    View setAdapterView(AdapterListView.ViewHolder holder) {
        View view = View.inflate(mContext, R.layout.adapter_transcation_record,
                null);

        holder.type = (TextView) view.findViewById(R.id.adapter_pay_type);
        holder.title = (TextView) view.findViewById(R.id.adapter_pay_title);

        holder.dateTitle = (TextView) view.findViewById(R.id.adapter_pay_time_title);
        holder.date = (TextView) view.findViewById(R.id.adapter_pay_time);

        holder.moneyTitle = (TextView) view.findViewById(R.id.adapter_pay_money_title);
        holder.moneyIcon = (TextView) view.findViewById(R.id.adapter_money_icon);
        holder.money = (TextView) view.findViewById(R.id.adapter_pay_money);

        holder.layoutInvoice = (RelativeLayout) view.findViewById(R.id.invoice_layout);
        holder.invoice = (TextView) view.findViewById(R.id.adapter_pay_invoice);

        holder.total = (TextView) view.findViewById(R.id.adapter_gold_money);
        return view;
    }

    /**
     * Only the first card in the parsed data is searched. Every AmountInfo entry whose PayCode
     * equals the current PayCode updates point and mRedPoint, so the last match wins. PayCode is
     * read when the response arrives, so a tab switched before then is what gets matched. Null or
     * empty data leaves the previous balance shown.
     */
    private HttpApiUtil.OnHttpApiFinishListener detailListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String response, ApiHttpClient mApiHttpClient) {
            // Get my card data
            AnalyzeJson json = new AnalyzeJson(mContext,
                    mApiHttpClient);
            List<ItemValueCard> data = json.analyzeAmountInfo(response);

            if (data != null && !data.isEmpty()) {
                for(int i = 0; i < data.get(0).AmountInfo.size(); i++) {
                    if(PayCode.equals(data.get(0).AmountInfo.get(i).PayCode)) {
                        BigDecimal bd = new BigDecimal(String.format(data.get(0).AmountInfo.get(i).Amount));
                        point = AppUtils.parseNumber(",###,###", bd);
                        mRedPoint.setText(point);
                    }
                }
            }
        }

    };

    /**
     * Each call makes a new HttpApiUtil, so several requests can be pending at once, and all share
     * detailListener. The request body is the Gson JSON of token, card number, member id and
     * device UUID, each defaulting to "" when absent. It is split by AppUtils.UniqueId into
     * element 0, sent as trnNum, and element 1, sent as trnData.
     */
    private void httpValueCardDetail() {
        HttpApiUtil api = new HttpApiUtil(mContext);
        ItemResultValueCard item = new ItemResultValueCard();
        item.user_access_token = mPrefs.getString("member_token", "");
        item.card_no = mPrefs
                .getString("card_number", "");
        item.member_id = mPrefs.getString("member_id", "");
        item.device_uuid = new Utils().getMacUUID(mContext);

        String json = new Gson().toJson(item);
        AppUtils util = new AppUtils();
        String[] uniquield = util.UniqueId(json);

        RequestParams params = new RequestParams();
        params.put("trnNum", uniquield[0]);
        params.put("trnData", uniquield[1]);

        api.setOnHttpApiFinishListener(detailListener);
        api.httpRequestParams(
                mContext.getString(R.string.server_domain)
                        + "api/valueCard/detail.do",
                params, true, false);
    }

}
