/*
 * Collects a six-digit code twice plus a biometric preference, sends them to the server, and on a
 * parsed response opens the next activity and finishes the current one. Both constructors call
 * init, which builds the layout through the parent, wires the listeners, and shows the toggle row
 * only when biometric support is reported, presetting the toggle from the stored "member_touch"
 * value. The two code fields hand entry back and forth through their finish and select callbacks.
 * The button validates emptiness, then length, then match before sending. The host should call
 * setDef before the response arrives and forward onPause and onResume.
 */
package com.garnelio.qsmem.object.qwallet.setting;

import android.app.Activity;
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
import com.garnelio.qsmem.activity.ActivityQWalletFirstCheck;
import com.garnelio.qsmem.domain.ItemBaseResult;
import com.garnelio.qsmem.domain.result.ItemResultQPayRegPwd;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BiometricPromptUtils;
import com.garnelio.qsmem.utils.QPayCodeView;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;
import com.zcw.togglebutton.ToggleButton;

public class QWalletSettingView extends LayoutHolder {

    /**
     * Holds "1" or "0" and is sent as touch_id. It starts at "0" and changes only through the
     * toggle listener or the reset at submit time.
     */
    private String touchId = "0";
    /**
     * Forwarded as the "qwallet_status" extra; it stays null if setDef is never called.
     */
    private String qwalletStatus;

    public QWalletSettingView(Context context) {
        super(context);

        init(context);
    }

    public QWalletSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    @Override
    public void init(Context context) {
        // Must come first, because initListener dereferences the views that super.init creates.
        // Listeners are attached before the toggle is preset below.
        super.init(context);

        initListener();

        if (new BiometricPromptUtils(mContext).checkSupport()) {
            touchLayout.setVisibility(View.VISIBLE);

            // Only "1" and "0" change the toggle; any other stored value leaves it in its initial
            // state.
            String touchYN = mPrefs.getString("member_touch", "0");
            if ("1".equals(touchYN)) {
                touchSwitch.setToggleOn();
            }

            if ("0".equals(touchYN)) {
                touchSwitch.setToggleOff();
            }

        } else {
            touchLayout.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        touchSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    touchId = "1";
                } else {
                    touchId = "0";
                }
            }
        });

        // Finishing the confirmation disables and pauses it; selecting it disables the first
        // field, so only one field takes input at a time.
        againView.setOnFinishListener(new QPayCodeView.OnFinishListener() {
            @Override
            public void onFinish(String data) {
                againView.disable();

                againView.onPause();

            }

            @Override
            public void onSelect() {
                pwdView.disable();
            }
        });

        // Finishing the first code moves entry forward by disabling this field and enabling the
        // confirmation; selecting it again disables the confirmation.
        pwdView.setOnFinishListener(new QPayCodeView.OnFinishListener() {
            @Override
            public void onFinish(String data) {
                pwdView.disable();
                againView.enable();
            }

            @Override
            public void onSelect() {
                againView.disable();
            }
        });

        sandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String pwd = pwdView.getTextData();
                String pwdAgain = againView.getTextData();

                // Each check shows an alert whose OK button only dismisses it, then returns
                // without sending, so the order decides which message appears first.
                if (pwd.isEmpty() || pwdAgain.isEmpty()) {
                    new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.alert_qpay_pwd_empty));
                    return;
                }

                // Both entries need exactly six characters; "12345" stops here even when the two
                // entries match.
                if (pwd.length() != 6 || pwdAgain.length() != 6) {
                    new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.alert_qpay_pwd_error));
                    return;
                }

                if (!pwd.equals(pwdAgain)) {
                    new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.alert_qpay_pwd_def));
                    return;
                }

                // Forces touch_id to "0" when the row is hidden, so an unsupported device never
                // sends "1".
                if (touchLayout.getVisibility() == View.GONE) {
                    touchId = "0";
                }

                httpRegisterPwd(pwd);
            }
        });
    }

    /**
     * Fills the request object from stored member values (empty string when absent), the device
     * id, the code and touchId. It serialises the object with Gson and sends the two elements
     * returned by AppUtils.UniqueId as trnNum and trnData.
     */
    private void httpRegisterPwd(String pwd) {
        HttpApiUtil mHttp = new HttpApiUtil(mContext);

        ItemResultQPayRegPwd param = new ItemResultQPayRegPwd();
        param.member_id = mPrefs.getString("member_id", "");
        param.user_access_token = mPrefs.getString("member_token", "");
        param.device_uuid = new Utils().getMacUUID(mContext);
        param.pwd = pwd;
        param.touch_id = touchId;

        String key[] = new AppUtils().UniqueId(new Gson().toJson(param));


        RequestParams params = new RequestParams();
        params.put("trnNum", key[0]);
        params.put("trnData", key[1]);

        mHttp.setOnHttpApiFinishListener(pwdListener);
        mHttp.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/registerPwd.do", params, true, false);
    }

    /**
     * Any non-null parsed result moves to the next screen; a null result leaves this view
     * unchanged.
     */
    private HttpApiUtil.OnHttpApiFinishListener pwdListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String responseString, ApiHttpClient ahc) {
            AnalyzeJson aj = new AnalyzeJson(mContext, ahc);
            ItemBaseResult item = aj.analyzeJsonObject(responseString, ItemBaseResult.class);

            if (item != null) {
                Intent intent = new Intent(mContext, ActivityQWalletFirstCheck.class);
                intent.putExtra("qwallet_status", qwalletStatus);
                mContext.startActivity(intent);
                ((Activity)mContext).finish();
            }
        }
    };

    /**
     * Stores the status that the response listener passes on to the next activity.
     */
    public void setDef(String qPayStatus) {
        qwalletStatus = qPayStatus;
    }

    /**
     * Forwards the host's lifecycle to both code fields so they pause and resume together.
     */
    public void onPause() {
        pwdView.onPause();
        againView.onPause();
    }

    public void onResume() {
        pwdView.onResume();
        againView.onResume();
    }
}
