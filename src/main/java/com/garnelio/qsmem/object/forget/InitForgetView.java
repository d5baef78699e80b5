/*
 * Runs the forgotten-password screen. init loads field labels and hints, then has LayoutForgetView
 * build the title, input fields and send button into the shared ClassVariable state. After that it
 * logs an analytics event, wires the button and sets the title text. Pressing the button copies
 * the two fields into one ItemResultForget and shows an alert with the first missing-field
 * message. When both fields are filled it posts the item to the server instead, and a successful
 * reply shows a message whose OK closes the Activity.
 */
package com.garnelio.qsmem.object.forget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.result.ItemResultForget;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.Locale;

public class InitForgetView {

    private ClassVariable variable;

    private LayoutForgetView layout;

    void init(Context mContext, ForgetView mForgetView) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mForgetView = mForgetView;

        variable.items = variable.mContext.getResources().getStringArray(R.array.forget_item);
        variable.itemHint = variable.mContext.getResources().getStringArray(R.array.forget_hint);
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        layout = new LayoutForgetView();
        // The layout must be built before initListener and setTitle run, because they use
        // sandButton and mTitleView, which are created there.
        layout.setView(variable);

        AppApplication.logEvent("首頁", "Q卡登入", "首頁_Q卡登入_忘記密碼");
        initListener();
        variable.mTitleView.setTitle(variable.mContext.getString(R.string.forget_title), false);
    }

    void onResume() {
        variable.mTitleView.onResume();
    }

    void onPause() {
        variable.mTitleView.onPause();
    }

    private void initListener() {
        variable.sandButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The device fields are filled before validation, and httpMemberForget reads them
                // again from the same sources right before sending.
                variable.itemRF.device_uuid = new Utils().getMacUUID(variable.mContext);
                variable.itemRF.device_token = variable.mPrefs.getString("registration_id", "");
                // An empty string means both fields passed; any other value is the message to
                // show.
                String check = checkData();

                if ("".equals(check)) {
                    if ("".equals(variable.itemRF.device_token)) {
                        variable.itemRF.device_token = variable.mPrefs.getString("registration_id", "");
                        httpMemberForget();
                    } else {
                        httpMemberForget();
                    }
                } else {
                    // Shows the validation message with a single OK button that only dismisses the
                    // dialog.
                    new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, null, null, variable.mContext.getString(R.string.alert_title_system), check);
                }

            }
        });

    }

    class ClassVariable {

        Context mContext;
        ForgetView mForgetView;
        SharedPreferences mPrefs;
        /**
         * One item is reused across presses, so its fields keep their last values until checkData
         * overwrites them.
         */
        ItemResultForget itemRF = new ItemResultForget();

        String[] items;
        String[] itemHint;
        LinearLayout contentLayout;
        Button sandButton;
        TitleView mTitleView;

    }

    /**
     * Sends the forgotten-password request to the server.
     */
    private void httpMemberForget() {
        HttpApiUtil httpApiUtil = new HttpApiUtil(variable.mContext);

        variable.itemRF.device_token = variable.mPrefs.getString("registration_id", "");
        variable.itemRF.device_uuid = new Utils().getMacUUID(variable.mContext);

        AppUtils appUtils = new AppUtils();
        String dataJson = new Gson().toJson(variable.itemRF);
        // The JSON is passed to AppUtils.UniqueId; element 0 is posted as trnNum and element 1 as
        // trnData.
        String[] aes = appUtils.UniqueId(dataJson);

        RequestParams params = new RequestParams();
        params.put("trnNum", aes[0]);
        params.put("trnData", aes[1]);

        httpApiUtil.setOnHttpApiFinishListener(forgetListener);
        httpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/member/forgetPassword2.do", params, true, false);
    }

    private HttpApiUtil.OnHttpApiFinishListener forgetListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String jsonString, ApiHttpClient httpClient) {
            // The success alert appears only when analyzeJsonSand returns true; its OK dismisses
            // the dialog and finishes the screen, and the cast requires mContext to be an
            // Activity.
            if (new AnalyzeJson(variable.mContext, httpClient).analyzeJsonSand(jsonString)) {
                new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        ((Activity) variable.mContext).finish();
                    }
                }, null, null, variable.mContext.getString(R.string.alert_title_system), variable.mContext.getString(R.string.alert_forget_msg));
            }
        }
    };

    /**
     * Reads the input fields into the request item.
     *
     * @return the first error message, or an empty string when all fields are filled
     */
    private String checkData() {
        String check = "";
        // Children 0 and 1 of contentLayout are the logo and the intro text, so the inputs start
        // at index 2. Index 2 is the identifier field and index 3 the mobile field, each a
        // LinearLayout whose child 0 is the EditText.
        int childNumber = variable.contentLayout.getChildCount();
        for (int i = 2; i < childNumber; i++) {
            if (variable.contentLayout.getChildAt(i) instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) variable.contentLayout.getChildAt(i);
                View view = layout.getChildAt(0);
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    if (i == 2) {
                        // Uppercasing with a fixed English locale stops letters such as i from
                        // mapping to locale-specific capitals; the all-caps display in the layout
                        // does not change the stored text.
                        variable.itemRF.identifier = editText.getText().toString().toUpperCase(Locale.ENGLISH);
                        if ("".equals(variable.itemRF.identifier)) {
                            check = variable.mContext.getString(R.string.check_id);
                            // Breaking here leaves the mobile field unread and itemRF.mobile at
                            // its previous value.
                            break;
                        }
                    }
                    if (i == 3) {
                        variable.itemRF.mobile = editText.getText().toString();
                        if ("".equals(variable.itemRF.mobile)) {
                            check = variable.mContext.getString(R.string.check_mobile);
                            // For example, identifier "ab12" with an empty mobile stores
                            // identifier "AB12" and returns the check_mobile message.
                            break;
                        }
                    }
                }
            }
        }
        return check;
    }

}
