/*
 * Shows the result of a wallet transfer using the amount, card number and name passed in the
 * intent by the transfer form. It also asks the valueCard/detail endpoint for the member's current
 * balance, and detailListener displays it. initListener fills in either the sent details or a
 * failure layout, depending on temp. Both the continue and restart buttons open a fresh transfer
 * form and close this screen.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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

public class ActivityQWalletTransferResult extends BaseActivity {
    private Activity mActivity;
    private TabView mTabView;
    private TitleView mTitleView;
    private RelativeLayout sendInfo;
    private Button detailBtn,nextButton,reStartBtn;
    private TextView mTextView,nameView,cardView,priceView,resultText,responseText;
    private View resultIcon;
    /**
     * Only the balance entry whose PayCode equals this value is displayed.
     */
    private String PayCode = "B4",card,name;
    private int price;
    private SharedPreferences mPrefs;

    private Boolean temp = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_q_wallet_transfer_result);

        mPrefs = mActivity.getSharedPreferences(SetResolution.UserData, Activity.MODE_PRIVATE);

        mTitleView = (TitleView)findViewById(R.id.qwallet_title);
        mTitleView.setTitle(mActivity.getString(R.string.qwallet_transfer_result), false);

        mTabView = (TabView)findViewById(R.id.main_tab);
        mTabView.setPosition(-1);

        mTextView=(TextView)findViewById( R.id.view_qwallet_point);
        resultIcon =findViewById( R.id.add_result);
        resultText = (TextView)findViewById(R.id.add_text);

        sendInfo = (RelativeLayout)findViewById(R.id.layout_send_info);
        priceView =(TextView)findViewById( R.id.text_price);
        nameView =(TextView)findViewById( R.id.text_name);
        cardView =(TextView)findViewById( R.id.text_card);

        responseText = (TextView)findViewById(R.id.view_response_text);
        detailBtn = (Button)findViewById(R.id.button_add_detail);
        nextButton = (Button)findViewById(R.id.button_add_continue);
        reStartBtn = (Button)findViewById(R.id.button_add_restart);

        // The amount defaults to 0 if the extra is missing. The name and card are then null and
        // the views show empty text.
        price = getIntent().getIntExtra("send_price", 0);
        name = getIntent().getStringExtra("send_name");
        card = getIntent().getStringExtra("send_card");

        httpValueCardDetail();

        initListener();
    }

    private void initListener(){
        if(temp){
            // Converts the int amount to BigDecimal so it uses the same ",###,###" formatting as
            // the balance display.
            BigDecimal mDecimal2 = new BigDecimal(String.format(String.valueOf(price)));
            priceView.setText(AppUtils.parseNumber(",###,###",mDecimal2));
            nameView.setText(name);
            cardView.setText(card);
        }else {
            // In the failure layout the sent details, detail button and continue button are
            // hidden, leaving only the restart button to return to the form.
            resultIcon.setBackgroundResource(R.drawable.rejected);
            resultText.setText("轉出失敗");
            responseText.setText("轉出失敗，請稍後再試。");
            sendInfo.setVisibility(View.GONE);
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

                // Starts a new transfer form rather than going back, and finishing removes this
                // result screen from the back stack.
                Intent intent = new Intent(mActivity,ActivityQWalletTransfer.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        });

        reStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,ActivityQWalletTransfer.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        });

    }



    @Override
    protected void onResume(){
        super.onResume();
        mTitleView.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
        mTitleView.onPause();
    }

    /**
     * Shows the refreshed balance after the transfer. Unlike the form's listener, it does not
     * store the amount.
     */
    private HttpApiUtil.OnHttpApiFinishListener detailListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient client) {
            AnalyzeJson mAnalyzeJson = new AnalyzeJson(mActivity, client);

            List<ItemValueCard> mList = mAnalyzeJson.analyzeAmountInfo(result);
            if (mList != null) {
                for(int i =0;i<mList.get(0).AmountInfo.size();i++){
                    if(PayCode.equals(mList.get(0).AmountInfo.get(i).PayCode)){
                        BigDecimal mDecimal = new BigDecimal(String.format(mList.get(0).AmountInfo.get(i).Amount));
                        mTextView.setText(AppUtils.parseNumber(",###,###",mDecimal));
                    }
                }
            }
        }
    };

    /**
     * Builds the same request as the form's balance request from the stored token, card number,
     * member id and device id.
     */
    private void httpValueCardDetail(){
        HttpApiUtil mHandle = new HttpApiUtil(mActivity);

        ItemResultValueCard mItem = new ItemResultValueCard();
        mItem.user_access_token = mPrefs.getString("member_token", "");
        mItem.card_no = mPrefs.getString("card_number", "");
        mItem.member_id = mPrefs.getString("member_id", "");
        mItem.device_uuid = new Utils().getMacUUID(mActivity);

        AppUtils mAppUtils = new AppUtils();
        String[] trnData = mAppUtils.UniqueId(new Gson().toJson(mItem));

        RequestParams mParams = new RequestParams();
        mParams.put("trnNum", trnData[0]);
        mParams.put("trnData", trnData[1]);

        mHandle.setOnHttpApiFinishListener(detailListener);
        mHandle.httpRequestParams(getString(R.string.server_domain) +"api/valueCard/detail.do", mParams, true, false);
    }

}
