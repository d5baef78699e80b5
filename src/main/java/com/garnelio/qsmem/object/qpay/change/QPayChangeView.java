/*
 * Lets a member change the QPay payment code and turn biometric unlock on or off. init builds on
 * the inherited layout, hides the biometric row when the device lacks support, and sets the switch
 * from the stored member_touch value. The three code fields are chained so that finishing one
 * unlocks the next, and the button checks them before posting updatePwd.do. touchState holds the
 * switch position, and each server callback writes it back to member_touch when the reply parses.
 * onPause sends updateTouchId.do only if the switch was touched.
 */
package com.garnelio.qsmem.object.qpay.change;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemBaseResult;
import com.garnelio.qsmem.domain.result.ItemResultQPayChangePwd;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BiometricPromptUtils;
import com.garnelio.qsmem.utils.QPayCodeView;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;
import com.zcw.togglebutton.ToggleButton;

public class QPayChangeView extends LayoutHolder {

    /**
     * Set on the first touch of the switch and never reset here; while true, every onPause sends
     * the biometric setting.
     */
    private boolean touchSwitchClick =false;
    /**
     * Switch state as "1" for on and "0" for off; sent as touch_id in both requests and saved to
     * member_touch after a parsed reply.
     */
    private String touchState="0";

    public QPayChangeView(Context context) {
        super(context);
        init(context);
    }

    public QPayChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void init(Context context) {
        // The inherited init runs before the listeners are attached, because initListener and the
        // lines below use the inherited code views, switch, button and prefs.
        super.init(context);
        initListener();

        BiometricPromptUtils support =new BiometricPromptUtils(mContext);
        if(support.checkSupport()){
            touchLayout.setVisibility(VISIBLE);

            // Only "1" and "0" change the switch; any other stored value leaves it as it was.
            String data = mPrefs.getString("member_touch", "0");
            if("1".equals(data)){
                touchSwitch.setToggleOn();
            }
            if("0".equals(data)){
                touchSwitch.setToggleOff();
            }
        }else{
            touchLayout.setVisibility(GONE);
        }

    }

