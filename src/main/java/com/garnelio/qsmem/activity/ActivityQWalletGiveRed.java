/*
 * Lets the member enter a top-up amount and an invoice carrier code, checks both, and opens the
 * recharge result screen if they pass and a credit card is available. Every onResume asks the
 * server for the member's bound cards. listListener then sets selectPosition to the default card,
 * or to -1 and prompts the user to bind a card when none are bound. The button handler built in
 * initListener reads selectPosition last, after the amount and invoice checks, so the card result
 * only matters once those pass.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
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

/**
 * 發紅包
 */
public class ActivityQWalletGiveRed extends BaseActivity {

    private Activity mActivity;
    private RecyclerView mRecycleView;
    private TitleView mTitleView;
    private TabView mTabView;
    private ArrayList<String> mData = new ArrayList<>();
    private Button mAddCreditCard;
    private Button mAddButton;
    private LinearLayout mRedPointLayout;
    private EditText memberInvoice;
    private EditText reChargePrice;
    private TextView memberCardNo;
    /**
     * Index of the card in use, or -1 when the card list came back empty. It starts at 0, so until
     * the first card list reply arrives, the card check in the button handler passes.
     */
    private int selectPosition = 0;
    private boolean checkDefult = false;
    private String price;
    private String invoice;
    /**
     * Last card list reply as parsed. The listener makes no update when it is null.
     */
    private ItemCreditList itemBR;
    /**
     * Holds the member token, member id and registration id that httpCreditCardList sends.
     */
    private SharedPreferences mPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_q_wallet_give_red);
        // 先取得sharepreferences
        mPrefs = mActivity.getSharedPreferences(SetResolution.UserData, 0);
        mTitleView = (TitleView) findViewById(R.id.give_red_title);
        mTitleView.setTitle(mActivity.getString(R.string.qwallet_red), true);
        mTabView = (TabView) findViewById(R.id.main_tab);
        mTabView.setPosition(-1);
        reChargePrice = (EditText) findViewById(R.id.edit_recharge);
        memberInvoice = (EditText) findViewById(R.id.edit_invoice);
        mAddCreditCard = (Button) findViewById(R.id.add_credit_card);
        mAddButton = (Button) findViewById(R.id.immediately_add);
        initListener();
        AppApplication.logEvent("QWallet", "QWallet發紅包", "QWallet發紅包");

    }


    private HttpApiUtil.OnHttpApiFinishListener listListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String result, ApiHttpClient apiHttpClient) {

            AnalyzeJson analyze = new AnalyzeJson(mActivity, apiHttpClient);

            itemBR = analyze.analyzeJsonObject(result, ItemCreditList.class);
            if (itemBR != null) {
                // No bound card: -1 stops the button handler at its last check, and the dialog's
                // OK button opens ActivityQPayTerms so the user can start binding one.
                if (itemBR.cardList.size() == 0) {
                    selectPosition = -1;
                    new AlertDialog().showAlartDialog(mActivity,
                            mActivity.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    Intent intent = new Intent(mActivity, ActivityQPayTerms.class);
                                    mActivity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            }, null, null,
                            mActivity.getString(R.string.alert_title_system),
                            "請綁定信用卡");
                } else {
                    // Keeps the index of the last card flagged is_default "1", so flags 0, 1, 1
                    // give 2. If no card is flagged, selectPosition keeps its earlier value, which
                    // may still be -1 from an earlier empty reply.
                    for (int i = 0; i < itemBR.cardList.size(); i++) {
                        if ("1".equals(itemBR.cardList.get(i).is_default)) {
                            selectPosition = i;
                        }
                    }
                }
            }
        }

    };

    /**
     * Wires both buttons. It is called once from onCreate after the views are found, since the
     * handlers use them.
     */
    private void initListener() {
        mAddCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens card management without finishing, so this screen and the input already
                // typed stay beneath it.
                Intent intent = new Intent(mActivity, ActivityQPayManager.class);
                mActivity.startActivity(intent);
            }
        });

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and stop at the first failure, each with one
                // alert: empty amount, amount below 100, amount above 50000, empty invoice, wrong
                // invoice format, then no card.
                price = reChargePrice.getText().toString();
                invoice = memberInvoice.getText().toString();
                if ("".equals(price)) {
                    new AlertDialog().showAlartDialog(mActivity,
                            mActivity.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, null, null,
                            mActivity.getString(R.string.alert_title_system),
                            "不為空");
                    return;
                }
                // Integer.parseInt accepts only a whole decimal number within int range and throws
                // otherwise. From here on, this local name hides the EditText field of the same
                // name.
                int reChargePrice = Integer.parseInt(price);
                // Allowed amounts run from 100 to 50000 inclusive. 99 is refused here, 100 and
                // 50000 pass, and 50001 is refused by the next check.
                if (reChargePrice < 100) {
                    new AlertDialog().showAlartDialog(mActivity,
                            mActivity.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, null, null,
                            mActivity.getString(R.string.alert_title_system),
                            "大於100");
                    return;
                }
                if (reChargePrice > 50000) {
                    new AlertDialog().showAlartDialog(mActivity,
                            mActivity.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, null, null,
                            mActivity.getString(R.string.alert_title_system),
                            "不可超過50000");
                    return;
                }
                if ("".equals(invoice)) {
                    new AlertDialog().showAlartDialog(mActivity,
                            mActivity.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, null, null,
                            mActivity.getString(R.string.alert_title_system),
                            mActivity.getString(R.string.qpay_receipt_edit_empty));
                    return;
                }

                // The invoice must be exactly 8 characters: a leading '/' followed by seven
                // letters, digits, '.', '+' or '-'. For example "/ABC+123" passes, "/AB12" fails
                // on length, and "ABC+1234" fails for lack of the slash.
                if (!invoice.startsWith("/") || invoice.length() != 8 || !invoice.substring(1).matches("[a-zA-Z0-9.+-]+")) {
                    new AlertDialog().showAlartDialog(mActivity,
                            mActivity.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();

                                }
                            }, null, null,
                            mActivity.getString(R.string.alert_title_system),
                            mActivity.getString(R.string.qpay_receipt_edit_format));
                    return;
                }
                // This check comes after the input checks, so a user with no bound card still sees
                // input errors first.
                if (selectPosition < 0) {
                    new AlertDialog().showAlartDialog(mActivity,
                            mActivity.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();

                                }
                            }, null, null,
                            mActivity.getString(R.string.alert_title_system),
                            "請選擇信用卡");
                    return;
                }

                // Only the amount is passed on, as an int extra named add_price, and this screen
                // then closes.
                Intent intent = new Intent(mActivity, ActivityQWalletRechargeResult.class);
                intent.putExtra("add_price", reChargePrice);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.onResume();
        // Reloaded at every return, so a card bound from the add-card screen counts.
        httpCreditCardList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTitleView.onPause();
    }

    /** Asks for the member's bound cards; listListener handles the reply. */
    private void httpCreditCardList() {
        // Preference values that are missing are sent as empty strings.
        ItemResultMemberId item = new ItemResultMemberId();
        item.user_access_token = mPrefs.getString("member_token", "");
        item.member_id = mPrefs.getString("member_id", "");
        item.device_token = mPrefs.getString("registration_id", "");
        item.device_uuid = new Utils().getMacUUID(mActivity);
        // The request body is the item as JSON, which AppUtils.UniqueId turns into two strings
        // sent as trnNum and trnData.
        String[] key = new AppUtils().UniqueId(new Gson().toJson(item));
        RequestParams params = new RequestParams();
        params.put("trnNum", key[0]);
        params.put("trnData", key[1]);
        HttpApiUtil httpApi = new HttpApiUtil(mActivity);
        httpApi.setOnHttpApiFinishListener(listListener);
        // The URL is the server_domain string resource with this path added to the end.
        httpApi.httpRequestParams(mActivity.getString(R.string.server_domain) + "api/QPay/getCreditCardList.do", params, true, false);
    }

}
