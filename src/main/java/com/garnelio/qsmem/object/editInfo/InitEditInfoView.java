/*
 * Drives a member-info edit screen. init builds a ClassVariable state holder, has
 * LayoutEditInfoView fill it with views, wires the buttons, builds the city and zone lists and
 * then requests member data from the server. vipinfoListener copies the response into the form
 * rows by their child index. sandButton runs checkData and then posts updateInfo.do. In old-login
 * mode a successful update chains into updatePassword.do, which either shows PopupVerify or sends
 * the user back to ActivityCheckID. Each request turns an item into JSON with Gson, passes it
 * through AppUtils.UniqueId into trnNum and trnData, and gets its result on one of the listener
 * fields.
 */
package com.garnelio.qsmem.object.editInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityChange;
import com.garnelio.qsmem.activity.ActivityCheckID;
import com.garnelio.qsmem.domain.ItemVipinfo;
import com.garnelio.qsmem.domain.result.ItemResultEditInfo;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.domain.result.ItemResultPassword;
import com.garnelio.qsmem.object.popup.verify.PopupVerify;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.Constant;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.ArrayList;

/**
 * Keeps all its state in variable and layout, so init must run before any other method; onResume,
 * onPause and onBackPressed dereference variable directly.
 */
public class InitEditInfoView {
    /**
     * Created in init and shared with LayoutEditInfoView through setView; the listeners below read
     * and write its fields.
     */
    private ClassVariable variable;
    private LayoutEditInfoView layout;

