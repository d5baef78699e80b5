/*
 * Lists the credit cards of one bank, passed in as an ItemBankList, and lets the user pick a card
 * to query its gift details from the server. Picking a row in BankCardAdapter calls
 * httpQueryBankCreditCard, which records the card's pay kind in payKind and posts the encoded
 * request. The shared listener then opens ActivityBankGift with the parsed detail, that pay kind
 * and the bank name. itemBL is kept in the saved state so the list survives recreation. An OK
 * result from the gift screen is passed back up and closes this screen too.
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

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.adapter.BankCardAdapter;
import com.garnelio.qsmem.domain.ItemBankCard;
import com.garnelio.qsmem.domain.ItemBankDetail;
import com.garnelio.qsmem.domain.ItemBankList;
import com.garnelio.qsmem.domain.result.ItemResultBankCard;
import com.garnelio.qsmem.object.step.StepView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class ActivityBankCard extends BaseActivity {

    private Activity mActivity;
    private TitleView mTitleView;
    private StepView mStepView;
    private RecyclerView mRecycleView;
    private SimpleDraweeView mImageView;

    private Button mDescriptionBtn, mConfirmBtn;
    private BankCardAdapter adapter;

    private SharedPreferences mPrefs;

    /**
     * Bank data with its cards, read from the launching intent or the saved bundle under api_data;
     * setView and every card query read from it.
     */
    private ItemBankList itemBL;
    /**
     * Pay kind of the card last queried; it is set before the request is sent so the response
     * listener can forward it to ActivityBankGift.
     */
    private String payKind;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        mActivity = this;

        mPrefs = getSharedPreferences(SetResolution.UserData, MODE_PRIVATE);

        // A fresh launch reads the bank data from the intent; after recreation the copy stored by
        // onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            itemBL = (ItemBankList) getIntent().getSerializableExtra("api_data");
        } else {
            itemBL = (ItemBankList) savedInstanceState.getSerializable("api_data");
        }

        findView();
        setView();
        clickListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("api_data", itemBL);
    }

    /**
     * Builds the card request from the stored tokens, the device UUID, the chosen card's fields
     * and the bank name, serialises it with Gson and sends the two strings returned by
     * AppUtils.UniqueId as trnNum and trnData. position must index itemBL.cards, and the reply
     * arrives in queryBankCreditCardListener.
     */
    private void httpQueryBankCreditCard(ItemBankList itemBL, int position) {
        HttpApiUtil httpApiUtil = new HttpApiUtil(mActivity);

        ItemResultBankCard JsonResultBankCard = new ItemResultBankCard();
        // A missing token or registration id is sent as an empty string.
        JsonResultBankCard.user_access_token = mPrefs.getString("member_token", "");
        JsonResultBankCard.device_token = mPrefs.getString("registration_id", "");
        JsonResultBankCard.device_uuid = new Utils().getMacUUID(mActivity);
        JsonResultBankCard.site_id = itemBL.cards.get(position).site_id;
        JsonResultBankCard.credit_card = itemBL.cards.get(position).credit_card;
        JsonResultBankCard.pay_kind = itemBL.cards.get(position).pay_kind;
        JsonResultBankCard.bank_name = itemBL.bank_name;
        JsonResultBankCard.credit_no_encrypt = itemBL.cards.get(position).credit_no_encrypt;

        payKind = itemBL.cards.get(position).pay_kind;

        String resultData = new Gson().toJson(JsonResultBankCard);
        String[] strUniqueId = new AppUtils().UniqueId(resultData);
        RequestParams params = new RequestParams();
        params.put("trnNum", strUniqueId[0]);
        params.put("trnData", strUniqueId[1]);

        httpApiUtil.setOnHttpApiFinishListener(queryBankCreditCardListener);
        httpApiUtil.httpRequestParams(mActivity.getString(R.string.server_domain) + "api/bank/creditcard.do", params, true, false);
    }

    // queryBankCreditCard
    private HttpApiUtil.OnHttpApiFinishListener queryBankCreditCardListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String response, ApiHttpClient apiHttpClient) {
            AnalyzeJson analyzeJson = new AnalyzeJson(mActivity, apiHttpClient);
            ItemBankDetail itemBD = analyzeJson.analyzeBankCard(response);
            // A null result from analyzeBankCard opens nothing, and the user stays on the card
            // list.
            if (itemBD != null) {
                Intent intent = new Intent(mActivity, ActivityBankGift.class);
                Bundle bundle = new Bundle();
                intent.putExtra("api_data", itemBD);
                intent.putExtra("api_bank", itemBL.bank_name);
                intent.putExtra("card_pay_kind", payKind);
                intent.putExtras(bundle);
                // Request code 100 lets onActivityResult recognise the gift screen's outcome.
                mActivity.startActivityForResult(intent, 100);
            }

        }
    };

    private void findView() {
        mTitleView = findViewById(R.id.bank_title);
        mStepView = findViewById(R.id.bank_step);
        mRecycleView = findViewById(R.id.recycle_card);
        mImageView = findViewById(R.id.bank_image);
        mDescriptionBtn = findViewById(R.id.btn_description);
        mConfirmBtn = findViewById(R.id.btn_confirm);
    }

    private void setView() {

        // Step 1 marks this screen as the first stage in the step indicator.
        mTitleView.setTitle(getString(R.string.record_coupon_title), true);
        mStepView.setStep(1);

        mImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mImageView.setImageURI(itemBL.bank_logo);

        // The adapter receives the card list and bank name; a tap stores the row in index and
        // starts the card query for that row.
        adapter = new BankCardAdapter(mActivity, itemBL.cards, itemBL.bank_name, new BankCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ItemBankCard itemBCR, int position) {
                index = position;
                httpQueryBankCreditCard(itemBL, index);
            }
        });

        mRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecycleView.setAdapter(adapter);
    }

    private void clickListener() {
        mDescriptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ActivityBankDescription.class);
                mActivity.startActivity(intent);
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ActivityDiscountRecord.class);
                mActivity.startActivity(intent);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from a screen started with request code 100 closes this one, and it
        // reports OK in turn so the chain of bank screens unwinds to its starter.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
