/*
 * Drives the point summary widget. init fills a shared ClassVariable with the context, the owning
 * PointView and the UserData preferences, has LayoutPointView create the child views, and then
 * requests the bonus summary from the server at once. When the response arrives, queryListener
 * parses it and writes the two bonus amounts and the year-end date into those views. Layout must
 * therefore finish before the request is sent.
 */
package com.garnelio.qsmem.object.my_page.point;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.result.ItemResultUserToken;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.math.BigDecimal;

public class InitPointView {
    private ClassVariable variable;
    private LayoutPointView layout;

    void init(Context context , PointView pointView){
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mPointView = pointView;
        variable.mPrefs = variable.mContext.getSharedPreferences(
                SetResolution.UserData, 0);
        layout = new LayoutPointView();
        layout.setView(variable);

        httpQueryAllBonusSummary();
    }

    /**
     * InitPointView, LayoutPointView and the listener share this holder; its view fields stay null
     * until the layout code assigns them.
     */
    class ClassVariable{
        Context mContext;
        PointView mPointView;
        SharedPreferences mPrefs;

        TextView bonus1;
        AutoResizeTextView end_date1;
        TextView bonus2;
        AutoResizeTextView end_date2;

        RelativeLayout delayLayout ;
        TextView mTotalPoint ;
        TextView delayPoint;
        TextView delayDate ;
    }

    private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String json, ApiHttpClient client) {
            AnalyzeJson mAnalyzeJson = new AnalyzeJson(variable.mContext, client);
            // If parsing fails, no view is touched, so each keeps the text it had from the
            // inflated layout.
            if (mAnalyzeJson.analyzeQueryAllBonusSummary(json)){
                try{
                    // A missing or non-numeric bonus1 or bonus2 makes new BigDecimal throw before
                    // any view is updated, and the catch below swallows it.
                    BigDecimal tempPoint = new BigDecimal(mAnalyzeJson.getValue("bonus1"));
                    BigDecimal delayPoint = new BigDecimal(mAnalyzeJson.getValue("bonus2"));

                    variable.mTotalPoint.setText(AppUtils.parseNumber(",###,###",tempPoint));
                    variable.delayPoint.setText(AppUtils.parseNumber(",###,###",delayPoint)+"點 ");
                    variable.delayDate.setText(AppUtils.getLastDayOfYear());
                }catch (Exception e){
                }
            }
        }
    };

    private void httpQueryAllBonusSummary() {
        HttpApiUtil mHttpApiUtil = new HttpApiUtil(variable.mContext);
        ItemResultUserToken postData = new ItemResultUserToken();
        // Missing preferences fall back to empty strings, so the request is sent even when no
        // token is stored.
        postData.user_access_token = variable.mPrefs.getString(
                "member_token", "");
        postData.device_token = variable.mPrefs.getString(
                "registration_id", "");
        postData.device_uuid = new Utils().getMacUUID(variable.mContext);

        // UniqueId takes the JSON of the token data; element 0 of its result is sent as trnNum and
        // element 1 as trnData.
        String trnNum[] = new AppUtils().UniqueId(new Gson().toJson(postData));
        RequestParams params = new RequestParams();
        params.put("trnNum", trnNum[0]);
        params.put("trnData", trnNum[1]);

        mHttpApiUtil.setOnHttpApiFinishListener(queryListener);
        mHttpApiUtil.httpRequestParams(
                variable.mContext.getString(R.string.server_domain) + "api/member/queryAllBonusSummary.do",
                params, true, false);
    }
}
