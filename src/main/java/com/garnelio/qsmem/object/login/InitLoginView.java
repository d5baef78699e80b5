/*
 * Runs a login screen: it wires the register, forgot-password and login buttons, checks that
 * account and password are filled in, posts the login request and acts on the server's result
 * code. One ClassVariable instance, built in init, holds the views, the preferences and the
 * post-login target. The other methods and listeners all read that instance, so init must run
 * before any of them. The login response flows through loginListener into gotoPage. That method
 * routes by the gotoType that setGotoType stored earlier. For Q Pay and receipt targets it makes a
 * second request whose answer checkListener handles, using the qpayStatus field.
 */
package com.garnelio.qsmem.object.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityBankList;
import com.garnelio.qsmem.activity.ActivityChange;
import com.garnelio.qsmem.activity.ActivityCheckID;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.activity.ActivityEditInfo;
import com.garnelio.qsmem.activity.ActivityForget;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.activity.ActivityMyPage;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.activity.ActivityQPayForget;
import com.garnelio.qsmem.activity.ActivityQPayReceipt;
import com.garnelio.qsmem.activity.ActivityQPaySetting;
import com.garnelio.qsmem.activity.ActivityQWalletFirstCheck;
import com.garnelio.qsmem.activity.ActivityQpayCheck;
import com.garnelio.qsmem.activity.ActivityRecommend;
import com.garnelio.qsmem.domain.ItemCheckFirst;
import com.garnelio.qsmem.domain.ItemGotoPage;
import com.garnelio.qsmem.domain.result.ItemResultLogin;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.object.popup.verify.PopupVerify;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.Constant;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

/**
 * Controller behind the login view; it keeps no state of its own beyond the ClassVariable holder
 * and qpayStatus.
 */
public class InitLoginView {
    private LayoutLoginView layout;

    /**
     * Holder shared by every listener below; each init call replaces it, so views and target data
     * from an earlier init are dropped.
     */
    class ClassVariable {
        Context mContext;                               // 頁面的context
        LoginView mLoginView;                           // 登入畫面

        TitleView mTitleView;                           // 標題列
        LinearLayout contentLayout;                     // 內容

        EditText accountEdit;                           // Q卡帳號
        EditText pwdEdit;                               // Q卡密碼
        TextView forgetButton;                          // 忘記密碼按鈕
        Button sandButton;                              // Q卡登入按鈕
        Button registerButton;                          // 註冊按鈕

        PopupVerify popupVerify;

        SharedPreferences mPrefs;                       // 存資料用的
        /**
         * Stays -1 unless setGotoType is called before login succeeds; gotoPage switches on
         * whatever value is here at that moment.
         */
        int gotoType = -1;                              // 登入後要去的頁面
        ItemGotoPage itemData;                          // 登入後要去的頁面資料
    }

    private ClassVariable variable;

