/*
 * Lets the signed-in member send part of their wallet balance to another card. On start it sends
 * the member's stored token, card number and id to the valueCard/detail endpoint, and
 * detailListener keeps the matching balance in Amount and shows it. The check button sends the
 * same request with the typed card number, and cardListener shows the masked holder name in donne.
 * Any edit to the card field resets that name to "-". The add button checks the amount, balance,
 * card, lookup and self-transfer in order, then passes amount, card and name to
 * ActivityQWalletTransferResult.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ActivityQWalletTransfer extends BaseActivity{
    private Activity mActivity;
    private TabView mTabView;
    private TitleView mTitleView;

    private LinearLayout mRedPointLayout;
    private RecyclerView mRecycleView;
    private Button mAddButton,mCheckButton;
    private TextView mTextView,memberCardNo,donne;

    /**
     * Only the balance entry whose PayCode equals this value is read from the detail response.
     */
    private String cardNo,price,PayCode = "B4";
    /**
     * Balance parsed from the detail response. It stays 0 until detailListener runs, so any amount
     * entered before then fails the balance check.
     */
    private int Amount;
    private EditText transferPrice,transferCardNo;
    /**
     * Card number of the latest name lookup. cardListener ignores responses once the input no
     * longer matches it.
     */
    private String lookupCardNo;

    private SharedPreferences mPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        setContentView(R.layout.activity_q_wallet_transfer);

        mPrefs = mActivity.getSharedPreferences(SetResolution.UserData, Activity.MODE_PRIVATE);

        mTitleView = (TitleView)findViewById(R.id.qwallet_title);
        mTitleView.setTitle(mActivity.getString(R.string.qwallet_transfer), true);

        mTabView = (TabView)findViewById(R.id.main_tab);
        mTabView.setPosition(-1);

        mTextView=(TextView)findViewById( R.id.view_qwallet_point);
        memberCardNo=(TextView)findViewById(R.id.member_card_no );
        transferPrice=(EditText)findViewById( R.id.edit_transfer);
        transferCardNo=(EditText)findViewById( R.id.edit_card );
        mCheckButton = (Button)findViewById( R.id.button_check_card);
        donne = (TextView)findViewById( R.id.text_donee_name);

        mAddButton=(Button)findViewById( R.id.check_add);

        // Shows the member's own card number from preferences. The same stored value is later used
        // to block transfers to this card.
        memberCardNo.setText("您的會員卡號："+mPrefs.getString("card_number", ""));

        // The balance request starts before the listeners are attached. Its answer arrives later
        // through detailListener.
        httpValueCardDetail();

        initListener();
        AppApplication.logEvent("QWallet","QWallet轉贈","QWallet轉贈");
    }

    private void initListener(){
        transferCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the name on every edit forces a new lookup. Until the current number is
                // checked again, the add button's "-" test refuses the transfer.
                donne.setText("-");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read as typed, without trimming, and also becomes lookupCardNo for
                // the response check.
                cardNo = transferCardNo.getText().toString();
                httpGetCardName(cardNo);
            }
        });

        mAddButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v){
                price = transferPrice.getText().toString();
                cardNo = transferCardNo.getText().toString();

                // Checks run in a fixed order, and the first failure shows its alert and stops.
                // Only input that passes all of them opens the result screen.
                if("".equals(price)){
                    new AlertDialog().showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, null, null, mActivity.getString(R.string.alert_title_system), "請輸入轉出金額");
                }else {
                    // Integer.parseInt takes only a whole number in int range. A number too
                    // large for an int is more than any balance and gets that alert.
                    int int_price;
                    try {
                        int_price = Integer.parseInt(price);
                    } catch (NumberFormatException e) {
                        int_price = Integer.MAX_VALUE;
                    }
                    // With Amount 1500, "50" fails here, "2000" fails the balance check, and
                    // "1500" passes both. Negative input such as "-5" also fails here.
                    if(int_price<100){
                        new AlertDialog().showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, null, null, mActivity.getString(R.string.alert_title_system), "大於100");
                    } else if (Amount < int_price){
                        new AlertDialog().showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, null, null, mActivity.getString(R.string.alert_title_system), "餘額不足");
                    }else if ("".equals(cardNo)){
                        new AlertDialog().showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, null, null, mActivity.getString(R.string.alert_title_system), "請輸入轉出卡號");
                    } else if ("-".equals(donne.getText())) {
                        new AlertDialog().showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, null, null, mActivity.getString(R.string.alert_title_system), "請檢查卡號");
                    } else if (mPrefs.getString("card_number", "").equals(cardNo)) {
                        new AlertDialog().showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, null, null, mActivity.getString(R.string.alert_title_system), "不可以轉給自己");
                    } else {

                        // Passes the amount as an int and the name exactly as displayed, masked.
                        // Finishing this screen means Back does not return to the filled form.
                        Intent intent = new Intent(mActivity, ActivityQWalletTransferResult.class);
                        intent.putExtra("send_price", int_price);
                        intent.putExtra("send_card", cardNo);
                        intent.putExtra("send_name", donne.getText().toString());
                        mActivity.startActivity(intent);
                        mActivity.finish();

                    }
                }
            }
        });
    }



    /**
     * Forwards the lifecycle to the title view. onPause below mirrors this.
     */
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
     * Reads only the first item of the response. If several AmountInfo entries match PayCode, the
     * last one wins for both Amount and the text.
     */
    private HttpApiUtil.OnHttpApiFinishListener detailListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient client) {
            AnalyzeJson mAnalyzeJson = new AnalyzeJson(mActivity, client);

            List<ItemValueCard> mList = mAnalyzeJson.analyzeAmountInfo(result);
            if (mList != null && !mList.isEmpty()) {
                for(int i =0;i<mList.get(0).AmountInfo.size();i++){
                    if(PayCode.equals(mList.get(0).AmountInfo.get(i).PayCode)){
                        Amount = Integer.parseInt(mList.get(0).AmountInfo.get(i).Amount);
                        BigDecimal mDecimal = new BigDecimal(String.format(mList.get(0).AmountInfo.get(i).Amount));
                        // The same decimal value is shown with the ",###,###" pattern, while the
                        // comparison uses the int in Amount.
                        mTextView.setText(AppUtils.parseNumber(",###,###",mDecimal));
                    }
                }
            }
        }
    };

    private HttpApiUtil.OnHttpApiFinishListener cardListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient client) {
            AnalyzeJson mAnalyzeJson = new AnalyzeJson(mActivity, client);

            // A response for a number the user has since edited is dropped, so it cannot label a
            // different card.
            if (!transferCardNo.getText().toString().equals(lookupCardNo)) {
                return;
            }
            List<ItemValueCard> mList = mAnalyzeJson.analyzeAmountInfo(result);
            // A non-null list is treated as a found card. A null result shows an error alert and
            // resets the name, which keeps the add button blocked.
            if (mList != null) {
                donne.setText(changeName(mList.get(0).MemberName));
            } else {
                new AlertDialog().showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, null, null, mActivity.getString(R.string.alert_title_system), "輸入卡號錯誤");
                donne.setText("-");
            }
        }
    };

    /**
     * Serializes the request object with Gson and passes it through AppUtils.UniqueId. The two
     * returned strings are sent as trnNum and trnData.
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

    /**
     * Uses the same endpoint as the balance request, but with the typed card number in card_no.
     */
    private void httpGetCardName(String card_no){

        HttpApiUtil mHandle = new HttpApiUtil(mActivity);

        ItemResultValueCard mItem = new ItemResultValueCard();
        mItem.user_access_token = mPrefs.getString("member_token", "");
        mItem.card_no = card_no;
        // Recorded before sending, so cardListener can compare it with the field when the reply
        // arrives.
        lookupCardNo = card_no;
        mItem.member_id = mPrefs.getString("member_id", "");
        mItem.device_uuid = new Utils().getMacUUID(mActivity);

        AppUtils mAppUtils = new AppUtils();
        String[] trnData = mAppUtils.UniqueId(new Gson().toJson(mItem));

        RequestParams mParams = new RequestParams();
        mParams.put("trnNum", trnData[0]);
        mParams.put("trnData", trnData[1]);

        mHandle.setOnHttpApiFinishListener(cardListener);
        mHandle.httpRequestParams(getString(R.string.server_domain) +"api/valueCard/detail.do", mParams, true, false);
    }

    // Masks the donee's name for display
    private String changeName(String name){
        // If checkUniCode passes and the name is longer than 2 characters, it keeps the first and
        // last character and masks the middle. Names of 1 or 2 characters in that branch are
        // returned unchanged.
        String name_temp;
            if(AppUtils.checkUniCode(name)){
                if (name.length()>2){
                    String name_token=name.trim();
                    String name_token_temp=name_token.substring(0,1);
                    String name_token_mid=name_token.substring(1,name_token.length()-1);
                    String name_token_end=name_token.substring(name_token.length()-1);
                    // Only characters in U+4E00–U+9FA5 become a full-width "＊"; other middle
                    // characters stay, so "王小明" becomes "王＊明".
                    name_token_mid = name_token_mid.replaceAll("[\u4e00-\u9fa5]","＊");
                    name_token_temp=name_token_temp+name_token_mid+name_token_end;
                    name_temp=name_token_temp;
                    name=name_temp;
                }
            }
            else {
                // Longer names keep the first two characters, get six stars and then the text from
                // index 8. For example, "ABCDEFGHIJ" becomes "AB******IJ".
                if(name.length()>7){
                    name_temp=name.substring(0,2)+"******"+name.substring(8);
                    name=name_temp;
                }else {
                    String name_a="";
                    // Adds one star per character after the first two. For length 1 or 2 the loop
                    // adds none, and Math.min keeps the substring in range, so "A" stays "A" and
                    // "Alice" becomes "Al***".
                    for(int i =0;i<name.length()-2;i++){
                        name_a=name_a+"*";
                    }
                    name_temp=name.trim().substring(0,Math.min(2,name.trim().length()))+name_a;
                    name=name_temp;
                }
            }
        return name;
    }

}
