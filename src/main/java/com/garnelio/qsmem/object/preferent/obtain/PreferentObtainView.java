/*
 * Drives the coupon-claim screen that LayoutHolder lays out: it fills the serial, title and detail
 * rows and calls two server endpoints. Opened with only a serial number, it posts the number to
 * getRedeemCode.do. A non-empty redeem code in that reply is sent to task.do as a "query", and the
 * reply's first app_gift fills the screen and arms the buttons. Opened with a serial, a redeem
 * code and an ItemTask, it fills the screen and arms the buttons at once. The get button sends an
 * "in" task; mContext must be an Activity, because the dialogs cast it to close it.
 */
package com.garnelio.qsmem.object.preferent.obtain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFolder;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.domain.ItemAppGift;
import com.garnelio.qsmem.domain.ItemTask;
import com.garnelio.qsmem.domain.ItemTransferRedeemCode;
import com.garnelio.qsmem.domain.result.ItemResultTask;
import com.garnelio.qsmem.domain.result.ItemResultTransferRedeemCode;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class PreferentObtainView extends LayoutHolder{

    /**
     * Redeem code sent with each task request; it comes from the three-argument setDataItem or
     * from the getRedeemCode reply.
     */
    private String redeem_code;
    private String no;
    /**
     * Kind of the latest task request, which taskListener reads to choose its branch.
     */
    private String type;
    /**
     * Gift shown on screen; while it is null, every gift-derived text is shown empty.
     */
    private ItemAppGift itemAppGift;

    public PreferentObtainView(Context context) {
        super(context);
        // init runs after LayoutHolder's constructor, so all layout fields exist before any
        // setDataItem call.
        init(context);
    }

    public PreferentObtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context){
        super.init(context);

    }



    /**
     * Rewrites the title lines and rebuilds textLayout with one getTextView row per label in the
     * string array; old rows are removed first, so repeated calls do not stack rows.
     */
    private void initObtainView(){

        snTitle.setText(itemAppGift != null && itemAppGift.present_name != null ? itemAppGift.present_name : "");
        snTitleText.setText(itemAppGift != null && itemAppGift.subtitle != null ? itemAppGift.subtitle : "");

        String [] excs = mContext.getResources().getStringArray(R.array.preferent_list_serial_number_list);
        if(textLayout.getChildCount() > 0){
            textLayout.removeAllViews();
        }
        for (int i = 0; i < excs.length; i++){

            String text;

            // Index 0 shows the gift name, index 1 the redeem period, index 2 fixed usage notes,
            // and any further label an empty value.
            if(i == 0){
                text = itemAppGift != null && itemAppGift.present_name != null ? itemAppGift.present_name : "";
            }else if (i == 1){
                // The start date gets a trailing tilde only when present: start S and end E give
                // "S~E", a null start gives "E", and a null end gives "S~".
                String text1 = itemAppGift != null && itemAppGift.redeem_start_datetime != null ? String.format("%1$s~", itemAppGift.redeem_start_datetime) : "";
                String text2 = itemAppGift != null && itemAppGift.redeem_end_datetime != null ?  itemAppGift.redeem_end_datetime : "";
                text = String.format("%1$s%2$s", text1,text2);

            }else if (i == 2){
                text = "1.票券使用須知與使用時間請依券內說明，逾期不受理兌換。\n" +
                        "2.每張票券限領取一次。如未於票券期限前領取，票券即入過期券夾。\n" +
                        "3.示範購物中心保有活動最終解釋權。";
            }else {
                text = "";
            }
            textLayout.addView(getTextView(excs[i], text));
        }
    }

    public void setDataItem(String no){

        this.no = no;
        snText.setText(no != null ? no : "");

        initObtainView();

        // Only the empty string stops here, with an alert whose OK closes the Activity; a null
        // number still goes on to the request.
        if("".equals(no)){
            new AlertDialog()
                    .showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), (dialogInterface -> {
                        dialogInterface.dismiss();
                        ((Activity) mContext).finish();
                    }), null, null, mContext.getString(R.string.alert_title_system), "優惠券號連結錯誤/失效，\n請洽客服人員。");
            return;
        }

        httpGetRedeemCode();

    }

    /**
     * Second entry path, used when the task data are already at hand, so no request is sent;
     * xParams.app_gift needs at least one element, because element 0 is read.
     */
    public void setDataItem(String no, String redeem_code, ItemTask xParams){

        this.no = no;
        this.redeem_code = redeem_code;
        this.itemAppGift = xParams.app_gift.get(0);

        snText.setText(no != null ? no : "");
        initObtainView();

        initListener();

    }

    /**
     * setOnClickListener replaces any earlier handler, so calling this again after each query
     * still leaves one handler per button.
     */
    private void initListener(){

        notGetButton.setOnClickListener((v -> {

            new AlertDialog().showAlartDialog(
                    mContext,
                    mContext.getString(R.string.alert_button_ok),
                    dialogInterface -> {
                        AppApplication.logEvent("優惠兌換", "優惠領取", "優惠兌換_優惠領取_優惠序號領取_暫不領取");
                        dialogInterface.dismiss();
                        Intent intent = new Intent(mContext, ActivityMain.class);
                        // CLEAR_TOP with SINGLE_TOP returns to an existing ActivityMain in the
                        // task and removes the activities above it, rather than starting a new
                        // copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    },
                    null,null,
                    mContext.getString(R.string.alert_title_system),
                    "如點選暫不領取，票券期限內欲領取請再次點擊簡訊連結、或於序號領取頁輸入優惠序號。");

        }));

        getButton.setOnClickListener((v -> {

            AppApplication.logEvent("優惠兌換", "優惠領取", "優惠兌換_優惠領取_優惠序號領取_領取");
            // Needs itemAppGift and redeem_code, which both entry paths set before initListener
            // runs.
            httpTask("in", itemAppGift.ticket_type, redeem_code);

        }));

    }

    /**
     * HttpRequest
     */
    private void httpGetRedeemCode(){

        /**
         * HttpApiUtil
         */
        HttpApiUtil httpApiUtil = new HttpApiUtil(mContext);
        ItemResultTransferRedeemCode redeemCode = new ItemResultTransferRedeemCode();
        redeemCode.member_id = mPrefs.getString("member_id","");
        redeemCode.device_uuid = new Utils().getMacUUID(mContext);
        redeemCode.no = no;
        String json = new Gson().toJson(redeemCode);
        // The JSON goes to AppUtils.UniqueId, and the first two entries of the returned array are
        // posted as trnNum and trnData.
        String[] post = new AppUtils().UniqueId(json);
        RequestParams params = new RequestParams();
        params.put("trnNum",post[0]);
        params.put("trnData",post[1]);

        // The reply is handled by getRedeemCodeListener.
        httpApiUtil.setOnHttpApiFinishListener(getRedeemCodeListener);
        httpApiUtil.httpRequestParams(
                mContext.getString(R.string.server_domain) + "api/transferGift/getRedeemCode.do",
                params,
                true,
                false);

    }

    /**
     * HttpTask
     */
    private void httpTask(String type, String ticket_type, String redeem_code){

        // Must be set before sending, because taskListener reads this field, not the reply, to
        // choose its branch.
        this.type = type;

        HttpApiUtil httpApiUtil = new HttpApiUtil(mContext);
        ItemResultTask task = new ItemResultTask();
        // Authenticates with member_token, whereas httpGetRedeemCode sends member_id.
        task.user_access_token = mPrefs.getString("member_token", "");
        task.device_uuid = new Utils().getMacUUID(mContext);
        task.type = type;
        task.ticket_type = ticket_type;
        task.redeem_code = redeem_code;
        String json = new Gson().toJson(task);
        String[] post = new AppUtils().UniqueId(json);
        RequestParams params = new RequestParams();
        params.put("trnNum",post[0]);
        params.put("trnData",post[1]);

        httpApiUtil.setOnHttpApiFinishListener(taskListener);
        httpApiUtil.httpRequestParams(
                mContext.getString(R.string.server_domain) + "api/transferGift/task.do",
                params,
                true,
                false);

    }

    private HttpApiUtil.OnHttpApiFinishListener getRedeemCodeListener
            = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String response_json, ApiHttpClient httpClient) {

            AnalyzeJson analyzeJson = new AnalyzeJson(mContext, httpClient);
            ItemTransferRedeemCode itemTransferRedeemCode =
                    analyzeJson.analyzeJsonObject(response_json, ItemTransferRedeemCode.class);

            // A null parse result ends handling without any dialog.
            if(itemTransferRedeemCode == null){
                return;
            }

            /**
             * debug
             */
            Log.d("WEI", "redeem_code = " + itemTransferRedeemCode.redeem_code);

            // A missing or empty code shows the invalid-link alert and closes the Activity;
            // otherwise the code is stored and a "query" task fetches the gift details.
            if ((itemTransferRedeemCode.redeem_code == null || "".equals(itemTransferRedeemCode.redeem_code))){

                new AlertDialog()
                        .showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), dialogInterface -> {
                            dialogInterface.dismiss();
                            ((Activity) mContext).finish();
                        }, null, null, mContext.getString(R.string.alert_title_system), "優惠券號連結錯誤/失效，\n請洽客服人員。");

            }else {

                redeem_code = itemTransferRedeemCode.redeem_code != null ? itemTransferRedeemCode.redeem_code : "";
                httpTask("query", "11", redeem_code);

            }


        }
    };

    private HttpApiUtil.OnHttpApiFinishListener taskListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String response_json, ApiHttpClient httpClient) {

            AnalyzeJson analyzeJson = new AnalyzeJson(mContext, httpClient);
            ItemTask xParams = analyzeJson.analyzeJsonItemTask(response_json);

            if(xParams == null){
                return;
            }

            // Result "00" counts as success. Any other result shows the server message, or a fixed
            // text when that message is the empty string, and OK returns to ActivityMain.
            if ("00".equals(xParams.result)){
                // A successful reply for a type other than these two cases does nothing.
                switch (type){
                    case "in":
                        new AlertDialog()
                                .showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), (dialog -> {
                                    dialog.dismiss();
                                    Intent intent = new Intent(mContext, ActivityFolder.class);
                                    intent.putExtra("tag_type", 2);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }), null, null, mContext.getString(R.string.alert_title_system), "領取成功\n請至您的優惠券夾查詢。");

                        break;
                    case "query":
                        // Same steps as the three-argument setDataItem: take the first gift,
                        // redraw the rows, then arm the buttons.
                        itemAppGift = xParams.app_gift.get(0);
                        initObtainView();
                        initListener();
                        break;
                }

            }else {

                new AlertDialog()
                        .showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), (dialog -> {
                            dialog.dismiss();
                            Intent intent = new Intent(mContext, ActivityMain.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            mContext.startActivity(intent);
                        }), null, null, "優惠領取",
                                "".equals(xParams.message) ? "優惠券號連結錯誤/失效，\n請洽客服人員。" : xParams.message);

            }

        }
    };

}
