/*
 * Drives the app's top bar: it has LayoutTitleView build the views, then wires the back/menu,
 * card-code and payment buttons, and routes payment taps through login checks and server status
 * calls to the matching screens. Every view, the preferences and the flags live in one
 * ClassVariable, which this class and the layout builder share by reference. During init it
 * requests the value-card detail, and the balance and message that reply stores are read later
 * when the QWallet option is chosen. A Runnable that reposts itself on the main Handler toggles
 * the notification dot once a second, from onResume until onPause.
 */
package com.garnelio.qsmem.object.title;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.json.JsonUtil;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.activity.ActivityLogin;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.activity.ActivityQPayForget;
import com.garnelio.qsmem.activity.ActivityQPaySetting;
import com.garnelio.qsmem.activity.ActivityQWalletCheck;
import com.garnelio.qsmem.activity.ActivityQWalletTerms;
import com.garnelio.qsmem.activity.ActivityQpayCheck;
import com.garnelio.qsmem.domain.ItemCheckFirst;
import com.garnelio.qsmem.domain.ItemQWalletStatusResult;
import com.garnelio.qsmem.domain.ItemValueCard;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.domain.result.ItemResultValueCard;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.Constant;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InitTitleView {
    /**
     * Lets a host take over the back button. When set, it takes priority over both the reFlash
     * restart and the plain finish in the menu handler.
     */
    public interface OnBackButtonListener {
        void onBack();
    }

    private LayoutTitleView layout;
    private OnBackButtonListener backListener;
    /**
     * The Handler is created on the thread that builds the view, so the polling Runnable runs on
     * that thread's looper, normally the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * LayoutTitleView.setView fills this holder before any listener is attached.
     */
    private ClassVariable variable;
    /**
     * point is the formatted B4 balance and zeroMessage is the server message; detailListener sets
     * both, and both stay null until that reply arrives. result holds the dialog title chosen in
     * the QWallet flow.
     */
    private String point, zeroMessage, result;


    /**
     * Order matters: setView must assign the views before initListener attaches handlers to them,
     * or the listeners would be set on null views. The value-card request is sent here so its
     * balance can be cached before the QWallet option is tapped.
     */
    void init(Context context, TitleView container) {
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mTitleView = container;
        // Every request and login check reads the token, member id and card number from this
        // private preference file.
        variable.mPrefs = variable.mContext.getSharedPreferences(
                SetResolution.UserData, Context.MODE_PRIVATE);
        layout = new LayoutTitleView();
        layout.setView(variable);
        this.httpValueCardDetail();
        initListener();
    }

    /**
     * Shared by reference between this class and LayoutTitleView. Its fields are package-visible
     * so the builder can fill them directly.
     */
    class ClassVariable {
        View logo, menu, code, point, qPay;
        /**
         * reFlash makes back restart the main screen with a cleared task; isSetResultOk makes back
         * report RESULT_OK before finishing.
         */
        boolean reFlash = false, isSetResultOk = false;
        TextView title;
        Context mContext;
        SharedPreferences mPrefs;
        PopupWindow popView;
        LinearLayout popLayout;
        Button button_qpay, button_qwallet;
        TitleView mTitleView;
    }

    /**
     * Starts the once-a-second badge check. Each post starts its own self-repeating chain, so
     * calls should be paired with onPause.
     */
    void onResume() {
        handler.post(runnable);
    }

    /**
     * Removes every pending post of the Runnable. That stops the loop, because the Runnable
     * reschedules itself only from run.
     */
    void onPause() {
        handler.removeCallbacks(runnable);
    }

    void setOnBackButtonListener(OnBackButtonListener backListener) {
        this.backListener = backListener;
    }

    private void initListener() {
        // Shows the full-screen payment popup centred over the bar.
        variable.qPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                variable.popView.showAtLocation(variable.mTitleView, Gravity.CENTER, 0, 0);
                AppApplication.logEvent("右上角按鈕", "支付", "右上角按紐_支付");
            }
        });

        // This default handler is replaced if setOnMenuClickListener is called later.
        variable.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Priority order: a host back listener first, then the reFlash restart, then a
                // plain finish.
                if (backListener != null) {
                    backListener.onBack();
                } else {
                    if (variable.reFlash) {
                        Log.d("TitleViewimgBack", "reFlash");
                        // CLEAR_TASK combined with NEW_TASK drops the whole back stack and starts
                        // the main screen as a fresh task.
                        Intent reF = new Intent(variable.mContext, ActivityMain.class);
                        reF.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        reF.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        variable.mContext.startActivity(reF);
                    } else {
                        // The context must be an Activity here, or both casts throw
                        // ClassCastException.
                        if (variable.isSetResultOk) {
                            ((Activity) variable.mContext).setResult(Activity.RESULT_OK);
                        }
                        ((Activity) variable.mContext).finish();
                    }
                }
            }
        });

        variable.code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.logEvent("右上角按鈕", "Q卡", "右上角按紐_行動Q卡");
                // An empty stored token means the user is not logged in, so login opens with the
                // GOTO_CODE target instead of the card code screen.
                if ("".equals(variable.mPrefs.getString("member_token", ""))) {
                    AppUtils.gotoLogin(variable.mContext, Constant.GOTO_CODE);
                } else {
                    Intent scan = new Intent(variable.mContext, ActivityCode.class);
                    variable.mContext.startActivity(scan);
                }
            }
        });

        // QPay: without a token this goes to login, otherwise it asks the server which QPay screen
        // applies. The popup closes in both cases.
        variable.popView.getContentView().findViewById(R.id.button_title_qpay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("".equals(variable.mPrefs.getString("member_token", ""))) {
                    AppUtils.gotoLogin(variable.mContext, Constant.GOTO_QPAY);
                } else {
                    httpCheckFirst();
                }
                variable.popView.dismiss();
            }
        });

        // QWallet: the popup closes first, then the user is either prompted to log in through a
        // dialog or the QWallet status is checked with the server.
        variable.popView.getContentView().findViewById(R.id.button_title_qwallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                variable.popView.dismiss();
                variable.mPrefs.getString("member_token", "");
                AppApplication.logEvent("右上角按鈕", "支付", "右上角按紐_支付_QWallet支付");
                if ("".equals(variable.mPrefs.getString("member_token", ""))) {
                    // The cancel button only dismisses the dialog; the go button opens the login
                    // screen with no return target.
                    new AlertDialog().showAlartDialog(variable.mContext,
                        variable.mContext.getString(R.string.alert_button_cancel), new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, variable.mContext.getString(R.string.alert_button_go), new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                Intent login = new Intent(variable.mContext, ActivityLogin.class);
                                variable.mContext.startActivity(login);
                            }
                        }, variable.mContext.getString(R.string.alert_title_system), variable.mContext.getString(R.string.alert_go_login));
                } else {
                    qwalletStatusCheck();
                }
            }
        });

        // A tap on the popup's root area dismisses it.
        variable.popView.getContentView().findViewById(R.id.popupwindow_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                variable.popView.dismiss();
            }
        });
    }

    /**
     * This affects only the default menu handler and is ignored while a back listener is set.
     */
    void setBackReflash(boolean reflash) {
        variable.reFlash = reflash;
    }

    /**
     * Replaces the default handler from initListener, so the back listener, reFlash and setResult
     * no longer act on this button.
     */
    void setOnMenuClickListener(View.OnClickListener listener) {
        variable.menu.setOnClickListener(listener);
    }

    /**
     * A null or empty title keeps the logo; otherwise the logo is hidden and the text is shown in
     * dark grey. showKey shows or hides the card code and payment buttons together.
     */
    void setTitle(String title, boolean showKey) {
        if (title != null && !"".equals(title)) {
            variable.logo.setVisibility(View.GONE);
            variable.title.setVisibility(View.VISIBLE);
            variable.title.setText(title);
            variable.title.setTextColor(Color.parseColor("#404040"));
        }

        // 返回
        variable.menu.setBackgroundResource(R.mipmap.btn_back);
        // A false tag switches off the badge logic in the Runnable, so once setTitle runs the dot
        // stays hidden whatever pushCount is.
        Boolean point_status = false;
        variable.point.setTag(point_status);
        variable.point.setVisibility(View.GONE);
        if (showKey) {
            variable.code.setVisibility(View.VISIBLE);
            variable.qPay.setVisibility(View.VISIBLE);
        } else {
            variable.code.setVisibility(View.GONE);
            variable.qPay.setVisibility(View.GONE);
        }
    }

    /**
     * 連動刷新
     */
    public void setResult(boolean var){
        // Read only when the default back handler finishes the activity.
        variable.isSetResultOk = var;
    }

    /**
     * Toggles only the payment button, unlike setTitle, which also toggles the code button.
     */
    public void showQPay(boolean show) {
        if(show)
            variable.qPay.setVisibility(View.VISIBLE);
        else
            variable.qPay.setVisibility(View.GONE);
    }

    /**
     * 查詢會員是否有第一次登入畫面
     */
    private void httpCheckFirst() {
        // All three requests share this shape: the fields are serialized with Gson and passed to
        // AppUtils.UniqueId, and the two strings it returns are sent as trnNum and trnData.
        HttpApiUtil httpApiUtil = new HttpApiUtil(variable.mContext);

        ItemResultMemberId request = new ItemResultMemberId();
        request.user_access_token = variable.mPrefs.getString("member_token", "");
        request.member_id = variable.mPrefs.getString("member_id", "");
        // registration_id is sent as device_token and is empty when it was never stored.
        request.device_token = (variable.mPrefs.getString("registration_id", ""));
        Utils utils = new Utils();
        request.device_uuid = utils.getMacUUID(variable.mContext);

        AppUtils appUtils = new AppUtils();
        String[] uniqueId = appUtils.UniqueId(new Gson().toJson(request));

        RequestParams params = new RequestParams();
        params.put("trnNum", uniqueId[0]);
        params.put("trnData", uniqueId[1]);

        httpApiUtil.setOnHttpApiFinishListener(checkListener);
        // The API path is appended directly to the server_domain string resource, so that value
        // must end with a slash.
        httpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/QPay/checkIsFirst.do", params, true, false);
    }

    /*
     * 以下API為 值 卡
     */
    /**
     * 查詢消費點數
     */
    private void httpValueCardDetail() {
        // Called only from init. Its reply fills point and zeroMessage through detailListener.
        HttpApiUtil httpApiUtil = new HttpApiUtil(variable.mContext);

        ItemResultValueCard resultValueCard = new ItemResultValueCard();
        resultValueCard.user_access_token = variable.mPrefs.getString("member_token", "");
        resultValueCard.card_no = variable.mPrefs.getString("card_number", "");
        resultValueCard.member_id = variable.mPrefs.getString("member_id", "");
        Utils utils = new Utils();
        resultValueCard.device_uuid = utils.getMacUUID(variable.mContext);

        AppUtils appUtils = new AppUtils();
        String[] uniqueId = appUtils.UniqueId(new Gson().toJson(resultValueCard));

        RequestParams params = new RequestParams();
        params.put("trnNum", uniqueId[0]);
        params.put("trnData", uniqueId[1]);

        httpApiUtil.setOnHttpApiFinishListener(detailListener);
        httpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/valueCard/detail.do", params, true, false);
    }

    /**
     * invoice and touch_id are written to preferences before the branch, so they are saved
     * whatever the status is. A null parse result does nothing.
     */
    private HttpApiUtil.OnHttpApiFinishListener checkListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String jsonString, ApiHttpClient httpClient) {
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext, httpClient);
            ItemCheckFirst itemCheckFirst = analyzeJson.analyzeJsonObject(jsonString, ItemCheckFirst.class);
            if (itemCheckFirst != null) {
                SharedPreferences.Editor editor = variable.mPrefs.edit();
                editor.putString("member_invoice", itemCheckFirst.invoice);
                editor.putString("member_touch", itemCheckFirst.touch_id);
                editor.commit();
                AppApplication.logEvent("右上角按鈕", "支付", "右上角按紐_支付_QPay支付");
                // Status 0 opens ActivityQPaySetting, 1 opens ActivityQpayCheck and 2 opens
                // ActivityQPayForget. Any other status opens nothing.
                if ("0".equals(itemCheckFirst.status)) {
                    AppApplication.logEvent("QPay", "QPay登入", "QPay登入_QPay支付_輸入QPay支付密碼");
                    Intent pay = new Intent(variable.mContext, ActivityQPaySetting.class);
                    variable.mContext.startActivity(pay);
                }

                if ("1".equals(itemCheckFirst.status)) {
                    AppApplication.logEvent("QPay", "QPay登入", "QPay登入_QPay支付_設定QPay支付密碼");
                    Intent qpay = new Intent(variable.mContext, ActivityQpayCheck.class);
                    Utils utils = new Utils();
                    // device_def is added only when this device's UUID differs from the
                    // device_uuid the server returned.
                    if(!utils.getMacUUID(variable.mContext).equals(itemCheckFirst.device_uuid))
                        qpay.putExtra("device_def",true);
                    variable.mContext.startActivity(qpay);
                }

                if ("2".equals(itemCheckFirst.status)) {
                    AppApplication.logEvent("QPay", "QPay登入", "QPay登入_QPay支付_輸入QPay支付密碼_忘記密碼");
                    Intent free = new Intent(variable.mContext, ActivityQPayForget.class);
                    variable.mContext.startActivity(free);
                }
            }
        }
    };

    /**
     * 查詢消費點數
     */
    private HttpApiUtil.OnHttpApiFinishListener detailListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String jsonString, ApiHttpClient httpClient) {
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext, httpClient);
            List<ItemValueCard> itemCards = analyzeJson.analyzeAmountInfo(jsonString);
            // Only the first card is read. A null or empty list leaves point and zeroMessage
            // unchanged.
            if (itemCards != null && !itemCards.isEmpty()) {
                // Scans that card's AmountInfo for pay code B4. If several entries match, the last
                // one wins; if none match, point keeps its earlier value.
                for (int i = 0; i < itemCards.get(0).AmountInfo.size(); i++) {
                    if ("B4".equals(itemCards.get(0).AmountInfo.get(i).PayCode)) {
                        // The Amount text becomes a BigDecimal before formatting, so non-numeric
                        // text throws NumberFormatException.
                        BigDecimal point = new BigDecimal(String.format(itemCards.get(0).AmountInfo.get(i).Amount));
                        InitTitleView.this.point = AppUtils.parseNumber(",###,###", point); //剩餘點數
                    }
                }

                JSONObject jsonObject = null;
                JsonUtil jsonUtil = new JsonUtil();
                try {
                    jsonObject = new JSONObject(jsonString);
                    // This top-level message is kept as the dialog body shown when the balance is
                    // "0".
                    zeroMessage = jsonUtil.checkValue(jsonObject, "message");
                } catch (JSONException e) {
                    // A malformed body is only logged, and zeroMessage keeps its earlier value.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * check user QWallet status
     */
    private void qwalletStatusCheck() {
        HttpApiUtil httpApiUtil = new HttpApiUtil(variable.mContext);
        ItemResultMemberId itemResultTransferBacQWallet = new ItemResultMemberId();
        itemResultTransferBacQWallet.user_access_token = variable.mPrefs.getString("member_token", "");
        itemResultTransferBacQWallet.member_id = variable.mPrefs.getString("member_id", "");
        itemResultTransferBacQWallet.card_no = variable.mPrefs.getString("card_number", "");
        Utils utils = new Utils();
        itemResultTransferBacQWallet.device_uuid = utils.getMacUUID(variable.mContext);

        AppUtils appUtils = new AppUtils();
        String[] uniqueId = appUtils.UniqueId(new Gson().toJson(itemResultTransferBacQWallet));

        RequestParams params = new RequestParams();
        params.put("trnNum", uniqueId[0]);
        params.put("trnData", uniqueId[1]);

        httpApiUtil.setOnHttpApiFinishListener(new HttpApiUtil.OnHttpApiFinishListener() {
            @Override
            public void onFinish(String jsonString, ApiHttpClient httpClient) {
                AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext, httpClient);
                final ItemQWalletStatusResult itemQS = analyzeJson.analyzeQWalletStatus(jsonString);
                if (itemQS != null) {
                    // Result 00 means the wallet is usable. A balance string of exactly "0" shows
                    // the stored message; anything else, including a null balance that was never
                    // loaded, opens the wallet check screen for pay code B4.
                    if ("00".equals(itemQS.result)) {
                        variable.popView.dismiss();
                        if ("0".equals(point)) {
                            new AlertDialog().showAlartDialog(variable.mContext,
                                variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }, null, null, variable.mContext.getString(R.string.alert_title_qwallet_pay), zeroMessage);
                        } else {
                            Intent qwallet = new Intent(variable.mContext, ActivityQWalletCheck.class);
                            qwallet.putExtra("goToWhere", "0");
                            qwallet.putExtra("pay_code", "B4");
                            qwallet.putExtra("go_home", true);
                            variable.mContext.startActivity(qwallet);
                        }
                    } else if ("20".equals(itemQS.result)) {
                        // Result 20: the dialog title is the QPay one only when hasQPay is the
                        // string "false". The enable button opens the terms screen with both
                        // status flags. Any other result code does nothing further.
                        if ("false".equals(itemQS.hasQPay)) {
                            result = variable.mContext.getString(R.string.alert_title_qpay);
                        } else {
                            result = variable.mContext.getString(R.string.alert_title_qwallet);
                        }
                        variable.popView.dismiss();
                        new AlertDialog().showAlartDialog(variable.mContext,
                            variable.mContext.getString(R.string.alert_button_enable), new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    Intent terms = new Intent(variable.mContext, ActivityQWalletTerms.class);
                                    terms.putExtra("show_button", true);
                                    // itemQS is final so this dialog callback can read it.
                                    terms.putExtra("qwallet_status", itemQS.hasQWallet);
                                    terms.putExtra("qpay_status", itemQS.hasQPay);
                                    terms.putExtra("item_title", variable.mContext.getString(R.string.qwallet_terms_title2));
                                    variable.mContext.startActivity(terms);
                                }
                            }, variable.mContext.getString(R.string.alert_button_cancel), new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, result, itemQS.message);
                    }
                }
            }
        });
        // Posted to checkQWalletStatus.do with the same trnNum/trnData pair used by the other
        // calls.
        httpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/valueCard/checkQWalletStatus.do", params, true, false);
    }

    /**
     * Polls every 1000 ms. While the tag is true, the dot is shown when Constant.pushCount is
     * above zero; with the tag false, the Runnable only reschedules. The tag must be a Boolean,
     * which setView and setTitle both ensure.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if ((Boolean) variable.point.getTag()) {
                if (Constant.pushCount > 0)
                    variable.point.setVisibility(View.VISIBLE);
                else
                    variable.point.setVisibility(View.GONE);
            }
            // Rescheduling happens on every run, so only onPause stops the loop.
            handler.postDelayed(runnable, 1000);
        }
    };
}
