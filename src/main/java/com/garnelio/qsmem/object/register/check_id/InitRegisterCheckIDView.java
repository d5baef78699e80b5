/*
 * Runs the ID check form in two flows, chosen by whether an ItemResultRegister has been supplied:
 * without one, the send button binds an existing member; with one, it registers a new member. Each
 * flow checks the fields into a newline-joined message and shows it in an alert if anything
 * failed. Otherwise it serialises a request object with Gson, passes the JSON through
 * AppUtils.UniqueId and posts two of the resulting strings to a server endpoint. registerListener
 * or boundListener then picks the next popup or screen from the response's result code.
 */
package com.garnelio.qsmem.object.register.check_id;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityEditInfo;
import com.garnelio.qsmem.activity.ActivityLogin;
import com.garnelio.qsmem.activity.ActivityRegister;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.result.ItemResultLogin;
import com.garnelio.qsmem.domain.result.ItemResultRegister;
import com.garnelio.qsmem.object.popup.registed.PopupRegisted;
import com.garnelio.qsmem.object.popup.verify.PopupVerify;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class InitRegisterCheckIDView {
    private ClassVariable variable;

    private LayoutRegisterCheckIDView layout;

    /**
     * Widgets and state shared with the layout builder; itemRR also acts as the flow switch, with
     * null meaning the existing-member flow.
     */
    class ClassVariable {
        Context mContext;
        RegisterCheckIDView mRegisterCheckIDView;
        TitleView mTitleView;

        SharedPreferences mPrefs;
        ItemResultRegister itemRR;


        RelativeLayout contentLayout;
        LinearLayout editLayout,
                bithLayout, rebithLayout;
        EditText idEdit, bithEdit, repwEdit;
        Button sandButton;
        /**
         * Set only after a successful register response, to the PopupVerify shown for that
         * response.
         */
        PopupVerify popupVerify;
    }

    void init(Context context, RegisterCheckIDView registerCheckIDView) {
        this.variable = new ClassVariable();
        this.variable.mContext = context;
        this.variable.mRegisterCheckIDView = registerCheckIDView;

        // Read later for the stored registration_id, which is sent as device_token.
        this.variable.mPrefs = this.variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        this.layout = new LayoutRegisterCheckIDView();
        this.layout.setView(this.variable);

        // Runs after setView because the listener is attached to sandButton, which this class
        // never creates itself.
        initListener();

        AppApplication.sandView("\u9996\u9801_Q\u5361\u958b\u901a_\u5be6\u9ad4\u5361\u6703\u54e1\u958b\u901a");
        AppApplication.logEvent("\u9996\u9801", "Q\u5361\u958b\u901a",
                "\u9996\u9801_Q\u5361\u958b\u901a_\u5be6\u9ad4\u5361\u6703\u54e1\u958b\u901a");
    }

    void setItemData(ItemResultRegister itemRR) {
        // A null argument changes nothing and leaves the existing-member flow in place; otherwise
        // the item switches the send button to the new-member flow, reveals the repeat field and
        // swaps the hint and the title.
        if (itemRR == null) return;
        this.variable.itemRR = itemRR;

        this.variable.rebithLayout.setVisibility(View.VISIBLE);
        this.variable.bithEdit.setHint(R.string.check_id_bith_hint2);

        this.variable.mTitleView.setTitle(
                this.variable.mContext.getString(R.string.register_title),
                true
        );
    }


    private void initListener() {
        // 送出驗證
        variable.sandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flow is chosen on each click, so a setItemData call made after init still
                // switches it.
                if (variable.itemRR == null) {
                    gotoOldMember();
                } else {
                    gotoNewMember();
                }
            }
        });
    }

    //---新會員開通---------------------------------------------------------------------------------------------------------------
    private void gotoNewMember() {
        // An empty message means every check passed; any failure text is shown in one alert and no
        // request is made.
        String checkmsg = checkData_NewMember();
        if (!"".equals(checkmsg)) {
            AlertDialog aD = new AlertDialog();
            aD.showAlartDialog(
                    variable.mContext,
                    variable.mContext.getString(R.string.alert_button_ok),
                    new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    },
                    null, null,
                    variable.mContext.getString(R.string.alert_title_system),
                    checkmsg
            );
        } else {
            // 依身分證第二碼設定性別
            if ("1".equals(String.valueOf(variable.itemRR.identifier.charAt(1)))) {
                // A second character of '1' sets gender 0 and '2' sets 1; any other character
                // keeps whatever gender itemRR already had.
                variable.itemRR.gender = 0;
            }
            if ("2".equals(String.valueOf(variable.itemRR.identifier.charAt(1)))) {
                variable.itemRR.gender = 1;
            }
            //---註冊會員
            httpMemberRegister();
        }
    }

    /**
     * Copies the fields into itemRR as it goes, even when a check fails, and appends one line per
     * failure; the password and repeat fields are trimmed, the id is not. Example: an empty
     * password with repeat "abc" adds the check_pwd line and also the check_pwd_again line,
     * because "" differs from "abc".
     */
    private String checkData_NewMember() {
        String checkmsg = "";
        //---id---------------------------------------------------------------------------------------------------------------
        variable.itemRR.identifier = variable.idEdit.getText().toString();
        if ("".equals(variable.itemRR.identifier)) {
            checkmsg += variable.mContext.getString(R.string.alert_check_id_id) + "\n";
        }
        //檢查ID格式
        if (!AppUtils.checkIdentifierOrResidentPermit(variable.itemRR.identifier)) {
            checkmsg += variable.mContext.getString(R.string.check_id_or_resident) + "\n";
        }
        //--pwd---------------------------------------------------------------------------------------------------------------
        variable.itemRR.password = variable.bithEdit.getText().toString().trim();
        if ("".equals(variable.itemRR.password)) {
            checkmsg += variable.mContext.getString(R.string.check_pwd) + "\n";
        } else {
            // The format is checked only for a non-empty password, so an empty one yields a single
            // message.
            if (!AppUtils.checkPassword(variable.itemRR.password)) {
                checkmsg += variable.mContext.getString(R.string.check_pwd_format) + "\n";
            }
        }
        //--repw---------------------------------------------------------------------------------------------------------------
        String repwd = variable.repwEdit.getText().toString().trim();
        if ("".equals(repwd)) {
            checkmsg += variable.mContext.getString(R.string.check_repwd) + "\n";
        } else if (!variable.itemRR.password.equals(repwd)) {
            checkmsg += variable.mContext.getString(R.string.check_pwd_again) + "\n";
        }
        return checkmsg;
    }

    //---既有會員開通---------------------------------------------------------------------------------------------------------------
    private void gotoOldMember() {
        //--新增登入使用物件---------------------------------------------------------------------------------------------------------------
        ItemResultLogin irl = new ItemResultLogin();

        // Both fields are checked before anything is shown, so an empty id and an empty bithEdit
        // give one alert with two lines.
        String checkmsg = "";
        //---id---------------------------------------------------------------------------------------------------------------
        irl.account = variable.idEdit.getText().toString();
        if ("".equals(irl.account)) {
            checkmsg = variable.mContext.getString(R.string.alert_check_id_id) + "\n";
        }
        //--pwd---------------------------------------------------------------------------------------------------------------
        irl.password = variable.bithEdit.getText().toString().trim();
        if ("".equals(irl.password)) {
            checkmsg += variable.mContext.getString(R.string.alert_check_id_bith) + "\n";
        }
        if (!"".equals(checkmsg)) {
            AlertDialog aD = new AlertDialog();
            aD.showAlartDialog(
                    variable.mContext,
                    variable.mContext.getString(R.string.alert_button_ok),
                    new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    },
                    null, null,
                    variable.mContext.getString(R.string.alert_title_system),
                    checkmsg
            );
        } else {
            // Reached only when both fields are non-empty; the account is sent untrimmed and the
            // password trimmed.
            httpMemberBound(irl);
        }
    }

    //---彈跳視窗---------------------------------------------------------------------------------------------------------------//
    private void popupRegisted() {
        // Final so that the button listeners can dismiss this same popup.
        final PopupRegisted mPopupRegisted = new PopupRegisted(
                this.variable.mContext,
                this.variable.mRegisterCheckIDView
        );
        // Both buttons finish the host, so mContext must be an Activity for the cast; the first
        // leads to login, the second to ActivityWeb with the contact title and url as extras.
        mPopupRegisted.show(
                R.mipmap.icon_deny,
                this.variable.mContext.getString(R.string.popup_registed_title),
                this.variable.mContext.getString(R.string.popup_registed_content),
                this.variable.mContext.getString(R.string.popup_registed_button1),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupRegisted.dismiss();
                        Intent intent = new Intent(variable.mContext, ActivityLogin.class);
                        variable.mContext.startActivity(intent);
                        ((Activity) variable.mContext).finish();
                    }
                },
                this.variable.mContext.getString(R.string.popup_registed_button2),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupRegisted.dismiss();

                        Intent intent = new Intent(variable.mContext, ActivityWeb.class);
                        intent.putExtra("item_title", variable.mContext.getString(R.string.連絡我們_title));
                        intent.putExtra("item_url", variable.mContext.getString(R.string.連絡我們));
                        variable.mContext.startActivity(intent);

                        ((Activity) variable.mContext).finish();
                    }
                }
        );
    }

    /*** 註冊會員 ***/
    private void httpMemberRegister() {
        // Each request builds its own helpers; nothing is reused between sends.
        HttpApiUtil hau = new HttpApiUtil(this.variable.mContext);
        Gson gson = new Gson();
        Utils utils = new Utils();
        AppUtils qsUtils = new AppUtils();
        // The device token falls back to an empty string when no registration_id has been stored.
        variable.itemRR.device_token = this.variable.mPrefs.getString("registration_id", "");
        variable.itemRR.device_uuid = utils.getMacUUID(this.variable.mContext);
        // The whole itemRR is serialised, including the token and uuid set just above, so those
        // must be assigned first.
        String json_string = gson.toJson(variable.itemRR);//JSON化
        String[] keyData = qsUtils.UniqueId(json_string);
        // A zipcode longer than three characters stops here after logging an event: no request is
        // sent and no alert is shown. For example, "10001" stops and "100" goes on.
        if(variable.itemRR.zipcode.length()>3){
            AppApplication.sandEvent("zipcode error",variable.itemRR.zipcode);
            return;
        }
        RequestParams params = new RequestParams();
        // The first two entries of UniqueId's result are sent as trnNum and trnData; the raw JSON
        // itself is not posted.
        params.put("trnNum", keyData[0]);
        params.put("trnData", keyData[1]);
        // The listener is set before the request so that the response is handed to
        // registerListener.
        hau.setOnHttpApiFinishListener(this.registerListener);
        hau.httpRequestParams(
                this.variable.mContext.getString(R.string.server_domain) + "api/member/register.do",
                params,
                true,
                false);
    }


    /*** 既有會員開通 ***/
    private void httpMemberBound(final ItemResultLogin irl) {
        // Builds the request as httpMemberRegister does, but sends the ItemResultLogin to the
        // bound endpoint with boundListener and without a zipcode check.
        HttpApiUtil hau = new HttpApiUtil(this.variable.mContext);
        Gson gson = new Gson();
        Utils utils = new Utils();
        AppUtils qsUtils = new AppUtils();
        irl.device_token = this.variable.mPrefs.getString("registration_id", "");
        irl.device_uuid = utils.getMacUUID(this.variable.mContext);
        String json_string = gson.toJson(irl);//JSON化
        String[] keyData = qsUtils.UniqueId(json_string);
        RequestParams params = new RequestParams();
        params.put("trnNum", keyData[0]);
        params.put("trnData", keyData[1]);
        hau.setOnHttpApiFinishListener(this.boundListener);
        hau.httpRequestParams(
                this.variable.mContext.getString(R.string.server_domain) + "api/member/bound.do",
                params,
                true,
                false);
    }

    //---監聽---------------------------------------------------------------------------------------------------------------//
    //註冊
    private HttpApiUtil.OnHttpApiFinishListener registerListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient ahc) {
            AnalyzeJson aj = new AnalyzeJson(variable.mContext, ahc);//解析字符串
            // On success, the token from the response goes to a new PopupVerify kept in the
            // holder; otherwise only result codes 02 and 04 give visible feedback.
            if (aj.analyzeJsonLogin(result)) {//正確登入
                String user_access_token = aj.getValue("user_access_token");//用戶的權限驗證碼
                //---進入驗證頁面---------------------------------------------------------------------------------------------------------------//
                variable.popupVerify = new PopupVerify(
                        variable.mContext,
                        variable.mRegisterCheckIDView
                );
                variable.popupVerify.show(user_access_token, "1");
            } else {
                // Code 02 shows an alert whose OK opens login and finishes this Activity; code 04
                // shows the already-registered popup.
                if ("02".equals(aj.getValue("result"))) {
                    AlertDialog aD = new AlertDialog();
                    aD.showAlartDialog(
                            variable.mContext,
                            variable.mContext.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(variable.mContext, ActivityLogin.class);
                                    variable.mContext.startActivity(intent);
                                    ((Activity) variable.mContext).finish();
                                }
                            },
                            null, null,
                            variable.mContext.getString(R.string.alert_title_system),
                            variable.mContext.getString(R.string.alert_member_reg_verify)
                    );
                }
                if ("04".equals(aj.getValue("result"))) {
                    popupRegisted();
                }
                if ("03".equals(aj.getValue("result"))) {

                }
            }
        }
    };
    /**
     * Shows msg, or the check_id_goto_login text when msg is empty. On OK it opens
     * ActivityEditInfo with edit_status and user_access_token read from aj at click time, the raw
     * bithEdit text as old_password and onlyVerifyPassword set to "1", then finishes this
     * Activity.
     */
    private void gotoVerifyPage(String msg, final AnalyzeJson aj) {
        AlertDialog aD = new AlertDialog();

        if (msg.isEmpty()) msg = variable.mContext.getString(R.string.check_id_goto_login);
        aD.showAlartDialog(
                variable.mContext,
                variable.mContext.getString(R.string.alert_button_ok),
                new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(variable.mContext, ActivityEditInfo.class);
                        intent.putExtra("edit_status", aj.getValue("edit_status"));
                        intent.putExtra("user_access_token", aj.getValue("user_access_token"));
                        intent.putExtra("old_password", variable.bithEdit.getText().toString());
                        intent.putExtra("onlyVerifyPassword", "1");
                        variable.mContext.startActivity(intent);
                        ((Activity) variable.mContext).finish();
                    }
                },
                null, null,
                variable.mContext.getString(R.string.alert_title_system),
                msg
        );
    }
    /**
     * Same alert pattern and empty-message default as gotoVerifyPage, but OK opens
     * ActivityRegister and finishes this Activity.
     */
    private void gotoRegisterPage(String msg){
        AlertDialog aD = new AlertDialog();

        if (msg.isEmpty()) msg = variable.mContext.getString(R.string.check_id_goto_login);
        aD.showAlartDialog(
                variable.mContext,
                variable.mContext.getString(R.string.alert_button_ok),
                new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(variable.mContext, ActivityRegister.class);
                        variable.mContext.startActivity(intent);
                        ((Activity) variable.mContext).finish();
                    }
                },
                null, null,
                variable.mContext.getString(R.string.alert_title_system),
                msg
        );
    }
    /**
     * Same pattern again, leading to ActivityLogin.
     */
    private void gotoLoginPage(String msg){
        AlertDialog aD = new AlertDialog();

        if (msg.isEmpty()) msg = variable.mContext.getString(R.string.check_id_goto_login);
        aD.showAlartDialog(
                variable.mContext,
                variable.mContext.getString(R.string.alert_button_ok),
                new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(variable.mContext, ActivityLogin.class);
                        variable.mContext.startActivity(intent);
                        ((Activity) variable.mContext).finish();
                    }
                },
                null, null,
                variable.mContext.getString(R.string.alert_title_system),
                msg
        );
    }

    //既有會員開通
    private HttpApiUtil.OnHttpApiFinishListener boundListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient ahc) {

            AnalyzeJson aj = new AnalyzeJson(variable.mContext, ahc);//解析字符串
            // The result and message are read once up front; success is tested first, so the
            // result code matters only when the login check fails.
            boolean loginSuccess = aj.analyzeJsonLogin(result);
            String resultValue = aj.getValue("result");
            String message = aj.getValue("message");
            if (loginSuccess) {//正確登入
                // Success and code 03 both lead to the verify page, which gets aj so that its
                // token and edit_status are available on click.
                gotoVerifyPage(message,aj);
            } else if(
                    "02".equals(resultValue)||
                    "04".equals(resultValue)||
                    "05".equals(resultValue)||
                    "06".equals(resultValue)
            ){
                // Codes 02, 04, 05 and 06 send the user to login and code 13 goes to register; any
                // other code leaves the screen unchanged with no alert.
                gotoLoginPage(message);
            } else if(
                    "03".equals(resultValue)
            ){
                gotoVerifyPage(message,aj);
            } else if(
                    "13".equals(resultValue)
            ){
                gotoRegisterPage(message);
            }
        }
    };
}
