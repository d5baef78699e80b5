/*
 * Runs the final step of unbinding a member account as a chain of three requests to the server.
 * Tapping confirm posts boundCancel; only when AnalyzeJson reports success does
 * boundCancelListener post qa/save with the FAQ answers in itemRF. Only when that succeeds does
 * saveListener post logout and call AppUtils.AppLogout. Each request body is a Gson-serialized
 * object passed through AppUtils.UniqueId, whose results are sent as trnNum and trnData. The
 * cancel button just returns to ActivityMain.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.result.ItemResultDeleteVerify;
import com.garnelio.qsmem.domain.result.ItemResultFAQ;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class ActivityDeleteComplete extends BaseActivity {

    //init
    private Activity mActivity;

    // Item init
    private ItemResultFAQ itemRF;

    // SharedPreferences
    private SharedPreferences mPrefs;

    // View init
    private TitleView mTitleView;

    private Button mCancelBtn;
    private Button mGoBtn;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("api_data", itemRF);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_complete);
        mActivity = this;

        /**
         * 使用自定義 UserData
         */
        mPrefs = getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        // itemRF holds the answers gathered earlier. It comes from the "api_data" intent extra on
        // first launch and from the saved bundle after recreation. httpQaSave writes into it, so
        // it must be present before confirm is tapped.
        if (savedInstanceState == null) {
            itemRF = (ItemResultFAQ) getIntent().getSerializableExtra("api_data");
        } else {
            itemRF = (ItemResultFAQ) savedInstanceState.getSerializable("api_data");
        }

        findView();
        setView();

        clickListener();
    }

    private void findView() {
        mTitleView = findViewById(R.id.delete_title);

        mCancelBtn = findViewById(R.id.btn_cancel);
        mGoBtn = findViewById(R.id.btn_confirm);
    }

    private void setView() {
        mTitleView.setTitle("會員APP帳號解除", true);
    }

    // 解除綁定
    private void httpBoundCancel() {
        HttpApiUtil mQsUtil = new HttpApiUtil(mActivity);

        Gson mGson = new Gson();
        ItemResultDeleteVerify itemMember = new ItemResultDeleteVerify();
        // Missing preference keys read as empty strings, so the request is still sent, with empty
        // token fields, rather than failing here.
        itemMember.user_access_token = mPrefs.getString("member_token", "");
        itemMember.device_token = mPrefs.getString("registration_id", "");
        itemMember.device_uuid = new Utils().getMacUUID(mActivity);

        // Index 0 of the UniqueId result is sent as trnNum and index 1 as trnData, the same layout
        // the other two requests use.
        String[] rr = new AppUtils().UniqueId(mGson.toJson(itemMember));

        RequestParams edit_info_params = new RequestParams();
        edit_info_params.put("trnNum", rr[0]);
        edit_info_params.put("trnData", rr[1]);

        // Registering boundCancelListener is what continues the chain to httpQaSave once this
        // request finishes.
        mQsUtil.setOnHttpApiFinishListener(boundCancelListener);
        mQsUtil.httpRequestParams(mActivity.getString(R.string.server_domain) + "api/member/boundCancel.do", edit_info_params, true, false);

    }

    private HttpApiUtil.OnHttpApiFinishListener boundCancelListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient client) {
            // Any result that AnalyzeJson does not accept stops the chain here, so no answers are
            // saved and no logout is sent.
            boolean isFinish = new AnalyzeJson(mActivity, client).analyzeJsonSand(result);
            // 解除綁定成功
            if (isFinish) {
                // 存問答 API
                httpQaSave();
            }
        }
    };

    // 存問答 API
    private void httpQaSave() {
        HttpApiUtil mQsUtil = new HttpApiUtil(mActivity);

        // Fills the session and device fields of the FAQ object in place, so the saved answers
        // carry the current token, member id, device ids, brand and model joined with an
        // underscore, and the OS release.
        itemRF.user_access_token = mPrefs.getString("member_token", "");
        itemRF.member_id = mPrefs.getString("member_id", "");
        itemRF.device_uuid = new Utils().getMacUUID(mActivity);
        itemRF.device_token = mPrefs.getString("registration_id", "");
        itemRF.phone_type = android.os.Build.BRAND + "_" + android.os.Build.MODEL;
        itemRF.phone_version = Build.VERSION.RELEASE;

        String[] rr = new AppUtils().UniqueId(new Gson().toJson(itemRF));

        RequestParams edit_info_params = new RequestParams();
        edit_info_params.put("trnNum", rr[0]);
        edit_info_params.put("trnData", rr[1]);

        mQsUtil.setOnHttpApiFinishListener(saveListener);
        mQsUtil.httpRequestParams(mActivity.getString(R.string.server_domain) + "api/qa/save.do", edit_info_params, true, false);

    }

    private HttpApiUtil.OnHttpApiFinishListener saveListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient client) {
            boolean isFinish = new AnalyzeJson(mActivity, client).analyzeJsonSand(result);
            // 問答儲存成功
            if (isFinish) {
                // 登出 API
                httpMemberLogout();

                //登出 call back
                AppUtils.AppLogout(mActivity);
            }
        }
    };

    // 登出 API
    private void httpMemberLogout() {
        HttpApiUtil mQsUtil = new HttpApiUtil(mActivity);

        Gson mGson = new Gson();
        ItemResultMemberId itemMember = new ItemResultMemberId();
        itemMember.user_access_token = mPrefs.getString("member_token", "");
        itemMember.member_id = mPrefs.getString("member_id", "");
        itemMember.device_token = mPrefs.getString("registration_id", "");
        itemMember.device_uuid = new Utils().getMacUUID(mActivity);

        String[] rr = new AppUtils().UniqueId(mGson.toJson(itemMember));

        RequestParams edit_info_params = new RequestParams();
        edit_info_params.put("trnNum", rr[0]);
        edit_info_params.put("trnData", rr[1]);

        mQsUtil.httpRequestParams(mActivity.getString(R.string.server_domain) + "api/member/logout.do", edit_info_params, false, true);
    }

    private void clickListener() {

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves the unbinding undone and returns to ActivityMain. It finishes this
                // screen so that back does not return to it.
                Intent intent = new Intent(mActivity, ActivityMain.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        });

        mGoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 解除綁定
                httpBoundCancel();
            }
        });

    }
}
