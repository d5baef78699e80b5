/*
 * Shows the result of a QWallet top-up and the member's current balance. onCreate binds the views
 * and reads the amount from the intent. It then posts a value-card detail request, whose response
 * goes to detailListener to fill the balance text, and sets the success or failure text and
 * buttons according to temp. Both the continue and restart buttons reopen the recharge screen and
 * close this one.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemValueCard;
import com.garnelio.qsmem.domain.result.ItemResultValueCard;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.math.BigDecimal;
import java.util.List;

public class ActivityQWalletRechargeResult extends BaseActivity {
    private Activity mActivity;
    private SharedPreferences mPrefs;
    private TitleView mTitleView;
    private TabView mTabView;

    private View resultIcon;
    private TextView resultText, responseText, mTextView;
    private Button detailBtn, nextButton, reStartBtn;
    //模擬回傳與金額
    private Boolean temp=true;
    /**
     * Top-up amount from the "add_price" intent extra; it stays 0 when the extra is missing, so
     * the message would read 0.
     */
    private int price;
    /**
     * Only the AmountInfo entry whose PayCode equals this value is written into the balance text.
     */
    private String PayCode="B4";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_q_wallet_recharge_result);
        mPrefs = mActivity.getSharedPreferences(SetResolution.UserData, MODE_PRIVATE);
        mTitleView = (TitleView) findViewById(R.id.qwallet_title);
        mTitleView.setTitle(mActivity.getString(R.string.qwallet_recharge_result), true);
        mTabView = (TabView) findViewById(R.id.main_tab);
        mTabView.setPosition(-1);

        resultIcon = findViewById(R.id.add_result);
        resultText = (TextView) findViewById(R.id.add_text);
        mTextView = (TextView) findViewById(R.id.view_qwallet_point);
        responseText = (TextView) findViewById(R.id.view_response_text);
        detailBtn = (Button) findViewById(R.id.button_add_detail);
        nextButton = (Button) findViewById(R.id.button_add_continue);
        reStartBtn = (Button) findViewById(R.id.button_add_restart);
        // Read before initListener, because the success message is built from it.
        price=getIntent().getIntExtra("add_price",0);
        // The response is handled by detailListener, which is the only code that writes mTextView.
        httpValueCardDetail();
        initListener();
    }

    // set Listener
    private void initListener() {
        // tmp待模擬成功與失敗的回傳
        if (temp) {
            // On success the layout's own icon, title and buttons are kept; with price 500 the
            // message reads "已儲值500元至您的帳戶…".
            responseText.setText("已儲值"+price+"元至您的帳戶，若有任何疑問，可至QWallet儲值記錄查詢。");

        } else {

            // On failure the icon and both texts are replaced, and the detail and continue buttons
            // are hidden so that restart is the only way forward.
            resultIcon.setBackgroundResource(R.drawable.rejected);
            resultText.setText("儲值失敗");
            responseText.setText("請確認信用卡額度，或請稍後再試。");

            detailBtn.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            reStartBtn.setVisibility(View.VISIBLE);
        }

        detailBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing this activity after starting the recharge screen keeps the result page
                // off the back stack.
                Intent qWalletMain = new Intent(mActivity, ActivityQWalletRecharge.class);
                mActivity.startActivity(qWalletMain);
                mActivity.finish();

            }
        });


        reStartBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent qWalletMain = new Intent(mActivity, ActivityQWalletRecharge.class);
                mActivity.startActivity(qWalletMain);
                mActivity.finish();
            }
        });

    }

        @Override
    protected void onResume() {
        super.onResume();
        // The title view gets the same resume and pause calls as the activity.
        mTitleView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTitleView.onPause();
    }

    private void httpValueCardDetail() {
        HttpApiUtil httpApiUtil = new HttpApiUtil(mActivity);
        ItemResultValueCard value = new ItemResultValueCard();
            // Missing preferences fall back to empty strings, so the request is still sent with
            // blank fields.
            value.user_access_token = mPrefs.getString(
                    "member_token", "");
            value.card_no = mPrefs.getString("card_number", "");
            value.member_id = mPrefs.getString("member_id", "");
            value.device_uuid = new Utils().getMacUUID(mActivity);
            // The payload is serialized to JSON and handed to UniqueId; its first two results
            // become trnNum and trnData.
            String[] samplePost = new AppUtils().UniqueId(new Gson().toJson(value));

          RequestParams params = new RequestParams();
        params.put("trnNum", samplePost[0]);
        params.put("trnData", samplePost[1]);
        // The listener is registered before the request is issued so the response reaches
        // detailListener.
        httpApiUtil.setOnHttpApiFinishListener(detailListener);
        httpApiUtil.httpRequestParams(getString(R.string.server_domain) + "api/valueCard/detail.do", params, true, false);
    }


    private HttpApiUtil.OnHttpApiFinishListener detailListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String json, ApiHttpClient apiHttpClient) {
            // A null parse result leaves the balance text unchanged.
            List<ItemValueCard> item = new AnalyzeJson(mActivity, apiHttpClient).analyzeAmountInfo(json);
            if (item != null) {
                // Only the first ItemValueCard is examined. An empty list there would fail on
                // get(0).
                for(int i=0;i<item.get(0).AmountInfo.size();i++){
                    // Each matching entry overwrites the text, so if two entries carry "B4" the
                    // later one is shown.
                    if(PayCode.equals(item.get(0).AmountInfo.get(i).PayCode)){
                        // Amount is passed through String.format and then parsed as a BigDecimal.
                        // A value that isn't numeric throws here instead of being skipped.
                        BigDecimal data = new BigDecimal(String.format(item.get(0).AmountInfo.get(i).Amount));
                        mTextView.setText(AppUtils.parseNumber(",###,###", data));
                    }
                }


            }
        }

    };
}
