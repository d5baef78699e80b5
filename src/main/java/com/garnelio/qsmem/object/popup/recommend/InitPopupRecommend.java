/*
 * Runs a full-screen popup where the member enters a referral code, either a personal code (kind
 * "1", up to 8 characters) or a shop code (kind "2", up to 6). init creates the shared
 * ClassVariable, lets LayoutPopupRecommend inflate the widgets into it, wires the listeners and
 * applies the starting length limit. Send checks that the code is not empty, then posts it with
 * the member token and device identifiers. Skip asks for confirmation first. Both a successful
 * send and a confirmed skip close the popup and restart ActivityMain as a fresh task.
 */
package com.garnelio.qsmem.object.popup.recommend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.domain.result.ItemResultRecommed;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class InitPopupRecommend {

    private ClassVariable variable;
    private LayoutPopupRecommend layout;

    /**
     * Holder shared with LayoutPopupRecommend. recommendedKind starts as "1", the personal mode,
     * matching the 8-character filter set in init.
     */
    class ClassVariable{
        Context mContext;
        View contentView;
        PopupRecommend mPopupRecommend;
        SharedPreferences mPrefs;

        String recommendedKind="1";

        Button skip,sand;
        EditText edit;
        TextView textView;
        Button shopsuggest, personalsuggest;
    }

    void init(Context mContext, View contentView, PopupRecommend mPopupRecommend){
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.contentView = contentView;
        variable.mPopupRecommend = mPopupRecommend;
        variable.mPrefs = mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        layout = new LayoutPopupRecommend();
        layout.setView(variable);

        initListener();

        // The initial limit of 8 matches the default kind "1". The mode buttons swap this filter
        // later.
        variable.edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
    }

    private void initListener(){

        // Switches to shop mode: the button images, kind "2", the hint, the text and a 6-character
        // limit. A longer existing entry is cleared, so an 8-character personal code cannot stay
        // in the field.
        variable.shopsuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                variable.shopsuggest.setBackgroundResource(R.mipmap.btn_shopsuggest_on);
                variable.personalsuggest.setBackgroundResource(R.mipmap.btn_personalsuggest_off);
                variable.recommendedKind = "2";
                variable.edit.setHint(R.string.pop_recommend_hint2);
                variable.textView.setText(R.string.pop_recommend_text3);
                variable.edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                if (variable.edit.getText().toString().length() > 6)
                    variable.edit.setText("");
            }
        });

        // Switches back to personal mode with an 8-character limit; the current text is kept,
        // since it can be at most 6 characters.
        variable.personalsuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                variable.shopsuggest.setBackgroundResource(R.mipmap.btn_shopsuggest_off);
                variable.personalsuggest.setBackgroundResource(R.mipmap.btn_personalsuggest_on);
                variable.recommendedKind = "1";
                variable.edit.setHint(R.string.pop_recommend_hint);
                variable.textView.setText(R.string.pop_recommend_text2);
                variable.edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            }
        });

        // The entered text is sent only when checkCode accepts it; otherwise checkCode has already
        // shown an alert.
        variable.sand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = variable.edit.getText().toString();
                if (!checkCode(code))
                    return;
                httpSandRecommed(code);
            }
        });

        variable.skip.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Confirmation dialog: the OK listener closes the popup and starts ActivityMain
                // with CLEAR_TASK and NEW_TASK, which removes the current back stack; Cancel only
                // dismisses the dialog.
                new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog mAlertDialog) {
                        close();
                        mAlertDialog.dismiss();

                        Intent intent = new Intent(variable.mContext, ActivityMain.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        variable.mContext.startActivity(intent);
                    }
                }, variable.mContext.getString(R.string.alert_button_cancel), new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog mAlertDialog) {
                        mAlertDialog.dismiss();
                    }
                }, variable.mContext.getString(R.string.alert_title_system),variable.mContext.getString(R.string.pop_recommend_check));
            }
        });
    }

    /**
     * Rejects only an empty code, with a message chosen by the current kind; any non-empty text
     * passes. It returns false after showing a one-button alert.
     */
    private boolean checkCode(String code) {
        String alert = "";
        if("".equals(code)){
            if("1".equals(variable.recommendedKind))
                alert = variable.mContext.getString(R.string.pop_recommend_empty1);
            if("2".equals(variable.recommendedKind))
                alert = variable.mContext.getString(R.string.pop_recommend_empty2);
        }

        if(!"".equals(alert)) {
            new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                @Override
                public void onClick(Dialog mAlertDialog) {
                    mAlertDialog.dismiss();
                }
            },  null, null, variable.mContext.getString(R.string.alert_title_system), alert);
            return false;
        }
        return true;
    }

    //**************************
    //*** Http Recommend Code **
    //**************************

    private void httpSandRecommed(String code) {
        HttpApiUtil util = new HttpApiUtil(variable.mContext);

        // The request object carries the stored member token and registration id, which default to
        // empty strings when missing, along with the selected kind, the code and a device UUID.
        ItemResultRecommed mRecommed = new ItemResultRecommed();
        mRecommed.user_access_token  = variable.mPrefs.getString("member_token","");
        mRecommed.recommended_kind   = variable.recommendedKind;
        mRecommed.recommended_code   = code;
        mRecommed.device_token       = variable.mPrefs.getString("registration_id","");
        mRecommed.device_uuid        = new Utils().getMacUUID(variable.mContext);

        AppUtils util1 = new AppUtils();
        String json = new Gson().toJson(mRecommed);
        // The Gson JSON is passed to UniqueId, and its first two array entries are sent as trnNum
        // and trnData.
        String[] array = util1.UniqueId(json);

        RequestParams params = new RequestParams();
        params.put("trnNum",array[0]);
        params.put("trnData",array[1]);
        util.setOnHttpApiFinishListener(sandListener);
        util.httpRequestParams(variable.mContext.getString(R.string.server_domain)+"api/member/recommended.do", params,true,false);
    }

    private HttpApiUtil.OnHttpApiFinishListener sandListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient api) {
            AnalyzeJson json = new AnalyzeJson(variable.mContext,api);
            // The popup closes and ActivityMain restarts only when analyzeJsonSand accepts the
            // response. Otherwise the popup stays open.
            if(json.analyzeJsonSand(result)) {
                close();
                Intent intent = new Intent(variable.mContext, ActivityMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                variable.mContext.startActivity(intent);
            }
        }
    };

    /**
     * Shows the popup only if it is not already showing and the Activity is not finishing.
     * mContext must be an Activity for the cast.
     */
    void show(){
        if(!variable.mPopupRecommend.isShowing() && !((Activity) variable.mContext).isFinishing())
            variable.mPopupRecommend.showAtLocation(variable.contentView, Gravity.CENTER, 0, 0);
    }

    void close(){
        if(variable.mPopupRecommend.isShowing() && !((Activity) variable.mContext).isFinishing())
            variable.mPopupRecommend.dismiss();
    }
}