    void init(Context mContext, LoginView mLoginView) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mLoginView = mLoginView;
        // This private preferences file supplies registration_id for requests and receives
        // member_token, member_id, card_number and the Q Pay values after each check.
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);      // 存資料用

        layout = new LayoutLoginView();
        // The layout is handed the holder before initListener, which dereferences the buttons and
        // edit fields stored in it.
        layout.setView(variable);

        initListener();
        variable.mTitleView.setTitle(variable.mContext.getString(R.string.login_title), false);
    }

    /**
     * Only read after a successful login, in gotoPage; itemData matters only when gotoType falls
     * into the default branch.
     */
    void setGotoType(int gotoType, ItemGotoPage itemData) {
        variable.gotoType = gotoType;
        variable.itemData = itemData;
    }

    void onResume() {
        variable.mTitleView.onResume();
    }

    void onPause() {
        variable.mTitleView.onPause();
    }

    /**
     * Attaches the three click handlers; the title view is set up separately in init.
     */
    private void initListener() {
        // Q卡註冊按鈕
        variable.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Q卡註冊
                Intent intent = new Intent(variable.mContext, ActivityCheckID.class);
                variable.mContext.startActivity(intent);
                ((Activity) variable.mContext).finish();
            }
        });

        // 忘記密碼
        variable.forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppApplication.sandView("首頁_Q卡登入_忘記密碼");
                AppApplication.logEvent("首頁", "Q卡登入", "首頁_Q卡登入_忘記密碼");

                // 忘記密碼頁
                Intent intent = new Intent(variable.mContext, ActivityForget.class);
                // The login screen is not finished, so back from the forgot-password page lands
                // here again.
                variable.mContext.startActivity(intent);
            }
        });

        // Q卡登入
        variable.sandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppApplication.sandView("首頁_Q卡登入_會員登入");
                AppApplication.logEvent("首頁", "Q卡登入", "首頁_Q卡登入_會員登入");

                ItemResultLogin itemLogin = new ItemResultLogin();
                // Both fields are trimmed, so input of only spaces counts as empty and triggers
                // the alert below.
                itemLogin.account = variable.accountEdit.getText().toString().trim();
                itemLogin.password = variable.pwdEdit.getText().toString().trim();

                // 做些判斷
                String alertString = "";
                // Messages are appended in order, each ending with a newline: with both fields
                // empty the alert shows the account message, then the password message.
                if ("".equals(itemLogin.account))
                    alertString += variable.mContext.getString(R.string.alert_login_account) + "\n";
                if ("".equals(itemLogin.password))
                    alertString += variable.mContext.getString(R.string.alert_login_pwd) + "\n";

                // Any non-empty alert text blocks the request; the dialog has only an OK button
                // that just dismisses it.
                if (!"".equals(alertString)) {
                    new AlertDialog().showAlartDialog(variable.mContext,
                            variable.mContext.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, null, null,
                            variable.mContext.getString(R.string.alert_title_system), alertString);
                } else httpMemberLogin(itemLogin);
            }
        });
    }

    /**
     * Returns true when no verification popup is held. Otherwise it shows a confirm dialog and
     * returns false so the caller can tell the back press was consumed here.
     */
    boolean onBackPressed() {
        if (variable.popupVerify != null) {
            // 關閉認證
            new AlertDialog().showAlartDialog(variable.mContext,
                    variable.mContext.getString(R.string.alert_button_ok),
                    new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            // Clearing the reference after close makes the next back press return
                            // true.
                            variable.popupVerify.close();
                            variable.popupVerify = null;
                        }
                    }, variable.mContext.getString(R.string.alert_button_cancel),
                    new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, variable.mContext.getString(R.string.alert_title_system),
                    variable.mContext.getString(R.string.alert_verify_close));

            return false;
        }

        return true;
    }

    /*** HTTP ***/
    private void httpMemberLogin(ItemResultLogin itemData) {
        HttpApiUtil api = new HttpApiUtil(variable.mContext);

        // Falls back to an empty string when no registration_id has been stored yet.
        itemData.device_token = variable.mPrefs.getString("registration_id", "");
        itemData.device_uuid = new Utils().getMacUUID(variable.mContext);

        String json = new Gson().toJson(itemData);
        // UniqueId turns the JSON into an array whose first two entries are sent as trnNum and
        // trnData; the request needs both indices to exist.
        String[] strArray = new AppUtils().UniqueId(json);
        Log.d("strArray", String.valueOf(strArray));

        RequestParams params = new RequestParams();
        params.put("trnNum", strArray[0]);
        params.put("trnData", strArray[1]);

        api.setOnHttpApiFinishListener(loginListener);
        api.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/member/login.do", params, true, false);
    }

    /**
     * Routes on the response. analyzeJsonLogin decides full success; otherwise the result field
     * picks one of the 02, 03, 05 or 06 branches, and no branch here handles any other value.
     */
    private HttpApiUtil.OnHttpApiFinishListener loginListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient client) {
            AnalyzeJson analyze = new AnalyzeJson(variable.mContext, client);
            boolean isSuccess = analyze.analyzeJsonLogin(result);
            if (isSuccess) {
                SharedPreferences.Editor editor = variable.mPrefs.edit();
                editor.putString("member_token", analyze.getValue("user_access_token"));          // 登入後存起來的資料
                editor.putString("member_id", analyze.getValue("member_id"));
                editor.putString("card_number", analyze.getValue("card_number"));
                // commit writes synchronously, so the token and member id are already stored when
                // gotoPage may call httpCheckFirst, which reads them back from preferences.
                editor.commit();

                gotoPage();
            } else if ("02".equals(analyze.getValue("result"))) {
                String token = analyze.getValue("user_access_token");
                String status = analyze.getValue("edit_status");
                variable.popupVerify = new PopupVerify(variable.mContext, variable.mLoginView);
                variable.popupVerify.show(token, status);
            } else if ("03".equals(analyze.getValue("result"))) {
                // Result 03 passes the token and edit_status to the edit-info page and closes the
                // login screen without saving anything.
                Intent intent = new Intent(variable.mContext, ActivityEditInfo.class);
                intent.putExtra("user_access_token", analyze.getValue("user_access_token"));
                intent.putExtra("edit_status", analyze.getValue("edit_status"));
                variable.mContext.startActivity(intent);

                ((Activity) variable.mContext).finish();
            } else if ("05".equals(analyze.getValue("result"))) {
                String token = analyze.getValue("user_access_token");
                String status = analyze.getValue("edit_status");
                variable.popupVerify = new PopupVerify(variable.mContext, variable.mLoginView);
                variable.popupVerify.show(token, status);
            } else if ("06".equals(analyze.getValue("result"))) {
                // Result 06 stores the same three keys as a full success but skips gotoPage.
                SharedPreferences.Editor editor = variable.mPrefs.edit();
                editor.putString("member_token", analyze.getValue("user_access_token"));          // 登入後存起來的資料
                editor.putString("member_id", analyze.getValue("member_id"));
                editor.putString("card_number", analyze.getValue("card_number"));
                editor.commit();

                // The server's message is shown first; only after OK is pressed does the app open
                // ActivityChange with is_reload set and close login.
                new AlertDialog().showAlartDialog(variable.mContext,
                        variable.mContext.getString(R.string.alert_button_ok),
                        new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                Intent intent = new Intent(variable.mContext, ActivityChange.class);
                                intent.putExtra("is_reload", true);
                                variable.mContext.startActivity(intent);

                                ((Activity) variable.mContext).finish();
                            }
                        }, null, null,
                        variable.mContext.getString(R.string.alert_title_system), analyze.getValue("message"));
            }
        }
    };

    /*** 登入完成後，依照要去的頁面跳過去，沒設定的話回首頁 ***/
    private void gotoPage() {
        // 處理要去的頁面
        switch (variable.gotoType) {
            // Targets that open a single page call finish on the login activity. Targets that
            // return to ActivityMain instead clear the whole task with CLEAR_TASK plus NEW_TASK,
            // which removes login as well.
            case Constant.GOTO_CODE:  // Q碼(QR_Code)
                Intent codeIntent = new Intent(variable.mContext, ActivityCode.class);
                variable.mContext.startActivity(codeIntent);
                ((Activity) variable.mContext).finish();
                break;
            case Constant.GOTO_RECODE:  // 首頁 第一頁
                Intent nearestIntent = new Intent(variable.mContext, ActivityMain.class);
                // page_type tells ActivityMain which page to open: 0 here, 1 for GOTO_FOLDER.
                nearestIntent.putExtra("page_type", 0);
                // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are added;
                // the cleared task already contains this activity, hence no finish call.
                nearestIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                nearestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                variable.mContext.startActivity(nearestIntent);
                break;
            case Constant.GOTO_FOLDER:  // 首頁 第二頁
                Intent discountIntent = new Intent(variable.mContext, ActivityMain.class);
                discountIntent.putExtra("page_type", 1);
                discountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                discountIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                variable.mContext.startActivity(discountIntent);
                break;
            case Constant.GOTO_MYPAGE:  // 我的會員
                Intent mypageIntent = new Intent(variable.mContext, ActivityMyPage.class);
                variable.mContext.startActivity(mypageIntent);
                ((Activity) variable.mContext).finish();
                break;
            case Constant.GOTO_RECOMMEND:  // 推薦
                Intent anti = new Intent(variable.mContext, ActivityRecommend.class);
                variable.mContext.startActivity(anti);
                ((Activity) variable.mContext).finish();
                break;
            case Constant.GOTO_PREFERENT:  // 優惠領取
                // Only this target also records a screen view before navigating.
                AppApplication.sandView("選單_優惠領取");
                Intent couponIntent = new Intent(variable.mContext, ActivityPreferential.class);
                // tag_type 3 is also used by GOTO_DISCOUNT_SN, which adds receive_type 1;
                // GOTO_DISCOUNT uses 1 and the case 20 target uses 2.
                couponIntent.putExtra("tag_type", 3);
                variable.mContext.startActivity(couponIntent);
                ((Activity) variable.mContext).finish();
                break;
            case Constant.GOTO_DISCOUNT:  // 優惠/活動
                Intent prefer = new Intent(variable.mContext, ActivityPreferential.class);
                prefer.putExtra("tag_type", 1);
                variable.mContext.startActivity(prefer);
                ((Activity) variable.mContext).finish();
                break;
            case Constant.GOTO_QPAY:  // Q Pay
                // No page opens yet: the destination depends on the server's Q Pay status, so the
                // login screen stays up until checkListener answers.
                httpCheckFirst("qpay");
                break;
            // Matched by the literal 20 rather than a Constant name; a gotoType of 20 opens the
            // preferential page with tag_type 2.
            case 20:  // 卡卷
                Intent voucher = new Intent(variable.mContext, ActivityPreferential.class);
                voucher.putExtra("tag_type", 2);
                variable.mContext.startActivity(voucher);
                ((Activity) variable.mContext).finish();
                break;
            case Constant.GOTO_QWALLET:  // Q錢包
                Intent wallet = new Intent(variable.mContext, ActivityQWalletFirstCheck.class);
                variable.mContext.startActivity(wallet);
                ((Activity) variable.mContext).finish();
                break;
            case Constant.GOTO_QPAY_RECEIPT:  // 載具發票
                // Same deferred check as GOTO_QPAY, but with the receipt marker, so checkListener
                // takes the receipt branches.
                httpCheckFirst("receipt");
                break;
            case Constant.GOTO_BANK_LIST:  // 銀行帳戶列表
                Intent bankBind = new Intent(variable.mContext, ActivityBankList.class);
                variable.mContext.startActivity(bankBind);
                ((Activity) variable.mContext).finish();
                break;
            case Constant.GOTO_DISCOUNT_SN:  // 待領卡券
                Intent wait = new Intent(variable.mContext, ActivityPreferential.class);
                wait.putExtra("tag_type", 3);
                wait.putExtra("receive_type", 1);
                variable.mContext.startActivity(wait);
                ((Activity) variable.mContext).finish();
                break;
            default:
                // With no gotoType match and no page data, login leads to a fresh main task. With
                // page data, AppUtils.gotoPage opens it and the login activity is closed.
                if (null == variable.itemData) {
                    Intent intent = new Intent(variable.mContext, ActivityMain.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    variable.mContext.startActivity(intent);
                } else {
                    AppUtils.gotoPage(variable.mContext, variable.itemData);
                    ((Activity) variable.mContext).finish();
                }
                break;
        }
    }

    // 查看載具/ Q Pay 的狀態
    private void httpCheckFirst(String status) {
        // Builds a request from the credentials just committed by loginListener. If preferences
        // lack them, empty strings are sent.
        HttpApiUtil api = new HttpApiUtil(variable.mContext);

        ItemResultMemberId itemData = new ItemResultMemberId();
        itemData.user_access_token = variable.mPrefs.getString("member_token", "");
        itemData.member_id = variable.mPrefs.getString("member_id", "");
        itemData.device_token = variable.mPrefs.getString("registration_id", "");
        itemData.device_uuid = new Utils().getMacUUID(variable.mContext);

        // Set before the request so checkListener knows which flow asked. A second call before the
        // first response arrives overwrites it, and both responses then follow the latest value.
        qpayStatus = status;

        String json = new Gson().toJson(itemData);
        // Same two-part wrapping as the login request: entry 0 becomes trnNum and entry 1 becomes
        // trnData.
        String[] strArray = new AppUtils().UniqueId(json);

        RequestParams params = new RequestParams();
        params.put("trnNum", strArray[0]);
        params.put("trnData", strArray[1]);

        api.setOnHttpApiFinishListener(checkListener);
        api.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/QPay/checkIsFirst.do", params, true, false);
    }

    /**
     * Written only by httpCheckFirst and read only by checkListener; null until the first check.
     */
    private String qpayStatus;

    private HttpApiUtil.OnHttpApiFinishListener checkListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient client) {
            AnalyzeJson json = new AnalyzeJson(variable.mContext, client);
            // A null parse result skips every branch, so the user stays on the login screen with
            // the login data already saved.
            ItemCheckFirst itemData = json.analyzeJsonObject(result, ItemCheckFirst.class);

            if (null != itemData) {
                // 存發票編號與觸碰碼
                SharedPreferences.Editor editor = variable.mPrefs.edit();
                // The invoice and touch id are stored for both the receipt and qpay flows, before
                // either flow picks a page.
                editor.putString("member_invoice", itemData.invoice);
                editor.putString("member_touch", itemData.touch_id);
                editor.commit();

                // Receipt flow: status 1 opens the receipt page with is_finish set. Any other
                // status goes to a cleared main task. The two conditions exclude each other, so
                // exactly one of them runs.
                if ("receipt".equals(qpayStatus) && "1".equals(itemData.status)) {
                    Intent receipt = new Intent(variable.mContext, ActivityQPayReceipt.class);
                    receipt.putExtra("is_finish", true);
                    variable.mContext.startActivity(receipt);
                    ((Activity) variable.mContext).finish();
                }

                // 如果不是已授權的，清除之前的TAB狀態，回首頁
                if ("receipt".equals(qpayStatus) && !("1".equals(itemData.status))) {
                    Intent intent = new Intent(variable.mContext, ActivityMain.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    variable.mContext.startActivity(intent);
                    ((Activity) variable.mContext).finish();
                }


                // Qpay flow: status 0 opens setup, 1 opens the check page and 2 opens the forgot
                // page. Any other status opens nothing.
                if ("qpay".equals(qpayStatus)) {
                    if ("0".equals(itemData.status)) {
                        Intent signIntent = new Intent(variable.mContext, ActivityQPaySetting.class);
                        variable.mContext.startActivity(signIntent);
                        ((Activity) variable.mContext).finish();
                    }

                    if ("1".equals(itemData.status)) {
                        Intent checkIntent = new Intent(variable.mContext, ActivityQpayCheck.class);

                        // 不同裝置時加上標記
                        String mac = new Utils().getMacUUID(variable.mContext);
                        // When the device id returned by the server differs from this device's id,
                        // the check page receives device_def so it can treat the device as a
                        // different one.
                        if (!mac.equals(itemData.device_uuid))
                            checkIntent.putExtra("device_def", true);

                        variable.mContext.startActivity(checkIntent);
                        ((Activity) variable.mContext).finish();
                    }

                    if ("2".equals(itemData.status)) {
                        // Unlike statuses 0 and 1, this path does not finish the login activity,
                        // so going back returns to it.
                        Intent uploadIntent = new Intent(variable.mContext, ActivityQPayForget.class);
                        variable.mContext.startActivity(uploadIntent);
                    }
                }
            }
        }
    };

}
