/*
 * Adds behaviour to the LayoutHolder panel so a user can reset a payment password with a one-time
 * code. The three code views form a chain: finishing the OTP enables the new-password view,
 * finishing that enables the confirmation view, and selecting any one disables the other two.
 * Tapping the resend text posts a forget-password request carrying the id number and mobile given
 * through setItemData; tapping the button checks the three codes and posts a password update. Both
 * requests read member data from the preferences opened in init and report success in alert
 * dialogs, and a successful update restarts ActivityMain as a fresh task.
 */
package com.garnelio.qsmem.object.qpay.forget.otp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.domain.ItemBaseResult;
import com.garnelio.qsmem.domain.result.ItemResultQPayChangePwd;
import com.garnelio.qsmem.domain.result.ItemResultQPayForgetPwd;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.QPayCodeView;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class QPayOTPView extends LayoutHolder {
    /**
     * Both stay null until setItemData is called, and are copied as they are into the resend
     * request.
     */
    private String idNO;
    private String mobile;
    /**
     * 目標：Resand OTP 交易監聽
     */
    private HttpApiUtil.OnHttpApiFinishListener forgetListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String data, ApiHttpClient apiHttpClient) {
            ItemBaseResult result = (ItemBaseResult) new AnalyzeJson(mContext, apiHttpClient).analyzeJsonObject(data,
                    ItemBaseResult.class);
            if (null != result) {
                new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, null, null, mContext.getString(R.string.alert_title_system),
                        mContext.getString(R.string.qpay_otp_resand_ok));
            }
        }
    };
    /**
     * Parses the update reply the same way; for a non-null result the dialog's OK button also
     * leaves this screen by starting ActivityMain.
     */
    private HttpApiUtil.OnHttpApiFinishListener changeListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String data, ApiHttpClient apiHttpClient) {
            ItemBaseResult result = (ItemBaseResult) new AnalyzeJson(mContext, apiHttpClient).analyzeJsonObject(data,
                    ItemBaseResult.class);
            if (null != result) {
                new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                Intent intent = new Intent(mContext, ActivityMain.class);
                                // CLEAR_TASK only takes effect together with NEW_TASK, so both
                                // flags are added and the task is cleared so ActivityMain starts
                                // in a new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        }, null, null, mContext.getString(R.string.alert_title_system),
                        mContext.getString(R.string.qpay_otp_pwd_ok));
            }
        }
    };

    /**
     * Both constructors call init, so the panel and its listeners are ready as soon as the view is
     * constructed, including when inflated from XML.
     */
    public QPayOTPView(Context context) {
        super(context);
        init(context);
    }

    public QPayOTPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 目標：初始化
     */
    @Override
    public void init(Context context) {
        // super.init must run before initListener, because initListener dereferences the code
        // views, resand and sandButton that super.init creates; swapping them fails on null
        // fields.
        super.init(context);
        initListener();
    }

    private void initListener() {
        againgView.setOnFinishListener(new QPayCodeView.OnFinishListener() {
            @Override
            public void onFinish(String code) {
                // Finishing the last code only locks and pauses its view; nothing is sent until
                // the button is tapped.
                againgView.disable();
                againgView.onPause();

            }

            @Override
            public void onSelect() {
                // Selecting one code view disables the other two, so only one field takes input at
                // a time.
                newView.disable();
                otpView.disable();
            }
        });
        newView.setOnFinishListener(new QPayCodeView.OnFinishListener() {
            @Override
            public void onFinish(String code) {
                // Hands input on: the new-password view locks and the confirmation view opens.
                newView.disable();
                againgView.enable();
            }

            @Override
            public void onSelect() {
                againgView.disable();
                otpView.disable();
            }
        });
        otpView.setOnFinishListener(new QPayCodeView.OnFinishListener() {
            @Override
            public void onFinish(String code) {
                // Hands input on from the OTP view to the new-password view.
                otpView.disable();
                newView.enable();
            }

            @Override
            public void onSelect() {
                newView.disable();
                againgView.disable();
            }
        });
        resand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                httpForgetPwd();
            }
        });
        sandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = otpView.getTextData();
                String pwd = newView.getTextData();
                String apwd = againgView.getTextData();
                // All three codes must be non-empty before the passwords are compared; any empty
                // one shows the empty-input alert and sends nothing.
                if ("".equals(otp) || "".equals(pwd) || "".equals(apwd)) {
                    new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, null, null, mContext.getString(R.string.alert_title_system),
                            mContext.getString(R.string.qpay_otp_empty));
                } else {
                    // Both entries must match exactly, e.g. 1234 and 1243 show the mismatch alert
                    // and no request is made.
                    if (pwd.equals(apwd)) {
                        httpChangePwd(otp, pwd);
                    } else {
                        new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }, null, null, mContext.getString(R.string.alert_title_system),
                                mContext.getString(R.string.qpay_otp_pwd_def));
                    }
                }
            }
        });
    }

    /**
     * 目標：修改密碼
     */
    private void httpChangePwd(String old_pwd, String pwd) {
        // touch_id defaults to "0" when absent, the other member values to an empty string; the
        // OTP from the first code view is what arrives here as old_pwd.
        String touch_id = mPrefs.getString("member_touch", "0");
        HttpApiUtil Httputil = new HttpApiUtil(mContext);
        ItemResultQPayChangePwd result = new ItemResultQPayChangePwd();
        result.user_access_token = mPrefs.getString("member_token", "");
        result.member_id = mPrefs.getString("member_id", "");
        result.card_no = mPrefs.getString("card_number", "");
        result.device_token = mPrefs.getString("registration_id", "");// device_token 通知的ID
        result.device_uuid = new Utils().getMacUUID(mContext);// device_uuid 裝置的ID
        result.old_pwd = old_pwd;
        result.pwd = pwd;
        result.touch_id = touch_id;
        Gson gson = new Gson();
        String json_save = gson.toJson(result);
        // The serialised request is not sent directly: element 0 of the returned array goes out as
        // trnNum and element 1 as trnData.
        String[] unqiueId = new AppUtils().UniqueId(json_save);
        RequestParams requestParams = new RequestParams();
        requestParams.put("trnNum", unqiueId[0]);
        requestParams.put("trnData", unqiueId[1]);

        // The listener is registered before the request is made, so the reply is handled by
        // changeListener.
        Httputil.setOnHttpApiFinishListener(changeListener);
        Httputil.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/updatePwd.do",
                requestParams, true, false);

    }

    /**
     * Must be called before the resend text is tapped, otherwise idNo and mobile are null in the
     * forget-password request.
     */
    public void setItemData(String idNO, String mobile) {
        this.idNO = idNO;
        this.mobile = mobile;
    }

    /**
     * 目標：忘記密碼
     */
    private void httpForgetPwd() {
        // Unlike the update request, this one carries idNo and mobile and no card number, touch id
        // or codes.
        HttpApiUtil Httputil = new HttpApiUtil(mContext);
        ItemResultQPayForgetPwd result = new ItemResultQPayForgetPwd();
        result.user_access_token = mPrefs.getString("member_token", "");
        result.member_id = mPrefs.getString("member_id", "");
        result.device_token = mPrefs.getString("registration_id", "");// device_token 通知的ID
        result.device_uuid = new Utils().getMacUUID(mContext);// device_uuid 裝置的ID
        result.idNo = idNO;
        result.mobile = mobile;
        Gson gson = new Gson();
        String json_save = gson.toJson(result);
        String[] unqiueId = new AppUtils().UniqueId(json_save);
        RequestParams requestParams = new RequestParams();
        requestParams.put("trnNum", unqiueId[0]);
        requestParams.put("trnData", unqiueId[1]);
        // Replies go to forgetListener, which only confirms that a new OTP was requested.
        Httputil.setOnHttpApiFinishListener(forgetListener);
        Httputil.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/forgetPwd.do",
                requestParams, true, false);
    }

    /**
     * The host must forward its lifecycle here, since each code view has its own onPause and
     * onResume that this view does not call by itself.
     */
    public void onPause() {
        otpView.onPause();
        newView.onPause();
        againgView.onPause();
    }

    public void onResume() {
        otpView.onResume();
        newView.onResume();
        againgView.onResume();
    }
}