    private void initListener() {

        // Last field of the chain: finishing locks and pauses it, and selecting it locks the other
        // two.
        againPwdView.setOnFinishListener(new QPayCodeView.OnFinishListener() {
            @Override
            public void onFinish(String result) {
                againPwdView.disable();
                againPwdView.onPause();
            }
            @Override
            public void onSelect() {
                oldPwdView.disable();
                newPwdView.disable();
            }
        });
        // Middle field: finishing it passes input on to the confirm field.
        newPwdView.setOnFinishListener(new QPayCodeView.OnFinishListener() {
            @Override
            public void onFinish(String result) {
                newPwdView.disable();
                againPwdView.enable();
            }
            @Override
            public void onSelect() {
                againPwdView.disable();
                oldPwdView.disable();
            }
        });
        // First field: finishing unlocks the new-code field, which gives the order old, then new,
        // then confirm.
        oldPwdView.setOnFinishListener(new QPayCodeView.OnFinishListener() {
            @Override
            public void onFinish(String result) {
                oldPwdView.disable();
                newPwdView.enable();
            }
            @Override
            public void onSelect() {
                newPwdView.disable();
                againPwdView.disable();
            }
        });


        touchSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if(on){
                    touchState="1";
                }else {
                    touchState="0";
                }
            }
        });

        // Returning false leaves the event to the switch so its toggle still runs; the flag only
        // records that the user touched it.
        touchSwitch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchSwitchClick =  true;
                return false;
            }
        });

        sandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String old=oldPwdView.getTextData();
                String newpwd=newPwdView.getTextData();
                String pwd=againPwdView.getTextData();

                // All three empty closes the screen with no request, for example old "", new ""
                // and confirm "". The cast needs mContext to be an Activity, or it throws
                // ClassCastException.
                if("".equals(old)&&"".equals(newpwd)&&"".equals(pwd)){
                    ((Activity)mContext).finish();
                }else{
                    // Some fields filled and some empty: the dialog only reports it, and the
                    // entered digits stay in place.
                    if("".equals(old)||"".equals(newpwd)||"".equals(pwd)) {
                        new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.qpay_change_pwd_empty));

                    }else{
                        // New and confirm differ, for example 123456 against 123465: on OK all
                        // three fields are cleared and input starts again at the old-code field,
                        // as at the start of the chain.
                        if(!(newpwd.equals(pwd))){
                            new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    oldPwdView.clearText();
                                    newPwdView.clearText();
                                    againPwdView.clearText();
                                    oldPwdView.enable();
                                    newPwdView.disable();
                                    againPwdView.disable();
                                }
                            }, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.qpay_change_pwd_def));
                        }else{
                            // Only the old and new codes are sent; the confirm code serves only
                            // for the match check above.
                            httpChangePwd(old,newpwd);
                        }
                    }
                }
            }
        });

    }

    public void onResume(){
        oldPwdView.onResume();
        newPwdView.onResume();
        againPwdView.onResume();

    }
    /**
     * The code views are paused first, and the biometric request goes out here, so leaving the
     * screen sends the setting rather than the toggle itself.
     */
    public void onPause(){
        oldPwdView.onPause();
        newPwdView.onPause();
        againPwdView.onPause();

        if(touchSwitchClick){
            httpUpdateTouchId();
        }
    }


    private void httpChangePwd(String old_pwd, String pwd){
        HttpApiUtil httpApiUtil = new HttpApiUtil(mContext);
        ItemResultQPayChangePwd item= new ItemResultQPayChangePwd();
        // Missing prefs entries become empty strings, so the request is still sent with blank
        // identity fields.
        item.user_access_token = mPrefs.getString("member_token","");
        item.member_id = mPrefs.getString("member_id" ,"");;
        item.device_token = mPrefs.getString("registration_id", "");
        item.device_uuid = new Utils().getMacUUID(mContext);
        item.card_no=mPrefs.getString("card_number","");
        item.old_pwd=old_pwd;
        item.pwd=pwd;
        item.touch_id=touchState;

        Gson gson = new Gson();
        String jsonData = gson.toJson(item);
        AppUtils appUtils=new AppUtils();
        // UniqueId turns the JSON into a string array; element 0 is sent as trnNum and element 1
        // as trnData, so it must hold at least two entries.
        String[] uniqueID = appUtils.UniqueId(jsonData);

        RequestParams params = new RequestParams();
        params.put("trnNum", uniqueID[0]);
        params.put("trnData", uniqueID[1]);
        httpApiUtil.setOnHttpApiFinishListener(changeListener);
        httpApiUtil.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/updatePwd.do", params, true,false);
    }

    /**
     *  http更新Touch ID設定
     */
    private void httpUpdateTouchId(){
        HttpApiUtil httpApiUtil = new HttpApiUtil(mContext);
        // Same envelope as httpChangePwd but without card number or codes, so touch_id is the only
        // setting this request carries.
        ItemResultQPayChangePwd item= new ItemResultQPayChangePwd();
        item.user_access_token = mPrefs.getString("member_token","");
        item.member_id = mPrefs.getString("member_id" ,"");;
        item.device_token = mPrefs.getString("registration_id", "");
        item.device_uuid = new Utils().getMacUUID(mContext);
        item.touch_id=touchState;

        Gson gson = new Gson();
        String jsonData = gson.toJson(item);
        AppUtils appUtils=new AppUtils();
        String[] uniqueID = appUtils.UniqueId(jsonData);

        RequestParams params = new RequestParams();
        params.put("trnNum", uniqueID[0]);
        params.put("trnData", uniqueID[1]);
        httpApiUtil.setOnHttpApiFinishListener(touchListener);
        httpApiUtil.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/updateTouchId.do", params, false,true);
    }

    /**
     * Runs when updateTouchId.do answers. A non-null parse stores touchState, so member_touch
     * matches what was sent; a null result leaves the stored value, and init shows the old state
     * next time.
     */
    private HttpApiUtil.OnHttpApiFinishListener touchListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String is, ApiHttpClient apiHttpClient) {

            ItemBaseResult result= new AnalyzeJson(mContext, apiHttpClient).analyzeJsonObject(is, ItemBaseResult.class);

            if(result!=null) {
                SharedPreferences.Editor editor=mPrefs.edit();
                editor.putString("member_touch", touchState);
                editor.commit();
            }
        }
    };


    /**
     * The change request also carried touch_id, so a parsed reply saves touchState too, then shows
     * the server message and closes the screen when OK is pressed.
     */
    private HttpApiUtil.OnHttpApiFinishListener changeListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String is, ApiHttpClient apiHttpClient) {

            ItemBaseResult result= new AnalyzeJson(mContext, apiHttpClient).analyzeJsonObject(is, ItemBaseResult.class);

            // A null parse shows no dialog and keeps the screen open.
            if(result!=null) {
                SharedPreferences.Editor editor=mPrefs.edit();
                editor.putString("member_touch", touchState);
                editor.commit();

                new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        ((Activity)mContext).finish();
                    }
                }, null, null, mContext.getString(R.string.alert_title_system),  result.message);
            }
        }
    };
}
