/*
 * Makes the password-setup layout interactive and sends the chosen six-digit payment password to
 * the server. The constructors call init, which builds the views through the parent and then
 * attaches listeners, so the views exist before any listener touches them. The two entry boxes
 * hand focus back and forth: finishing the first enables the second, and selecting one disables
 * the other. The submit button checks both entries and posts them with the biometric flag; a
 * success result opens the finish screen and closes the hosting activity.
 */
package com.garnelio.qsmem.object.qpay.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityQPayFinish;
import com.garnelio.qsmem.domain.result.ItemResultQPayRegPwd;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BiometricPromptUtils;
import com.garnelio.qsmem.utils.QPayCodeView;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QPaySettingView extends LayoutHolder {
    /**
     * "1" or "0", set only by the toggle listener and sent as touch_id; it starts at "0"
     * regardless of the stored preference.
     */
    private String touchId="0";
    /**
     * Passed on to the finish screen as back_discount_page; set through setParams, so it must be
     * called before a successful response arrives.
     */
    private Boolean isBack=false;

    public QPaySettingView(Context context) {
        super(context);

        init(context);
    }

    public QPaySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public void setParams(boolean BackId) {
        isBack=BackId;
    }

    @Override
    public void init(Context context) {
        super.init(context);

        initListener();

        BiometricPromptUtils promptUtils =new BiometricPromptUtils(mContext);
        boolean isTouch=promptUtils.checkSupport();

        if(isTouch){
            touchLayout.setVisibility(VISIBLE);

            // Only "1" or "0" moves the switch; any other stored value leaves the switch in its
            // inflated default. Setting the switch here may not update touchId, which changes only
            // through the listener.
            String sTouch=mPrefs.getString("member_touch", "0");
            if("1".equals(sTouch)){
                touchSwitch.setToggleOn();
            }

            if("0".equals(sTouch)){
                touchSwitch.setToggleOff();
            }
        }else{
            touchLayout.setVisibility(GONE);
        }
    }

    private void initListener(){
        touchSwitch.setOnToggleChanged(on -> {
            if (on) {
                touchId="1";
            } else {
                touchId="0";
            }
        });

        // Finishing the confirm box disables and pauses it; selecting it disables the first box so
        // only one accepts input at a time.
        againView.setOnFinishListener(new QPayCodeView.OnFinishListener() {
            @Override
            public void onFinish(String data){
                againView.disable();

                againView.onPause();
            }

            @Override
            public void onSelect(){
                pwdView.disable();
            }
        });


        // Finishing the first box moves input to the confirm box; selecting the first box disables
        // the confirm box.
        pwdView.setOnFinishListener(new QPayCodeView.OnFinishListener() {
            @Override
            public void onFinish(String data){
                pwdView.disable();

                againView.enable();
            }

            @Override
            public void onSelect(){
                againView.disable();
            }
        });

        // Checks run in order: either box empty shows the empty alert, either length other than 6
        // shows the error alert, then differing values show the mismatch alert. For example
        // "123456" with "12345" stops at the length check.
        sandButton.setOnClickListener(v -> {
            String pwdString =pwdView.getTextData();
            String pwdAgain =againView.getTextData();
            if(!pwdString.isEmpty() && !pwdAgain.isEmpty()){
                if(pwdString.length()==6 && pwdAgain.length()==6){
                    if(!pwdString.equals(pwdAgain)){
                        AlertDialog AlertDL = new AlertDialog();
                        AlertDL.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), Dialog::dismiss,
                                null,null,mContext.getString(R.string.alert_title_system),mContext.getString(R.string.alert_qpay_pwd_def));
                        return;
                    }

                    // When the device lacks biometric support the row is hidden, so the flag is
                    // forced to "0" whatever the toggle holds.
                    if(touchLayout.getVisibility()==GONE){
                        touchId="0";
                    }

                    httpRegisterPwd(pwdString);
                }else{
                    AlertDialog AlertDL = new AlertDialog();
                    AlertDL.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), Dialog::dismiss,
                            null,null,mContext.getString(R.string.alert_title_system),mContext.getString(R.string.alert_qpay_pwd_error));
                }
            }else{
                AlertDialog AlertDL = new AlertDialog();
                AlertDL.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), Dialog::dismiss,
                        null,null,mContext.getString(R.string.alert_title_system),mContext.getString(R.string.alert_qpay_pwd_empty));
            }
        });
    }

    /**
     * Serializes member id, token, device id, password and flag to JSON, passes it through
     * AppUtils.UniqueId and sends the two returned strings as trnNum and trnData; the array must
     * therefore hold at least two entries.
     */
    private void httpRegisterPwd(String pwd) {
        HttpApiUtil apiUtil = new HttpApiUtil(mContext);
        ItemResultQPayRegPwd item = new ItemResultQPayRegPwd();
        item.member_id = mPrefs.getString("member_id", "");
        item.user_access_token = mPrefs.getString("member_token", "");
        item.device_uuid = new Utils().getMacUUID(mContext);
        item.pwd = pwd;
        item.touch_id = touchId;
        String data = new Gson().toJson(item);
        String[] response= new AppUtils().UniqueId(data);

        RequestParams params = new RequestParams();
        params.put("trnNum", response[0]);
        params.put("trnData", response[1]);
        apiUtil.setOnHttpApiFinishListener(pwdListener);
        apiUtil.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/registerPwd.do", params, true, false);
    }

    private HttpApiUtil.OnHttpApiFinishListener pwdListener = (arg0, api)  -> {
        try {
            JSONObject obj = new JSONObject(arg0);
            // Both "911" and "00" count as success; any other result leaves the screen open with
            // no message. A missing "result" key throws, and the catch shows a system alert.
            if (obj.get("result").equals("911") || obj.get("result").equals("00")) {
                Intent intent = new Intent(mContext, ActivityQPayFinish.class);
                // The cast below assumes mContext is an Activity; any other Context throws
                // ClassCastException after the new screen is started.
                intent.putExtra("back_discount_page", isBack);
                mContext.startActivity(intent);
                ((Activity)mContext).finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AlertDialog AlertDL = new AlertDialog();
            AlertDL.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), Dialog::dismiss,
                    null,null,mContext.getString(R.string.alert_title_system),mContext.getString(R.string.fail_internet_text));
        }
    };

    /**
     * Forwards lifecycle pauses to both entry boxes; the host is expected to call this and
     * onResume from its own lifecycle.
     */
    public void onPause(){
        pwdView.onPause();
        againView.onPause();
    }

    public void onResume(){
        pwdView.onResume();
        againView.onResume();
    }
}
