/*
 * Loads the member's bank consumption records from the server on creation and lists them; tapping
 * a record queries that card's gift details and opens ActivityBankGift. httpQueryBankConsumption
 * sends only the user and device identity fields. Its listener builds the adapter once the parsed
 * list arrives, so the list stays empty until then, or for good if parsing returns null. The card
 * query takes every field from the tapped record, including the bank name. The redeem button just
 * closes the screen, and an OK result from the gift screen closes it with OK.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.adapter.BankConsumptionAdapter;
import com.garnelio.qsmem.domain.ItemBankConsumption;
import com.garnelio.qsmem.domain.ItemBankDetail;
import com.garnelio.qsmem.domain.result.ItemResultBankCard;
import com.garnelio.qsmem.domain.result.ItemResultUserToken;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.List;

public class ActivityBankConsumption extends BaseActivity {

    private Activity mActivity;
    private TitleView mTitleView;
    private RecyclerView mRecycleView;
    private Button redeemBtn;
    private BankConsumptionAdapter adapter;
    private SharedPreferences mPrefs;
    /**
     * Records from the last consumption response; null until that response arrives or when
     * analyzeBankConsumption returns null.
     */
    private List<ItemBankConsumption> itemBC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_consumption);
        mActivity = this;

        mPrefs = getSharedPreferences(SetResolution.UserData, MODE_PRIVATE);

        findView();
        setView();
        clickListener();

        // The request runs after findView, so the response listener can attach the adapter to a
        // RecyclerView that has already been found.
        httpQueryBankConsumption();
    }

    /**
     * Builds the card request from the stored tokens, the device UUID and the record's site, card,
     * pay kind, bank name and encrypted number. It encodes the request with AppUtils.UniqueId and
     * posts trnNum and trnData to api/bank/creditcard.do; the inline listener handles the reply.
     */
    private void httpQueryBankCreditCard(ItemBankConsumption itemBC, int position) {
        HttpApiUtil httpApiUtil = new HttpApiUtil(mActivity);

        ItemResultBankCard JsonResultBankCard = new ItemResultBankCard();
        JsonResultBankCard.user_access_token = mPrefs.getString("member_token", "");
        JsonResultBankCard.device_token = mPrefs.getString("registration_id", "");
        JsonResultBankCard.device_uuid = new Utils().getMacUUID(mActivity);
        JsonResultBankCard.site_id = itemBC.site_id;
        JsonResultBankCard.credit_card = itemBC.credit_card;
        JsonResultBankCard.pay_kind = itemBC.pay_kind;
        JsonResultBankCard.bank_name = itemBC.bank_name;
        JsonResultBankCard.credit_no_encrypt = itemBC.credit_no_encrypt;

        String resultData = new Gson().toJson(JsonResultBankCard);
        String[] strUniqueId = new AppUtils().UniqueId(resultData);
        RequestParams params = new RequestParams();
        params.put("trnNum", strUniqueId[0]);
        params.put("trnData", strUniqueId[1]);

        // Each call creates a new listener that captures the tapped record, so the pay kind
        // forwarded is that record's, while the bank name comes from the parsed detail rather than
        // from the record.
        httpApiUtil.setOnHttpApiFinishListener(new HttpApiUtil.OnHttpApiFinishListener() {
            @Override
            public void onFinish(String response, ApiHttpClient apiHttpClient) {
                AnalyzeJson analyzeJson = new AnalyzeJson(mActivity, apiHttpClient);
                ItemBankDetail itemBD = analyzeJson.analyzeBankCard(response);
                // A null detail opens nothing and leaves the list in place.
                if (itemBD != null) {
                    Intent intent = new Intent(mActivity, ActivityBankGift.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("api_data", itemBD);
                    intent.putExtra("api_bank", itemBD.bank_name);
                    intent.putExtra("card_pay_kind", itemBC.pay_kind);
                    intent.putExtras(bundle);
                    mActivity.startActivityForResult(intent, 100);
                }

            }
        });

        httpApiUtil.httpRequestParams(mActivity.getString(R.string.server_domain) + "api/bank/creditcard.do", params, true, false);
    }


    private void httpQueryBankConsumption() {
        HttpApiUtil httpApiUtil = new HttpApiUtil(mActivity);

        // Only identity fields are sent: member token, registration id and device UUID, with empty
        // strings when the preferences hold none.
        ItemResultUserToken JsonUserToken = new ItemResultUserToken();
        JsonUserToken.user_access_token = mPrefs.getString("member_token", "");
        JsonUserToken.device_token = mPrefs.getString("registration_id", "");
        JsonUserToken.device_uuid = new Utils().getMacUUID(mActivity);

        String resultData = new Gson().toJson(JsonUserToken);
        String[] strUniqueId = new AppUtils().UniqueId(resultData);
        RequestParams params = new RequestParams();
        params.put("trnNum", strUniqueId[0]);
        params.put("trnData", strUniqueId[1]);

        httpApiUtil.setOnHttpApiFinishListener(queryBankConsumptionListener);
        httpApiUtil.httpRequestParams(mActivity.getString(R.string.server_domain) + "api/bank/consumption.do", params, true, false);
    }

    // queryBankConsumptionList
    private HttpApiUtil.OnHttpApiFinishListener queryBankConsumptionListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String response, ApiHttpClient apiHttpClient) {
            AnalyzeJson analyzeJson = new AnalyzeJson(mActivity, apiHttpClient);
            itemBC = analyzeJson.analyzeBankConsumption(response);

            // With a null list no adapter is set and the RecyclerView shows nothing; each
            // successful response sets a new layout manager and adapter, replacing any earlier
            // ones.
            if (itemBC != null) {
                adapter = new BankConsumptionAdapter(mActivity, itemBC, new BankConsumptionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ItemBankConsumption itemBCO, int position) {
                        httpQueryBankCreditCard(itemBCO, position);
                    }
                });
                mRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));
                mRecycleView.setAdapter(adapter);
            }

        }
    };

    private void findView() {
        mTitleView = findViewById(R.id.bank_title);
        mRecycleView = findViewById(R.id.recycle_consumption);
        redeemBtn = findViewById(R.id.btn_redeem);
    }

    private void setView() {
        mTitleView.setTitle(getString(R.string.record_coupon_title), true);
    }

    private void clickListener() {
        // Redeem only finishes the screen and sets no result.
        redeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the gift screen under request code 100 is reported to this screen's
        // caller and ends this screen.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