    /**
     * Handles the updateInfo.do response. When analyzeJsonSand returns false nothing else happens
     * here, and the form stays as it was.
     */
    private HttpApiUtil.OnHttpApiFinishListener updateInfoListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String responseStr, ApiHttpClient apiHttpClient) {
            //解析結果
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext, apiHttpClient);
            boolean isSend = analyzeJson.analyzeJsonSand(responseStr);
            if (isSend) {
                // In old-login mode the info update must succeed before the password is changed;
                // httpUpdatePassword sends the new_password that checkData stored before
                // httpUpdateInfo ran.
                if (variable.isLoginOld) {
                    //呼叫更新密碼
                    httpUpdatePassword();
                } else {
                    //傳送成功
                    new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), dialog -> {
                        // Dismisses first and then finishes the screen; the cast requires mContext
                        // to be an Activity.
                        dialog.dismiss();
                        //用finish結束頁面
                        ((Activity) variable.mContext).finish();
                    }, null, null,
                            variable.mContext.getString(R.string.alert_title_system),
                                variable.mContext.getString(R.string.alert_user_info_ok));
                }
            }
        }
    };

    /**
     * Handles the updatePassword.do response. On success it persists member_id and opens
     * verification; on failure it goes back to the ID check with the default message.
     */
    private HttpApiUtil.OnHttpApiFinishListener upPwdListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String responseStr, ApiHttpClient apiHttpClient) {
            //解析結果
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext, apiHttpClient);
            boolean isSend = analyzeJson.analyzeJsonGetStatus(responseStr);
            if (isSend) {
                SharedPreferences.Editor mEdit = variable.mPrefs.edit();
                // member_id came from the vipinfo response; writing it here lets later normal-mode
                // requests read it from the "member_id" preference. commit writes synchronously
                // before the popup opens.
                mEdit.putString("member_id", variable.member_id);
                mEdit.commit();
                // Stored in popupVerify so that onBackPressed asks for confirmation instead of
                // leaving the screen while verification is open.
                variable.popupVerify = new PopupVerify(variable.mContext, variable.mEditInfoView, "");
                variable.popupVerify.show(variable.user_access_token, variable.editStatus);
            } else {
                goBackCheckIdPage("");
            }
        }
    };

    /**
     * mes must not be null, because isEmpty is called on it; an empty string selects the
     * bound_failed_wrong_birth text. On OK it starts ActivityCheckID and finishes this screen, so
     * back does not return here.
     */
    private void goBackCheckIdPage(String mes) {
        AlertDialog mAlertDialog = new AlertDialog();
        String message = mes;
        if(message.isEmpty())
            message = variable.mContext.getString(R.string.bound_failed_wrong_birth);
        mAlertDialog.showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), dialog -> {
                dialog.dismiss();
                Intent intent = new Intent(variable.mContext, ActivityCheckID.class);
                variable.mContext.startActivity(intent);
                ((Activity)variable.mContext).finish();
        }, null, null,
        variable.mContext.getString(R.string.alert_title_system),
                message);
    }

    /**
     * Handles the vipinfo.do response. A null parse result leaves everything unchanged and
     * isEditMode stays false. Otherwise it stores member_id, copies the data into itemREI and the
     * switches, and fills each row's EditText.
     */
    private HttpApiUtil.OnHttpApiFinishListener vipinfoListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String responseStr, ApiHttpClient apiHttpClient) {
            //解析結果
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext, apiHttpClient);
            variable.itemVipinfo = analyzeJson.analyzeJsonVipinfo(responseStr);
            if (variable.itemVipinfo != null) {
                variable.member_id = variable.itemVipinfo.vipinfo.get("member_id");
                vipInfoToEditInfo();
                // Row 0 is skipped. Each row must be a LinearLayout whose first child is a
                // RelativeLayout whose first child is an EditText; rows of any other shape are
                // passed over silently. idx is also the key into Constant.mappingEditInfo, so the
                // row order must match that mapping.
                for (int idx = 1; idx < variable.contentLayout.getChildCount(); idx++) {
                    View view = variable.contentLayout.getChildAt(idx);
                    if (view instanceof LinearLayout) {
                        LinearLayout itemLayout = (LinearLayout) view;
                        View childView = itemLayout.getChildAt(0);
                        if (childView instanceof RelativeLayout) {
                            RelativeLayout contentLayout = (RelativeLayout) childView;
                            View child = contentLayout.getChildAt(0);
                            if (child instanceof EditText) {
                                EditText content = (EditText) child;
                                //生日
                                if (idx == 2) {
                                    String year = variable.itemVipinfo.vipinfo.get("birth_year");
                                    String month = variable.itemVipinfo.vipinfo.get("birth_month");
                                    String day = variable.itemVipinfo.vipinfo.get("birth_day");
                                    content.setText(String.format(variable.mContext.getString(R.string.birthday_format_s), year, month, day));
                                } else if (idx == 5) {
                                    //性別
                                    String genderV = variable.itemVipinfo.vipinfo.get(Constant.mappingEditInfo.get(idx));
                                    // The stored gender is a numeric string used as an index, e.g.
                                    // "1" shows genderArray.get(1); a missing or non-numeric value
                                    // makes Integer.valueOf throw.
                                    genderV = Constant.genderArray.get(Integer.valueOf(genderV));
                                    content.setText(genderV);
                                } else
                                    content.setText(variable.itemVipinfo.vipinfo.get(Constant.mappingEditInfo.get(idx)));
                            }
                        }
                    }
                }
                // Runs while isEditMode is still false, so empty editable rows come out enabled in
                // black. The flag is set afterwards, so the first editButton press disables them.
                changeEditMode();
                /**
                 * 啟動EditMode開關，使按鈕執行第二功能
                 */
                variable.isEditMode = true;
            }
        }
    };
    /**
     * old_password decides the mode: null loads the editinfo_item labels, while non-null loads
     * register_old_item, sets isLoginOld and copies editStatus into itemREI.
     */
    void init(Context context, EditInfoView view, String editStatus, String user_access_token, String old_password, boolean onlyVerifyPassword) {
        //取得物件
        variable = new ClassVariable();
        //取得物件
        variable.mContext = context;
        variable.mEditInfoView = view;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        variable.editStatus = editStatus;
        variable.user_access_token = user_access_token;
        variable.old_password = old_password;

        variable.onlyVerifyPassword = onlyVerifyPassword;
        // Normalized before it is copied into itemREI and later passed to PopupVerify.show, so
        // neither receives null.
        if(variable.editStatus == null)
            variable.editStatus = "";
        if(variable.old_password == null){
            variable.items = variable.mContext.getResources().getStringArray(R.array.editinfo_item);
            variable.isLoginOld = false;
        }else {
            variable.items = variable.mContext.getResources().getStringArray(R.array.register_old_item);
            variable.isLoginOld = true;
            variable.itemREI.edit_status = variable.editStatus;
        }
        layout = new LayoutEditInfoView();
        layout.setView(variable);
        // layout.setView runs first because initListener dereferences the buttons held in
        // variable.
        initListener();
        // Builds parallel lists: zoneArray.get(i) holds the zones of cityArray.get(i), as the
        // linked picker in zoneListener expects. Every city needs an entry in Constant.zone, or
        // zoneArray.length throws.
        for (int idx = 0; idx < Constant.City.length; idx++) {
            variable.cityArray.add(Constant.City[idx]);
            String[] zoneArray = Constant.zone.get(Constant.City[idx]);
            ArrayList<String> zoneList = new ArrayList<String>();
            for (int i = 0; i < zoneArray.length; i++) {
                zoneList.add(zoneArray[i]);
            }
            variable.zoneArray.add(zoneList);
        }

        // Old-login mode relabels sandButton as next; normal mode shows changeButton instead.
        if(variable.isLoginOld){
            variable.sandButton.setText(R.string.button_next);
            variable.mTitleView.setTitle(variable.mContext.getString(R.string.before_register_button_old), true);
        }else {
            variable.changeButton.setVisibility(View.VISIBLE);
            variable.mTitleView.setTitle(variable.mContext.getString(R.string.editinfo_title), true);
        }

        //呼叫取得會員資料
        httpMemberVipInfo();
    }

    /**
     * Defaults onlyVerifyPassword to false, so checkData also validates the email, zipcode and
     * address rows.
     */
    void init(Context context, EditInfoView view, String editStatus, String user_access_token, String old_password) {
        init(context, view, editStatus, user_access_token, old_password, false);
    }

    /**
     * Forwards the lifecycle to the title view; valid only after init.
     */
    void onResume() {
        variable.mTitleView.onResume();
    }

    void onPause() {
        variable.mTitleView.onPause();
    }

    private void initListener() {
        // Opens ActivityChange on top of this screen without finishing it.
        variable.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(variable.mContext, ActivityChange.class);
                variable.mContext.startActivity(intent);
            }
        });
        // 編輯
        variable.editButton.setOnClickListener(v -> {
            // changeEditMode reads the current flag before it is flipped, so each press applies
            // one state and the next press applies the other.
            changeEditMode();
            //開關
            if (variable.isEditMode)
                variable.isEditMode = false;
            else
                variable.isEditMode = true;
        });
        // 送出
        variable.sandButton.setOnClickListener(v -> {
            // An empty result means every check passed; otherwise each failure message ends in a
            // newline.
            String checkStr = checkData();
            if ("".equals(checkStr)) {
                //呼叫更新會員資料
                httpUpdateInfo();
            } else {
                // E.g. failures "A" and "B" become "\nA\nB\n\n", which pads the dialog text above
                // and below.
                String message = "\n" + checkStr + "\n";
                new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), dialog -> dialog.dismiss(), null, null,
                        variable.mContext.getString(R.string.alert_title_system),
                        message);
            }
        });
    }

    /**
     * 依內容與EditMode切換各欄位的圖示及可編輯狀態
     */
    private void changeEditMode() {
        // Walks the same row structure as vipinfoListener; the icon is the RelativeLayout's second
        // child.
        for (int idx = 1; idx < variable.contentLayout.getChildCount(); idx++) {
            View view = variable.contentLayout.getChildAt(idx);
            if (view instanceof LinearLayout) {
                LinearLayout itemLayout = (LinearLayout) view;
                View childView = itemLayout.getChildAt(0);
                if (childView instanceof RelativeLayout) {
                    RelativeLayout contentLayout = (RelativeLayout) childView;
                    View child = contentLayout.getChildAt(0);
                    View icon = contentLayout.getChildAt(1);
                    if (child instanceof EditText) {
                        EditText content = (EditText) child;
                        // Empty rows get btn_change and a Boolean true tag. The click listener is
                        // removed only when the tag is a String, meaning checkData had attached
                        // popListener with an error message. Filled rows get btn_detail,
                        // iconListener and tag false, because iconListener casts the tag to
                        // Boolean.
                        if ("".equals(content.getText().toString())) {
                            icon.setBackgroundResource(R.mipmap.btn_change);
                            if (icon.getTag() instanceof String)
                                icon.setOnClickListener(null);
                            icon.setTag(true);
                        } else {
                            icon.setBackgroundResource(R.mipmap.btn_detail);
                            icon.setOnClickListener(variable.iconListener);
                            icon.setTag(false);
                        }
                        icon.setVisibility(View.VISIBLE);
                        //不可編輯部份(暫定: 生日/出生省分/地區[第1項])
                        if (idx != 1 && idx != 2 && idx != 3 && idx != 5 && "".equals(content.getText().toString())) {
                            content.setEnabled(!variable.isEditMode);
                            if (variable.isEditMode)
                                content.setTextColor(ContextCompat.getColor(variable.mContext, R.color.gray));
                            else
                                content.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the failure messages joined by newlines, or "" when everything passes. It also
     * stores new_password and itemREI's email, zipcode and address, and marks each failing row's
     * icon with btn_detail, popListener and the message as tag. Rows by index: 9 password, 10
     * confirmation, 6 email, 7 zipcode, 8 address.
     */
    private String checkData() {
        String msg = "";
        for (int idx = 1; idx < variable.contentLayout.getChildCount(); idx++) {
            View view = variable.contentLayout.getChildAt(idx);
            if (view instanceof LinearLayout) {
                LinearLayout itemLayout = (LinearLayout) view;
                View childView = itemLayout.getChildAt(0);

                if (childView instanceof RelativeLayout) {
                    RelativeLayout contentLayout = (RelativeLayout) childView;
                    // The icon is found by id here, whereas changeEditMode takes it by child
                    // position.
                    View icon = contentLayout.findViewById(R.id.edit_info_icon);

                    View child = contentLayout.getChildAt(0);

                    if (child instanceof EditText) {
                        EditText content = (EditText) child;
                        //密碼
                        if (idx == 9) {
                            variable.new_password = content.getText().toString().trim();
                            if ("".equals(variable.new_password)) {
                                icon.setBackgroundResource(R.mipmap.btn_detail);
                                icon.setOnClickListener(variable.popListener);
                                icon.setTag(variable.mContext.getString(R.string.check_pwd));
                                msg += variable.mContext.getString(R.string.check_pwd) + "\n";
                            } else if (!AppUtils.checkPassword(variable.new_password)) {
                                icon.setBackgroundResource(R.mipmap.btn_detail);
                                icon.setOnClickListener(variable.popListener);
                                icon.setTag(variable.mContext.getString(R.string.check_pwd_format));
                                msg += variable.mContext.getString(R.string.check_pwd_format) + "\n";
                            }
                        }
                        //密碼確認
                        if (idx == 10) {
                            String password = content.getText().toString().trim();
                            if ("".equals(password)) {
                                icon.setBackgroundResource(R.mipmap.btn_detail);
                                icon.setOnClickListener(variable.popListener);
                                icon.setTag(variable.mContext.getString(R.string.check_repwd));
                                msg += variable.mContext.getString(R.string.check_repwd) + "\n";
                            } else if (!variable.new_password.equals(password)) {
                                icon.setBackgroundResource(R.mipmap.btn_detail);
                                icon.setOnClickListener(variable.popListener);
                                icon.setTag(variable.mContext.getString(R.string.check_pwd_again));
                                msg += variable.mContext.getString(R.string.check_pwd_again) + "\n";
                            }
                        }
                        // With onlyVerifyPassword set, these rows are skipped and itemREI keeps
                        // the values copied by vipInfoToEditInfo.
                        if(!variable.onlyVerifyPassword) {
                            //電子信箱
                            if (idx == 6) {
                                variable.itemREI.email = content.getText().toString();
                                if ("".equals(variable.itemREI.email)) {
                                    icon.setBackgroundResource(R.mipmap.btn_detail);
                                    icon.setOnClickListener(variable.popListener);
                                    icon.setTag(variable.mContext.getString(R.string.check_email));
                                    msg += variable.mContext.getString(R.string.check_email) + "\n";
                                } else if (!AppUtils.checkEmail(variable.itemREI.email)) {
                                    icon.setBackgroundResource(R.mipmap.btn_detail);
                                    icon.setOnClickListener(variable.popListener);
                                    icon.setTag(variable.mContext.getString(R.string.check_email_format));
                                    msg += variable.mContext.getString(R.string.check_email_format) + "\n";
                                }
                            }
                            //郵遞區號
                            if (idx == 7) {
                                variable.itemREI.zipcode = content.getText().toString();
                                if ("".equals(variable.itemREI.zipcode)) {
                                    icon.setBackgroundResource(R.mipmap.btn_detail);
                                    icon.setOnClickListener(variable.popListener);
                                    icon.setTag(variable.mContext.getString(R.string.check_zipcode));
                                    msg += variable.mContext.getString(R.string.check_zipcode) + "\n";
                                }
                            }
                            //地址
                            if (idx == 8) {
                                variable.itemREI.address = content.getText().toString();
                                // The address is required only when a zipcode was entered. Row 7
                                // runs first, so zipcode is current; an empty zipcode already
                                // fails at row 7, which keeps the address message from being added
                                // twice.
                                if ("".equals(variable.itemREI.address) && !"".equals(variable.itemREI.zipcode)) {
                                    icon.setBackgroundResource(R.mipmap.btn_detail);
                                    icon.setOnClickListener(variable.popListener);
                                    icon.setTag(variable.mContext.getString(R.string.check_address));
                                    msg += variable.mContext.getString(R.string.check_address) + "\n";
                                }
                            }
                        }
                    }
                }
            }
        }
        return msg;
    }

    /**
     * Returning true lets the caller continue with back navigation when no verify popup is open.
     * Otherwise it shows a confirm dialog and returns false. OK closes the popup and nulls it, so
     * the next back press returns true; cancel leaves the popup open.
     */
    boolean onBackPressed() {
        if (variable.popupVerify == null)
            return true;
        else {
            new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), dialog -> {
                dialog.dismiss();
                variable.popupVerify.close();
                variable.popupVerify = null;
            }, variable.mContext.getString(R.string.alert_button_cancel),
                    dialog -> dialog.dismiss(),
                    variable.mContext.getString(R.string.alert_title_system),
                    variable.mContext.getString(R.string.alert_verify_close));
            return false;
        }
    }
    //呼叫更新密碼
    private void httpUpdatePassword() {
        // Sends the token and the old and new passwords. new_password must already be set by
        // checkData, and device_token defaults to "" when no registration_id is stored.
        HttpApiUtil httpApiUtil = new HttpApiUtil(variable.mContext);
        ItemResultPassword itemRUP = new ItemResultPassword();
        itemRUP.user_access_token = variable.user_access_token;
        itemRUP.new_password = variable.new_password;
        itemRUP.old_password = variable.old_password;
        itemRUP.device_token = variable.mPrefs.getString("registration_id", "");
        String device_uuid = new Utils().getMacUUID(variable.mContext);
        itemRUP.device_uuid = device_uuid;
        // json
        Gson gson = new Gson();
        // UniqueId returns the pair sent below: element 0 as trnNum and element 1 as trnData.
        String[] idArray = new AppUtils().UniqueId(gson.toJson(itemRUP));
        //組好傳給server的參數
        RequestParams params = new RequestParams();
        params.put("trnNum", idArray[0]);
        params.put("trnData", idArray[1]);
        httpApiUtil.setOnHttpApiFinishListener(upPwdListener);
        //http傳送
        httpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/member/updatePassword.do", params, true, false);
    }

    //呼叫更新會員資料
    private void httpUpdateInfo() {
        // Posts itemREI as filled by vipInfoToEditInfo and checkData, plus the identity fields set
        // here.
        HttpApiUtil httpApiUtil = new HttpApiUtil(variable.mContext);

        // Old-login mode uses the token passed to init and member_id from the fetched vipinfo. The
        // normal mode reads both from prefs, unless a token was passed (login 03).
        if(variable.isLoginOld){
            variable.itemREI.user_access_token = variable.user_access_token;
            variable.itemREI.member_id = variable.member_id;
        }else {
            variable.itemREI.user_access_token = variable.user_access_token != null ? variable.user_access_token : variable.mPrefs.getString("member_token", "");
            variable.itemREI.member_id = variable.mPrefs.getString("member_id", "");
        }

        variable.itemREI.device_token = variable.mPrefs.getString("registration_id", "");

        String device_uuid = new Utils().getMacUUID(variable.mContext);
        variable.itemREI.device_uuid = device_uuid;

        //未變更的資料送空字串
        variable.itemREI.mobile = checkOriginData(variable.itemREI.mobile, "mobile");
        variable.itemREI.email = checkOriginData(variable.itemREI.email, "email");
        variable.itemREI.contact_tel = checkOriginData(variable.itemREI.contact_tel, "contact_tel");
        variable.itemREI.address = checkOriginData(variable.itemREI.address, "address");

        // json
        Gson gson = new Gson();
        String[] idArray = new AppUtils().UniqueId(gson.toJson(variable.itemREI));
        //組好傳給server的參數
        RequestParams params = new RequestParams();
        params.put("trnNum", idArray[0]);
        params.put("trnData", idArray[1]);
        httpApiUtil.setOnHttpApiFinishListener(updateInfoListener);
        //http傳送
        httpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/member/updateInfo.do", params, true, false);
    }

    //呼叫取得會員資料
    private void httpMemberVipInfo() {
        // Old-login mode sends only the token passed to init; normal mode also sends the member_id
        // read from prefs.
        HttpApiUtil httpApiUtil = new HttpApiUtil(variable.mContext);
        ItemResultMemberId itemMI = new ItemResultMemberId();
        if(variable.isLoginOld){
            itemMI.user_access_token = variable.user_access_token;
        }else {
            // login 03 hands its token on (the old card member is not logged in yet)
            itemMI.user_access_token = variable.user_access_token != null ? variable.user_access_token : variable.mPrefs.getString("member_token", "");
            itemMI.member_id = variable.mPrefs.getString("member_id", "");
        }
        itemMI.device_token = variable.mPrefs.getString("registration_id", "");
        String device_uuid = new Utils().getMacUUID(variable.mContext);
        itemMI.device_uuid = device_uuid;
        // json
        Gson gson = new Gson();
        String[] idArray = new AppUtils().UniqueId(gson.toJson(itemMI));
        //組好傳給server的參數
        RequestParams params = new RequestParams();
        params.put("trnNum", idArray[0]);
        params.put("trnData", idArray[1]);
        httpApiUtil.setOnHttpApiFinishListener(vipinfoListener);
        //http傳送
        httpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/member/vipinfo.do", params, true, false);
    }

    /**
     * Returns "" for null and for a value equal to vipinfo's entry under key; returns inData
     * unchanged when vipinfo was never loaded or the value differs.
     */
    private String checkOriginData(String inData, String key) {
        if (inData == null)
            return "";
        else {
            if (variable.itemVipinfo != null && inData.equals(variable.itemVipinfo.vipinfo.get(key)))
                return "";
            else
                return inData;
        }
    }

    private void showPopup(View view, String message) {
        // Shows message in a wrap-content popup just below the anchor view. It closes on an
        // outside touch and has a transparent background. Each call creates a new window.
        View contentView = View.inflate(variable.mContext, R.layout.view_popup_text, null);
        TextView
                msgText = (TextView) contentView.findViewById(R.id.view_popup_text);
        msgText.setText(message);
        int ppW = ViewGroup.LayoutParams.WRAP_CONTENT;
        int ppH = ViewGroup.LayoutParams.WRAP_CONTENT;
        PopupWindow popupWindow = new PopupWindow(variable.mContext);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ppW);
        popupWindow.setHeight(ppH);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ppW);
        popupWindow.setHeight(ppH);
        popupWindow.setBackgroundDrawable(variable.mContext.getResources().getDrawable(android.R.color.transparent));
        popupWindow.showAsDropDown(view);
    }

    /**
     * Boolean.valueOf(String) gives true only for "true", ignoring case, so a missing flag reads
     * as false.
     */
    private void vipInfoToEditInfo(){
        variable.itemREI.mobile = variable.itemVipinfo.vipinfo.get("mobile");
        variable.itemREI.email = variable.itemVipinfo.vipinfo.get("email");
        variable.itemREI.zipcode = variable.itemVipinfo.vipinfo.get("zipcode");
        variable.itemREI.address = variable.itemVipinfo.vipinfo.get("address");
        variable.itemREI.receive_dm = Boolean.valueOf(variable.itemVipinfo.vipinfo.get("receive_dm"));
        variable.itemREI.receive_sms = Boolean.valueOf(variable.itemVipinfo.vipinfo.get("receive_sms"));
        variable.itemREI.receive_email = Boolean.valueOf(variable.itemVipinfo.vipinfo.get("receive_email"));
        variable.itemREI.receive_phone = Boolean.valueOf(variable.itemVipinfo.vipinfo.get("receive_phone"));

        // The switch order is sms, dm, phone, email, and it must match the order of switchArray.
        // The size bound means that with fewer than four switches only the existing ones are set.
        for(int idx = 0; idx < variable.switchArray.size(); idx++){
            if(idx == 0)
                variable.switchArray.get(idx).setChecked(variable.itemREI.receive_sms);
            if(idx == 1)
                variable.switchArray.get(idx).setChecked(variable.itemREI.receive_dm);
            if(idx == 2)
                variable.switchArray.get(idx).setChecked(variable.itemREI.receive_phone);
            if(idx == 3)
                variable.switchArray.get(idx).setChecked(variable.itemREI.receive_email);
        }
    }

    /**
     * Mutable state shared between this class and LayoutEditInfoView. It is an inner class so its
     * listeners can call showPopup and reach the outer variable field.
     */
    class ClassVariable {
        Context mContext;
        EditInfoView mEditInfoView;
        SharedPreferences mPrefs;
        String user_access_token;
        String old_password;
        String new_password;
        String member_id;
        String editStatus;
        // 會員資料
        ItemVipinfo itemVipinfo;
        ItemResultEditInfo itemREI = new ItemResultEditInfo();
        String[] items;
        TitleView mTitleView;
        LinearLayout contentLayout;
        LinearLayout switchLayout;
        Button changeButton;
        Button editButton;
        Button sandButton;
        String city = "";
        PopupVerify popupVerify;
        boolean onlyVerifyPassword = false;
        boolean isEditMode = false;
        boolean isLoginOld = false;
        ArrayList<SwitchButton> switchArray = new ArrayList<SwitchButton>();
        ArrayList<String> cityArray = new ArrayList<String>();
        ArrayList<ArrayList<String>> zoneArray = new ArrayList<ArrayList<String>>();

        /**
         * Expects a String tag, which checkData sets together with this listener; the tag becomes
         * the popup text.
         */
        View.OnClickListener popListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = (String) view.getTag();
                showPopup(view, message);
            }
        };

        /**
         * Expects a Boolean tag, set by changeEditMode whenever it attaches this listener; a null
         * tag would fail on unboxing. It shows the alert_change_phone text in a dialog.
         */
        View.OnClickListener iconListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = (Boolean) view.getTag() ? variable.mContext.getString(R.string.alert_change_phone) : variable.mContext.getString(R.string.alert_change_phone);
                new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), dialog -> dialog.dismiss(), null, null,
                        variable.mContext.getString(R.string.alert_title_system),
                        message);
            }
        };

        /**
         * Opens the picker only on ACTION_UP and returns false, so the touch still reaches the
         * view's own handling.
         */
        View.OnTouchListener zoneListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    OptionsPickerView pvOptions = new OptionsPickerView(variable.mContext);
                    // The linked two-level picker relies on cityArray and zoneArray being parallel
                    // lists.
                    pvOptions.setPicker(cityArray, zoneArray, true);
                    pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            //返回的分別是三個級別的選中位置
                            String[] cityV = variable.zoneArray.get(options1).get(option2).split(" ");
                            View city = variable.contentLayout.getChildAt(7);
                            View zone = variable.contentLayout.getChildAt(8);

                            if (city instanceof LinearLayout) {
                                LinearLayout itemLayout = (LinearLayout) city;
                                LinearLayout itemLayout2 = (LinearLayout) zone;

                                View childView = itemLayout.getChildAt(0);
                                View childView2 = itemLayout2.getChildAt(0);
                                if (childView instanceof RelativeLayout) {
                                    RelativeLayout contentLayout = (RelativeLayout) childView;
                                    RelativeLayout contentLayout2 = (RelativeLayout) childView2;
                                    View cityE = contentLayout.getChildAt(0);
                                    View zoneE = contentLayout2.getChildAt(0);

                                    if (cityE instanceof EditText) {
                                        EditText content1 = (EditText) cityE;
                                        EditText content2 = (EditText) zoneE;

                                        content1.setText(cityV[0]);
                                        content2.setText(variable.cityArray.get(options1) + cityV[1]);
                                    }
                                }
                            }
                        }
                    });
                    pvOptions.show();
                }
                return false;
            }
        };
    }
}
