/*
 * Shows the gifts that can be redeemed for one bank card and lets the user redeem one. onCreate
 * takes the card detail, bank name and payment kind from the intent or saved state, and setView
 * builds the gift list and card header from them. Tapping a gift posts an exchange request. A
 * parsed reply opens the completion screen under request code 100, while a null parse triggers a
 * card query whose result replaces itemBD and redraws the screen. When the completion screen
 * returns RESULT_OK, this activity returns RESULT_OK too and closes.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.adapter.BankGiftAdapter;
import com.garnelio.qsmem.domain.ItemBankDetail;
import com.garnelio.qsmem.domain.ItemBankExchange;
import com.garnelio.qsmem.domain.ItemBankGift;
import com.garnelio.qsmem.domain.result.ItemResultBankCard;
import com.garnelio.qsmem.domain.result.ItemResultBankExchange;
import com.garnelio.qsmem.object.step.StepView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.math.BigDecimal;

public class ActivityBankGift extends BaseActivity {
    private Activity mActivity;
    private SharedPreferences mPrefs;
    /**
     * Card detail that setView renders; the card query swaps in a new instance and calls setView
     * again, so the list and header are rebuilt from the replacement.
     */
    private ItemBankDetail itemBD;
    private ItemBankExchange itemBE;
    private BankGiftAdapter adapter;
    /**
     * payKind selects the header content in setView: C and CE show the card number and bank name,
     * and any other value blanks the number.
     */
    private String payKind,bank;

    private TitleView mTitleView;
    private StepView mStepView;
    private RecyclerView mRecycleView;
    private RelativeLayout mEmptyView;
    private TextView bankName,bankCard,cardPrice;
    private Button mDescriptionBtn,mConfirmBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_gift);
		mActivity			= this;
        mPrefs				= getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        // A new launch reads the intent and a recreated one reads the bundle; both use the keys
        // onSaveInstanceState writes, so renaming a key on one side breaks restore.
        if(savedInstanceState == null){
            itemBD      = (ItemBankDetail) getIntent().getSerializableExtra("api_data");
            bank        = getIntent().getStringExtra("api_bank");
            payKind     = getIntent().getStringExtra("card_pay_kind");
        }else{
            itemBD      = (ItemBankDetail) savedInstanceState.getSerializable("api_data");
            bank        = savedInstanceState.getString("api_bank");
            payKind     = savedInstanceState.getString("card_pay_kind");
        }

        // findView must run first because setView and clickListener write into, and attach
        // listeners to, the views it looks up.
        findView();
        setView();
        clickListener();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("api_data", itemBD);
        outState.putString("api_bank", bank);
        outState.putString("card_pay_kind", payKind);
    }

    /**
     * Posts an exchange for the gift at adapter position i, which indexes itemBD.gifts because the
     * adapter is built from that list. The payment kind sent here is itemBD.pay_kind, whereas the
     * card query sends the payKind field.
     */
    private void httpQueryBankExchange(int i){
        HttpApiUtil util	            = new HttpApiUtil(mActivity);
        ItemResultBankExchange	data	= new ItemResultBankExchange();
        data.user_access_token			= mPrefs.getString("member_token","");
        data.device_token				= mPrefs.getString("registration_id","");
        data.device_uuid				= new Utils().getMacUUID(mActivity);
        data.site_id                    = itemBD.gifts.get(i).site_id;
        data.active_id                  = itemBD.gifts.get(i).active_id;
        data.present_id                 = itemBD.gifts.get(i).present_id;
        data.credit_card                = itemBD.gifts.get(i).credit_card;
        data.credit_no_encrypt          = itemBD.gifts.get(i).credit_no_encrypt;
        data.pay_kind                   = itemBD.pay_kind;

        // UniqueId turns the JSON payload into a two-element array sent as trnNum and trnData; the
        // listener is set before the request so the reply reaches it.
        String api_data[]				= new AppUtils().UniqueId(new Gson().toJson(data));
        RequestParams params			= new RequestParams();
        params.put("trnNum", api_data[0]);
        params.put("trnData", api_data[1]);
        util.setOnHttpApiFinishListener(queryBankExchangeListener);
        util.httpRequestParams(mActivity.getString(R.string.server_domain)+"api/bank/exchange.do", params, true, false);
    }

    /**
     * Stores the parsed exchange in itemBE. A non-null result goes to the completion screen with
     * request code 100, the code onActivityResult checks; a null result falls back to re-querying
     * the card so the gift list is refreshed.
     */
    private HttpApiUtil.OnHttpApiFinishListener queryBankExchangeListener	= new HttpApiUtil.OnHttpApiFinishListener() {
        public void onFinish(String response, ApiHttpClient client) {
            AnalyzeJson 	analyze	= new AnalyzeJson(mActivity, client);
            itemBE                  = analyze.analyzeBankExchange(response);
            if(itemBE != null){
                Intent intent       = new Intent(mActivity, ActivityBankComplete.class);
                intent.putExtra("api_data", itemBE);
                mActivity.startActivityForResult(intent , 100);
            }else{
                httpQueryBankCreditCard();
            }
        }
    };

    /**
     * Re-reads the card using the site, card and encrypted-number fields of the first gift, so
     * itemBD.gifts must hold at least one entry when this runs; pay kind and bank come from the
     * fields set in onCreate.
     */
    private void httpQueryBankCreditCard(){
        HttpApiUtil util	            = new HttpApiUtil(mActivity);
        ItemResultBankCard	data	    = new ItemResultBankCard();
        data.user_access_token			= mPrefs.getString("member_token","");
        data.device_token				= mPrefs.getString("registration_id","");
        data.device_uuid				= new Utils().getMacUUID(mActivity);
        data.site_id                    = itemBD.gifts.get(0).site_id;
        data.credit_card                = itemBD.gifts.get(0).credit_card;
        data.pay_kind                   = payKind;
        data.bank_name                  = bank;
        data.credit_no_encrypt          = itemBD.gifts.get(0).credit_no_encrypt;

        String api_data[]				= new AppUtils().UniqueId(new Gson().toJson(data));
        RequestParams params			= new RequestParams();
        params.put("trnNum", api_data[0]);
        params.put("trnData", api_data[1]);
        util.setOnHttpApiFinishListener(queryBankCreditCardListener);
        util.httpRequestParams(mActivity.getString(R.string.server_domain)+"api/bank/creditcard.do", params, true, false);
    }

    private HttpApiUtil.OnHttpApiFinishListener queryBankCreditCardListener	= new HttpApiUtil.OnHttpApiFinishListener() {
        public void onFinish(String response, ApiHttpClient client) {
            AnalyzeJson 	analyze	                = new AnalyzeJson(mActivity, client);
            // A null card leaves itemBD and the screen unchanged; otherwise the new detail
            // replaces the old one and setView rebuilds the adapter from its gifts.
            ItemBankDetail  card                    = analyze.analyzeBankCard(response);
            if(card != null){
                itemBD                              = card;
                setView();
            }
        }
    };

    private void findView(){
        mTitleView			= (TitleView)findViewById(R.id.bank_title);
        mStepView			= (StepView)findViewById(R.id.bank_step);
        mRecycleView		= (RecyclerView)findViewById(R.id.recycle_gift);
        mEmptyView			= (RelativeLayout)findViewById(R.id.layout_empty);
        bankName			= (TextView)findViewById(R.id.bank_name);
        bankCard			= (TextView)findViewById(R.id.bank_card);
        cardPrice			= (TextView)findViewById(R.id.bank_price);
        mDescriptionBtn		= (Button)findViewById(R.id.btn_description);
        mConfirmBtn			= (Button)findViewById(R.id.btn_confirm);

    }

    /**
     * Can run more than once: each call with gifts creates a new adapter whose taps send the
     * exchange for the tapped position, and a call without gifts shows the empty view in place of
     * the list.
     */
    private void setView(){
        if(itemBD.gifts.size() > 0){
            adapter = new BankGiftAdapter(mActivity, itemBD.gifts, new BankGiftAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ItemBankGift itemBG, int i) {
                    httpQueryBankExchange(i);
                }
            });
            mRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));
            mRecycleView.setAdapter(adapter);
            mEmptyView.setVisibility(View.GONE);
        }else{
            mEmptyView.setVisibility(View.VISIBLE);
            mRecycleView.setVisibility(View.GONE);
        }
        mTitleView.setTitle(getString(R.string.record_coupon_title), true);
        mStepView.setStep(2);
        // Card number grouped in blocks of four digits
        String credit_card_bank              = itemBD.gifts.size() > 0 ? itemBD.gifts.get(0).credit_card.replaceAll(".{4}(?!$)", "$0 ") : "";
        // Only pay kinds C and CE show the number; other kinds leave it blank and, two lines
        // below, get a fixed mobile-payment label instead of the bank name.
        bankCard.setText("C".equals(payKind) || "CE".equals(payKind) ? credit_card_bank : "");
        // The amount goes through BigDecimal and is printed with a thousands-grouping pattern.
        BigDecimal bigDecimal       	     = new BigDecimal(itemBD.credit_card_amount);
        cardPrice.setText(AppUtils.parseNumber(",###,###", bigDecimal));
        bankName.setText("C".equals(payKind) || "CE".equals(payKind) ? itemBD.bank_name : "QPay行動支付");
    }

    /**
     * Both buttons start plain activities without a request code, so neither returns anything to
     * onActivityResult.
     */
    private void clickListener(){
        mDescriptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityBankDescription.class);
                mActivity.startActivity(intent);
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityDiscountRecord.class);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Reacts only to RESULT_OK for request 100, the completion screen: it passes RESULT_OK to its
     * own caller and finishes, so a finished redemption closes this screen too. Any other result
     * leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    case 100:
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
                break;
        }
    }
}
