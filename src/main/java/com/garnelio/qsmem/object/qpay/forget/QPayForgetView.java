/*
 * Handles the forgotten-password form. A click on the send button reads and checks the ID and
 * phone fields, then posts a request built from stored login data and the typed values. The
 * request body is the JSON of an ItemResultQPayForgetPwd passed through AppUtils.UniqueId, whose
 * first two results are sent as trnNum and trnData. When the reply parses to an ItemBaseResult, a
 * confirmation alert is shown, and its OK button opens the OTP screen with the same ID and phone.
 * Each constructor runs init so the parent builds the fields before the listener is attached.
 */
package com.garnelio.qsmem.object.qpay.forget;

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
import com.garnelio.qsmem.activity.ActivityQPayOTP;
import com.garnelio.qsmem.domain.ItemBaseResult;
import com.garnelio.qsmem.domain.result.ItemResultQPayForgetPwd;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.Locale;

public class QPayForgetView extends LayoutHolder {
    /**
     * Kept as fields so the reply listener, which runs later, can pass these values to the next
     * screen. A second click before the reply arrives overwrites them.
     */
    private String idNO,mobile;
    public QPayForgetView(Context context) {
        super(context);
        init(context);
    }

    public QPayForgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        initListener();
    }

    private void initListener() {
        sandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper-casing with Locale.ENGLISH gives the same result on every device language;
                // a Turkish locale, for example, would otherwise turn i into a dotted capital.
                idNO=idEdit.getText().toString().toUpperCase(Locale.ENGLISH);
                mobile=phoneEdit.getText().toString();
                // Only exactly empty text is rejected. A field holding spaces passes, because
                // nothing is trimmed.
                if("".equals(idNO) || "".equals(mobile)){
                    new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok)
                            , new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            },null,null,mContext.getString(R.string.alert_title_system),
                            mContext.getString(R.string.qpay_forget_data_empty));
                    return;
                }
                // Runs only after both fields are non-empty. On failure an alert is shown and no
                // request is sent.
                if (!AppUtils.checkIdentifierOrResidentPermit(idNO)) {
                    new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok)
                            , new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            },null,null, mContext.getString(R.string.alert_title_system),
                            mContext.getString(R.string.check_id_or_resident));
                    return;
                }


                httpForgetPwd(idNO,mobile);
            }
        });
    }

    private void httpForgetPwd(String idNo,String mobile) {
        HttpApiUtil httpApi = new HttpApiUtil(mContext);
        ItemResultQPayForgetPwd result = new ItemResultQPayForgetPwd();
        // Missing preference keys fall back to empty strings, and the request is still sent.
        result.user_access_token = mPrefs.getString("member_token", "");
        result.member_id = mPrefs.getString("member_id", "");
        result.device_token = mPrefs.getString("registration_id", "");
        result.device_uuid = new Utils().getMacUUID(mContext);
        result.idNo=idNo;
        result.mobile=mobile;
        // Only entries 0 and 1 of the returned array are used, as the two form fields below.
        String[] safeUri=new AppUtils().UniqueId(new Gson().toJson(result));

        RequestParams params = new RequestParams();
        params.put("trnNum", safeUri[0]);
        params.put("trnData", safeUri[1]);
        // The listener is set before the request starts, so the reply has a handler.
        httpApi.setOnHttpApiFinishListener(forgetListener);
        httpApi.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/forgetPwd.do", params, true, false);
    }

    private HttpApiUtil.OnHttpApiFinishListener forgetListener=new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, final ApiHttpClient httpApi) {
            AnalyzeJson analyzeJson=new AnalyzeJson(mContext, httpApi);
            ItemBaseResult itemBaseResult=(ItemBaseResult) analyzeJson.analyzeJsonObject(result,ItemBaseResult.class);
            // A null parse result leaves the screen as it is, with no alert from this listener.
            if (itemBaseResult != null) {
                new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok)
                        , new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                Intent intent=new Intent(mContext, ActivityQPayOTP.class);
                                // The extra named member_id carries the typed ID number, not the
                                // stored member_id preference.
                                intent.putExtra("member_id",idNO);
                                intent.putExtra("member_mobile",mobile);
                                mContext.startActivity(intent);
                            }
                        },null,null,mContext.getString(R.string.alert_title_system),
                        mContext.getString(R.string.qpay_forget_ok_msg));
            }
        }
    };

}
