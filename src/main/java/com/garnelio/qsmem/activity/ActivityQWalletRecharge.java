/*
 * Runs the e-wallet top-up form. The member enters an amount and an invoice code, picks one of the
 * saved credit cards, and on submit moves to the result screen. The card list is fetched from the
 * server on every onResume. The response listener replaces itemBR, points selectPosition at the
 * default card, and creates or refreshes the adapter. Rows are drawn from itemBR.cardList, and row
 * taps write selectPosition, which the submit handler reads; a value of -1 there blocks
 * submission.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemCreditCard;
import com.garnelio.qsmem.domain.ItemCreditList;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 電子錢包儲值
 */
public class ActivityQWalletRecharge extends BaseActivity {

    private Activity mActivity;

    private TitleView mTitleView;
    private TabView mTabView;
    private TextView memberCardNo;
    private EditText reChargePrice, memberInvoice;
    private RecyclerView mRecycleView;
    private Button mAddCreditCard, mAddButton;
    private LinearLayout mRedPointLayout;

    /**
     * Holds the member values read on this screen: card_number, member_invoice, member_token,
     * member_id and registration_id.
     */
    private SharedPreferences mPrefs;

    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Created on the first card-list load that returns a result; it stays null until then.
     */
    private ListAdapter adapter;
    /**
     * Latest card list from the server; the adapter reads every row and its item count from it.
     */
    private ItemCreditList itemBR;

