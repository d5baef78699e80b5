/*
 * Gates entry to QPay pages behind a payment code or a device biometric check, then sends the
 * member on to the page chosen by gotoType. The host calls setDef after construction, and
 * checkTouchId then either starts a biometric prompt or enables the code keypad. A typed code, or
 * a passed biometric prompt, goes to httpCheckPwd. Its listener records the login time and, when
 * isDef is set, may first offer to turn on biometric login through httpUpdateTouchId. gotoPage
 * ends the flow; for payments it first requests the credit-card list, which chooses between the
 * card-binding terms page and the payment page.
 */
package com.garnelio.qsmem.object.qpay.check;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFolder;
import com.garnelio.qsmem.activity.ActivityQPay;
import com.garnelio.qsmem.activity.ActivityQPayForget;
import com.garnelio.qsmem.activity.ActivityQPayFunc;
import com.garnelio.qsmem.activity.ActivityQPayTerms;
import com.garnelio.qsmem.domain.ItemBaseResult;
import com.garnelio.qsmem.domain.ItemCreditList;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.domain.result.ItemResultQPayChangePwd;
import com.garnelio.qsmem.domain.result.ItemResultQPayCheckPwd;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BiometricPromptUtils;
import com.garnelio.qsmem.utils.Constant;
import com.garnelio.qsmem.utils.QPayCodeView;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class QPayCheckView extends LayoutHolder {

    /**
     * When true, the biometric prompt is skipped, and after a correct code the member is asked
     * whether to switch biometric login on; set only through setDef.
     */
    private boolean isDef;
    /**
     * Destination selector that gotoPage compares against the Constant GOTO_ values; set only
     * through setDef.
     */
    private int gotoType;
    /**
     * Value sent as touch_id by httpUpdateTouchId and saved as member_touch when the server
     * accepts it; it starts at "0" and becomes "1" only when the member accepts the biometric
     * offer.
     */
    private String touchState = "0";

    private String zeroMessage;

    public QPayCheckView(Context context) {
        super(context);
        init(context);
    }

    public QPayCheckView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        initListener();

    }

    private void initListener(){
        // A completed entry in the code view is checked at once, with no emptiness test, unlike
        // the send button path below.
        codeView.setOnFinishListener(new QPayCodeView.OnFinishListener() {
            @Override
            public void onFinish(String text) {
                httpCheckPwd(text);
            }

            @Override
            public void onSelect() {

            }
        });

        sandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = codeView.getTextData();
                // An empty entry is stopped here because httpCheckPwd treats an empty string as a
                // biometric success and would send touch_id "1" instead of a code.
                if("".equals(pwd)){
                    AlertDialog dialog = new AlertDialog();
                    dialog.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.qpay_check_empty));

                    return;
                }else{
                    httpCheckPwd(pwd);
                }
            }
        });

        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the forgotten-code screen without finishing the host Activity.
                Intent intent = new Intent(mContext, ActivityQPayForget.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Every request in this class carries the same identity fields from mPrefs (member_token,
     * member_id, registration_id) plus the device UUID from Utils.
     */
    private void httpCheckPwd(String pwd){
        HttpApiUtil httpUtil = new HttpApiUtil(mContext);
        ItemResultQPayCheckPwd item = new ItemResultQPayCheckPwd();
        item.user_access_token = mPrefs.getString("member_token", "");
        item.member_id = mPrefs.getString("member_id", "");
        item.device_token = mPrefs.getString("registration_id", "");
        item.device_uuid = new Utils().getMacUUID(mContext);
        // Example: pwd "" sets touch_id "1" and leaves item.pwd unset; pwd "123456" sends that
        // code with touch_id "0".
        if("".equals(pwd)){
            item.touch_id = "1";
        }else{
            item.pwd = pwd;
            item.touch_id = "0";
        }
        // The item's JSON goes through AppUtils.UniqueId; element 0 of the result is posted as
        // trnNum and element 1 as trnData, and no other fields are sent. Replies are parsed by
        // checkListener.
        String uniqueId[] = new AppUtils().UniqueId(new Gson().toJson(item));
        RequestParams params = new RequestParams();
        params.put("trnNum", uniqueId[0]);
        params.put("trnData", uniqueId[1]);
        httpUtil.setOnHttpApiFinishListener(checkListener);
        httpUtil.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/checkPwd.do", params, true, false);
    }

    /**
     * Result "00" means the code or biometric check passed, and result "12" clears the typed code
     * and shows the server's message so the member can retry. For any other result, or when
     * parsing yields null, this listener does nothing further.
     */
    private HttpApiUtil.OnHttpApiFinishListener checkListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String message, ApiHttpClient apiHttpClient) {
            ItemBaseResult mItem = new AnalyzeJson(mContext, apiHttpClient).analyzeJsonObject(message, ItemBaseResult.class);
            if(mItem != null){
                if("00".equals(mItem.result)){
                    SharedPreferences.Editor edit = mPrefs.edit();
                    // Stored as local time in yyyy-MM-dd HH:mm:ss form; commit writes
                    // synchronously, so the value is saved before any navigation below finishes
                    // the Activity.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    edit.putString("qpay_login_time", dateFormat.format(Calendar.getInstance().getTime()));
                    edit.commit();

                    // With isDef set, cancel goes straight to gotoPage, while OK sets touchState
                    // to "1" and leaves navigation to the reply handled by touchListener.
                    if(isDef){
                        AlertDialog dialog = new AlertDialog();
                        dialog.showAlartDialog(mContext, mContext.getString(R.string.alert_button_cancel),
                                new AlertDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        gotoPage();
                                    }
                                }, mContext.getString(R.string.alert_button_ok),
                                new AlertDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        touchState = "1";
                                        httpUpdateTouchId();
                                    }
                                }, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.qpay_check_touch_change));
                    }else{
                        gotoPage();
                    }
                }else if("12".equals(mItem.result)){
                    // Clearing the code lets the member type a fresh code after a rejected
                    // attempt.
                    codeView.clearText();
                    AlertDialog alertDialog = new AlertDialog();
                    alertDialog.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, null, null, 	mContext.getString(R.string.alert_title_system), mItem.message);
                }
            }
        }
    };

    /**
     * Sends the current touchState as touch_id, packed into trnNum and trnData the same way as
     * httpCheckPwd. Its two boolean flags to httpRequestParams are the reverse of those used by
     * the other two requests.
     */
    private void httpUpdateTouchId(){
        HttpApiUtil httpUtil = new HttpApiUtil(mContext);
        ItemResultQPayChangePwd item = new ItemResultQPayChangePwd();
        item.user_access_token = mPrefs.getString("member_token", "");
        item.member_id = mPrefs.getString("member_id", "");
        item.device_token = mPrefs.getString("registration_id", "");
        item.device_uuid = new Utils().getMacUUID(mContext);
        item.touch_id = touchState;
        String uniqueId[] = new AppUtils().UniqueId(new Gson().toJson(item));
        RequestParams params = new RequestParams();
        params.put("trnNum", uniqueId[0]);
        params.put("trnData", uniqueId[1]);
        httpUtil.setOnHttpApiFinishListener(touchListener);
        httpUtil.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/updateTouchId.do", params, false, true);
    }

    /**
     * member_touch is saved only on result "00", but gotoPage runs for any parsed reply, so a
     * refused update still lets the member continue. A null parse stops the flow here.
     */
    private HttpApiUtil.OnHttpApiFinishListener touchListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String message, ApiHttpClient apiHttpClient) {
            ItemBaseResult mItem = new AnalyzeJson(mContext, apiHttpClient).analyzeJsonObject(message, ItemBaseResult.class);
            if(mItem != null){
                if("00".equals(mItem.result)){
                    SharedPreferences.Editor edit = mPrefs.edit();
                    edit.putString("member_touch", touchState);
                    edit.commit();
                }

                gotoPage();
            }
        }
    };

    /**
     * Handles the card list for payment entry. Example: a cardList of size 0 shows a fixed message
     * about binding a credit card, and its OK opens ActivityQPayTerms; size 1 or more opens
     * ActivityQPay. Either way the host is finished through a cast, so mContext must be an
     * Activity.
     */
    private HttpApiUtil.OnHttpApiFinishListener listListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String message, ApiHttpClient apiHttpClient) {
            ItemCreditList mItemBr = new AnalyzeJson(mContext, apiHttpClient).analyzeJsonObject(message, ItemCreditList.class);
            if(mItemBr != null){
                if(mItemBr.cardList.size() == 0){
                    AlertDialog dialog = new AlertDialog();
                    dialog.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    Intent intent = new Intent(mContext, ActivityQPayTerms.class);
                                    mContext.startActivity(intent);

                                    dialog.dismiss();
                                    ((Activity)mContext).finish();
                                }
                            }, null, null, mContext.getString(R.string.alert_title_system), "請綁定信用卡");
                }else{
                    Intent intent = new Intent(mContext, ActivityQPay.class);
                    mContext.startActivity(intent);
                    ((Activity)mContext).finish();
                }
            }else{
                // Only logged; the member stays on this screen with no dialog.
                Log.d("QPayCheckView", "ITEMBR NULL");
            }
        }
    };

    /**
     * Sends only the identity fields, with no code or touch flag, and hands the reply to
     * listListener.
     */
    private void preCheckHttpCreditCardList(){
        HttpApiUtil httpUtil = new HttpApiUtil(mContext);
        ItemResultMemberId mItem = new ItemResultMemberId();
        mItem.user_access_token = mPrefs.getString("member_token", "");
        mItem.member_id = mPrefs.getString("member_id", "");
        mItem.device_token = mPrefs.getString("registration_id", "");
        mItem.device_uuid = new Utils().getMacUUID(mContext);
        String uniqueId[] = new AppUtils().UniqueId(new Gson().toJson(mItem));
        RequestParams params = new RequestParams();
        params.put("trnNum", uniqueId[0]);
        params.put("trnData", uniqueId[1]);
        httpUtil.setOnHttpApiFinishListener(listListener);
        httpUtil.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/getCreditCardList.do", params, true, false);
    }

    /**
     * Example: GOTO_QPAY_PAYMENT issues the card-list request and leaves navigation to
     * listListener; GOTO_QPAY_FUNC opens ActivityQPayFunc; GOTO_FOLDER opens ActivityFolder with
     * tag_type 1. The last two finish the host Activity right after starting the new one.
     */
    private void gotoPage(){
        Intent intent = null;
        if(gotoType == Constant.GOTO_QPAY_PAYMENT){
            preCheckHttpCreditCardList();
        }else{
            if(gotoType == Constant.GOTO_QPAY_FUNC){
                intent = new Intent(mContext, ActivityQPayFunc.class);
            }
            if(gotoType == Constant.GOTO_FOLDER){
                intent =new Intent(mContext, ActivityFolder.class);
                intent.putExtra("tag_type", 1);
            }
            mContext.startActivity(intent);
            ((Activity)mContext).finish();
        }
    }

    /**
     * The host Activity must forward its own onResume and onPause here so that codeView follows
     * the lifecycle.
     */
    public void onResume(){
        codeView.onResume();
    }

    public void onPause(){
        codeView.onPause();
    }

    /**
     * Must be called after construction, because checkTouchId runs only from here, and the keypad
     * is enabled only through checkTouchId and its callbacks. isDef and gotoType are stored first
     * because checkTouchId and the later replies read them.
     */
    public void setDef(boolean isDef, int gotoType) {
        this.isDef = isDef;
        this.gotoType = gotoType;
        checkTouchId();
    }

    /**
     * 調用指紋辨識
     */
    private void checkTouchId() {
        // Example: member_touch "1" with isDef false starts the prompt; member_touch "0", a
        // missing key (default "0"), or isDef true each enable the keypad directly.
        String member_touch = mPrefs.getString("member_touch", "0");
        if ("1".equals(member_touch) && !isDef) {
            BiometricPromptUtils biometrics = new BiometricPromptUtils(mContext);

            biometrics.setOnBiometricListener(new BiometricPromptUtils.OnBiometricListener() {
                @Override
                public void onSucceeded() {
                    Log.d("WEI", "onSucceeded");
                    // A passed prompt sends an empty code, which httpCheckPwd turns into touch_id
                    // "1".
                    httpCheckPwd("");
                }

                @Override
                public void onFailed() {
                    // Failure and error show the same message and enable the keypad only after the
                    // alert is dismissed; cancel enables it at once, so in each case the member
                    // can fall back to typing the code.
                    Log.d("WEI", "onFailed");
                    AlertDialog dialog = new AlertDialog();
                    dialog.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    codeView.enable();
                                }
                            }, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.qpay_check_touch_failed));
                }

                @Override
                public void onCancel() {
                    Log.d("WEI", "onCancel");
                    codeView.enable();
                }

                @Override
                public void onError() {
                    Log.d("WEI", "onError");
                    AlertDialog dialog = new AlertDialog();
                    dialog.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    codeView.enable();
                                }
                            }, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.qpay_check_touch_failed));
                }
            });

            // Outcomes arrive only through the listener registered above.
            biometrics.startBimetric();
        } else {
            // 沒有指紋狀態直接顯示鍵盤
            codeView.enable();
        }
    }
}
