/*
 * Adds behavior to the terms layout: the confirm button requires the check box to be ticked,
 * stores the acceptance in preferences, and requests a card-binding page from the server. The
 * response listener parses a nested JSON payload to find that page's address, opens it in a web
 * view activity, and closes the current activity. setShowButton lets a caller hide the check row
 * and button so the terms can be shown for reading only.
 */
package com.garnelio.qsmem.object.qpay.terms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.QPayWebViewActivity;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QPayTermsView extends LayoutHolder {
    public QPayTermsView(Context context) {
        super(context);

        init(context);
    }

    public QPayTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // super.init must create clickBtn and checkBox first, since the listener set here
        // references both.
        initLinester();
    }

    private void initLinester(){
        clickBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is saved and the request sent only when the box is ticked; otherwise
                // a system alert asks the user to tick it.
                if(checkBox.isChecked()){
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putBoolean("member_trems", true);
                    // commit writes synchronously, so the flag is stored before the network
                    // request begins.
                    editor.commit();

                    getBindCardUrl();
                }else{
                    AlertDialog AlertDL = new AlertDialog();
                    AlertDL.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            },
                            null,null,mContext.getString(R.string.alert_title_system),mContext.getString(R.string.qpay_terms_check));
                }
            }
        });
    }

    /**
     * Hiding uses GONE, which removes the row and button from layout so the column shrinks to the
     * terms text.
     */
    public void setShowButton(boolean visible){
        if(visible){
            checkLayout.setVisibility(VISIBLE);
            clickBtn.setVisibility(VISIBLE);
        }else{
            checkLayout.setVisibility(GONE);
            clickBtn.setVisibility(GONE);
        }
    }

    private HttpApiUtil.OnHttpApiFinishListener cardUrlListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String arg0, ApiHttpClient api) {
            // Logs the full raw response body before parsing.
            Log.d("cardUrlListener respon", arg0);

            try {
                JSONObject obj = new JSONObject(arg0);
                // Only "00" leads anywhere; any other result closes nothing and shows no message.
                if (obj.get("result").equals("00")) {
                    // bind_url holds a JSON string, not an address. It is parsed again and the
                    // address is read from ResponseParams.ResultData.CardAuthUrl. Any missing key
                    // throws, and the catch shows a system alert.
                    String url = (String)obj.get("bind_url");
                    JSONObject result = new JSONObject(url);
                    JSONObject root = result.getJSONObject("ResponseParams");
                    JSONObject ResultData = root.getJSONObject("ResultData");
                    url = ResultData.getString("CardAuthUrl");

                    Intent intent = new Intent(mContext, QPayWebViewActivity.class);
                    intent.putExtra("url", url);
                    mContext.startActivity(intent);
                    ((Activity)mContext).finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AlertDialog AlertDL = new AlertDialog();
                AlertDL.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), Dialog::dismiss,
                        null,null,mContext.getString(R.string.alert_title_system),mContext.getString(R.string.fail_internet_text));
            }
        }

    };

    /**
     * Sends token, member id, the stored registration_id as device_token, and the device id,
     * packed by AppUtils.UniqueId into trnNum and trnData; cardUrlListener receives the reply.
     */
    private void getBindCardUrl(){
        HttpApiUtil apiUtil = new HttpApiUtil(mContext);
        ItemResultMemberId item = new ItemResultMemberId();
        item.user_access_token = mPrefs.getString("member_token", "");
        item.member_id= mPrefs.getString("member_id", "");
        item.device_token=mPrefs.getString("registration_id", "");
        item.device_uuid= new Utils().getMacUUID(mContext);
        String data = new Gson().toJson(item);
        String[] response= new AppUtils().UniqueId(data);

        RequestParams params = new RequestParams();
        params.put("trnNum", response[0]);
        params.put("trnData", response[1]);
        apiUtil.setOnHttpApiFinishListener(cardUrlListener);
        apiUtil.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/getBindCardPage.do", params, true, false);
    }
}