    /**
     * Index of the chosen card in itemBR.cardList. It starts at 0, becomes -1 when the server
     * returns no cards, and is moved by row taps and by the default-card scan.
     */
    private int selectPosition = 0;
    private boolean checkDefult = false;
    private String price, invoice;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_q_wallet_recharge);

        // Mode 0 is Context.MODE_PRIVATE.
        mPrefs = mActivity.getSharedPreferences(SetResolution.UserData, 0);

        mTitleView = (TitleView) findViewById(R.id.qwallet_title);
        mTitleView.setTitle(mActivity.getString(R.string.qwallet_online_recharge), true);
        mTabView = (TabView) findViewById(R.id.main_tab);
        mTabView.setPosition(-1);

        reChargePrice = (EditText) findViewById(R.id.edit_recharge);
        memberCardNo = (TextView) findViewById(R.id.member_card_no);
        memberInvoice = (EditText) findViewById(R.id.edit_invoice);
        mRecycleView = (RecyclerView) findViewById(R.id.recycle_credit_card);
        mAddCreditCard = (Button) findViewById(R.id.add_credit_card);
        mAddButton = (Button) findViewById(R.id.immediately_add);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));

        // A missing preference value shows as empty text.
        memberCardNo.setText("您的會員卡號："+mPrefs.getString("card_number", ""));
        memberInvoice.setText(mPrefs.getString("member_invoice", ""));

        initListener();
        AppApplication.logEvent("QWallet", "QWallet儲值", "QWallet儲值");

    }


    private void initListener() {
        mAddCreditCard.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens card management. When the user comes back, onResume reloads the list, so a
                // card added there appears here.
                Intent mIntent = new Intent(mActivity, ActivityQPayManager.class);
                mActivity.startActivity(mIntent);
            }
        });

        mAddButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are read fresh at submit time. The checks run in order, and the
                // first failure shows an alert and stops the submit.
                price = reChargePrice.getText().toString();
                invoice = memberInvoice.getText().toString();

                if("".equals(price)){
                    AlertDialog alertDialog = new AlertDialog();
                    alertDialog.showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            },
                            null,
                            null,
                            mActivity.getString(R.string.alert_title_system),
                            "不為空");
                    return;
                }

                int priceTemp = Integer.parseInt(price);
                // Accepted amounts run from 100 through 50000 inclusive: 99 is refused, 100 and
                // 50000 pass, and 50001 is refused.
                if(priceTemp<100){
                    AlertDialog alertDialog = new AlertDialog();
                    alertDialog.showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            },
                            null,
                            null,
                            mActivity.getString(R.string.alert_title_system),
                            "大於100");
                    return;
                }
                else if(priceTemp>50000){
                    AlertDialog alertDialog = new AlertDialog();
                    alertDialog.showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            },
                            null,
                            null,
                            mActivity.getString(R.string.alert_title_system),
                            "不可超過50000");
                    return;
                }

                if("".equals(invoice)){
                    AlertDialog alertDialog = new AlertDialog();
                    alertDialog.showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            },
                            null,
                            null,
                            mActivity.getString(R.string.alert_title_system),
                            mActivity.getString(R.string.qpay_receipt_edit_empty));
                    return;
                }

                //發票格式
                if(!(invoice.startsWith("/")&&invoice.length()==8&&invoice.substring(1).matches("[a-zA-Z0-9.+-]+") ) ){
                    // Reached when the invoice code is not a '/' followed by exactly seven
                    // characters from letters, digits, '.', '+' or '-'. For example, "/ABC1234"
                    // passes, while "ABC12345" and "/ABC123" fail.
                    AlertDialog alertDialog = new AlertDialog();
                    alertDialog.showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            },
                            null,
                            null,
                            mActivity.getString(R.string.alert_title_system),
                            mActivity.getString(R.string.qpay_receipt_edit_format));

                    return;

                }
                // selectPosition is negative only after a load returned no cards or a scan carried
                // -1 forward, or after a tap on a row that had no adapter position.
                if(selectPosition<0){
                    AlertDialog alertDialog = new AlertDialog();
                    alertDialog.showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            },
                            null,
                            null,
                            mActivity.getString(R.string.alert_title_system),
                            "請選擇信用卡");
                    return;
                }

                // Only the amount goes to the result screen, as the int extra add_price. This
                // screen then finishes, so Back does not return to the filled form.
                Intent mIntent = new Intent(mActivity,ActivityQWalletRechargeResult.class);
                mIntent.putExtra("add_price", priceTemp);
                mActivity.startActivity(mIntent);
                mActivity.finish();

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.onResume();
        // Reloading on every resume picks up cards added or removed in the screens opened from
        // here.
        httpCreditCardList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTitleView.onPause();
    }


    /**
     * Draws one row per card, with a radio button, brand icon, name and spaced card number; rows
     * and count come from itemBR.cardList.
     */
    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        private List<String> mData;

        /**
         * Maps CardType, read as an integer, to a brand icon. Values 1 through 6 pick an icon, and
         * 0 maps to resource 0, which setBackgroundResource treats as no background.
         */
        int[] Type = new int[]{0, R.mipmap.icon_card_visa, R.mipmap.icon_card_mastercard, R.mipmap.icon_card_jcb, R.mipmap.icon_card_americanexpress, R.mipmap.icon_card_unionpay, R.mipmap.icon_card_smartpay};

        ListAdapter(List<String> data) {
            this.mData = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_creditcard_item, parent, false);

            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            ItemCreditCard itemCC = itemBR.cardList.get(position);

            // Only the row at selectPosition is checked; when selectPosition is -1, no row is
            // checked.
            holder.radioButton.setChecked(position == selectPosition);
            holder.bankIcon.setBackgroundResource(Type[Integer.valueOf(itemCC.CardType)]);
            // The "(預設)" label goes on list position 0: the server lists the default card first.
            if(position == 0){
                holder.bankName.setText(itemCC.CardName + " (預設)");
            }
            else
                holder.bankName.setText(itemCC.CardName);


            // Puts a space before every fourth character except the first and the last. For
            // example, 1234567890123456 becomes 1234 5678 9012 3456; with 13 characters, the space
            // before the final one is skipped, giving 1234 5678 90123.
            char[] array = itemCC.CardNumber.toCharArray();
            String card = "";
            for (int i = 0; i < array.length; i++) {
                if (i != 0 && i % 4 == 0 && i != array.length -1)
                    card += " ";
                card += array[i];
            }
            holder.bankCard.setText(card);

        }

        @Override
        public int getItemCount() {
            // Only called once the adapter exists, which happens only after itemBR has been set.
            return itemBR.cardList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private View bankIcon;
            private TextView bankName, bankCard;
            private RadioButton radioButton;

            ViewHolder(View itemView) {
                super(itemView);
                radioButton = (RadioButton) itemView.findViewById(R.id.view_radio_button);
                bankIcon = itemView.findViewById(R.id.bank_icon);
                bankName = (TextView) itemView.findViewById(R.id.bank_name);
                bankCard = (TextView) itemView.findViewById(R.id.bank_card);

                // One listener serves both the row and its radio button. getAdapterPosition gives
                // the row's current index, or RecyclerView.NO_POSITION (-1) when the row has none.
                // notifyDataSetChanged then rebinds every row so the previous selection is
                // unchecked.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectPosition = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                };

                itemView.setOnClickListener(listener);
                radioButton.setOnClickListener(listener);

            }
        }
    }


    /* <<<< ----- HTTP ----- >>>> */
    private void httpCreditCardList() {
        // Builds the request from the stored member token, member id, push registration id and the
        // device id from Utils, then serializes it with Gson. It sends the two strings from
        // AppUtils.UniqueId as trnNum and trnData, and the reply arrives in listListener.
        HttpApiUtil httpApi = new HttpApiUtil(mActivity);
        ItemResultMemberId item = new ItemResultMemberId();

        item.user_access_token = mPrefs.getString("member_token", "");
        item.member_id = mPrefs.getString("member_id", "");
        item.device_token = mPrefs.getString("registration_id", "");
        item.device_uuid = new Utils().getMacUUID(mActivity);

        String Json = new Gson().toJson(item);
        String[] Key = new AppUtils().UniqueId(Json);
        RequestParams params = new RequestParams();
        params.put("trnNum", Key[0]);
        params.put("trnData", Key[1]);

        httpApi.setOnHttpApiFinishListener(listListener);
        httpApi.httpRequestParams(mActivity.getString(R.string.server_domain) + "api/QPay/getCreditCardList.do", params, true, false);
    }


    private HttpApiUtil.OnHttpApiFinishListener listListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String response, ApiHttpClient server_code) {
            // AnalyzeJson gets the server code that came with the response and parses the body
            // into an ItemCreditList.
            AnalyzeJson analyzeJson = new AnalyzeJson(mActivity, server_code);

            // itemBR is replaced on every load that gives a list. A null result keeps the list and
            // the selection shown, and the adapter is not notified.
            ItemCreditList loaded = analyzeJson.analyzeJsonObject(response, ItemCreditList.class);
            if (loaded != null) {
                itemBR = loaded;
                // An empty list sets selectPosition to -1 so that submit is refused. The alert's
                // OK opens the QPay terms screen.
                if (itemBR.cardList.size() == 0) {
                    selectPosition = -1;
                    AlertDialog alertDialog = new AlertDialog();
                    alertDialog.showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    Intent mIntent = new Intent(mActivity, ActivityQPayTerms.class);
                                    mActivity.startActivity(mIntent);
                                    dialog.dismiss();
                                }
                            },
                            null,
                            null,
                            mActivity.getString(R.string.alert_title_system),
                            "請綁定信用卡");

                }
                else {

                    // The scan leaves selectPosition at the last card whose is_default is "1". If
                    // no card is marked, the earlier value stays, which may be 0, a row tapped
                    // before, or -1 from an earlier empty load.
                    for (int i = 0; i < itemBR.cardList.size(); i++) {
                        if ("1".equals(itemBR.cardList.get(i).is_default))
                            selectPosition = i;
                    }
                }
                // The adapter is created once; later loads only notify it, so the RecyclerView
                // rebinds from the new itemBR and an empty list shows no rows.
                if (adapter == null) {
                    adapter = new ListAdapter(mData);
                    mRecycleView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

            }

        }
    };
    /* <<<< ----- END ----- >>>> */

}
