/*
 * Runs one gift's detail-and-redeem flow through two HTTP calls. setGiftId sends a detail request.
 * On result "00", giftDetailListener stores the parsed reply in itemDetail, fills the inherited
 * widgets and shows contentLayout; otherwise it shows the server message and closes the Activity.
 * A tap on sandButton then reads itemDetail: if redemption is enabled the user confirms,
 * httpGiftExchange posts the exchange request, and giftExchangeListener turns the reply into
 * either the complete screen or an error dialog. itemDetail is the state the two calls share, so a
 * tap is meaningful only after a successful detail response.
 */
package com.garnelio.qsmem.object.fun.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFunComplete;
import com.garnelio.qsmem.domain.ItemFunComplete;
import com.garnelio.qsmem.domain.ItemFunDetail;
import com.garnelio.qsmem.domain.result.ItemResultFunDetail;
import com.garnelio.qsmem.domain.result.ItemResultFunExchange;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

/**
 * Gift detail screen: loads the detail for one id, fills the inherited views, and sends the
 * exchange request after confirmation. View fields such as time, image, sandButton and contentLayout
 * come from LayoutHolder.
 */
public class DetailView extends LayoutHolder implements View.OnClickListener{

    /**
     * Assigned only in giftDetailListener on a "00" reply, so it is null until then; onClick and
     * httpGiftExchange both dereference it.
     */
    private ItemFunDetail itemDetail;

    /**
     * 兌換
     */
    private HttpApiUtil.OnHttpApiFinishListener giftExchangeListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String result, ApiHttpClient httpClient) {
            // Only a "00" result opens the complete screen, passing the parsed response as
            // "item_data". Any other result shows the server message in a dialog.
            ItemFunComplete itemFunComplete = new Gson().fromJson(result, ItemFunComplete.class);
            if ("00".equals(itemFunComplete.result)) {
                Intent intent = new Intent(mContext, ActivityFunComplete.class);
                // The whole parsed ItemFunComplete goes into the Intent as an extra, so it must be
                // a Serializable or Parcelable type for putExtra to accept it.
                intent.putExtra("item_data", itemFunComplete);
                mContext.startActivity(intent);
            } else {
                new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok),
                        new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dia) {
                                dia.dismiss();
                            }
                        }, null, null, mContext.getString(R.string.alert_title_system), itemFunComplete.message);
            }
        }
    };

    /**
     * 取得詳細內容
     */
    private HttpApiUtil.OnHttpApiFinishListener giftDetailListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String result, ApiHttpClient httpClient) {
            // AnalyzeJson parses the body into an ItemFunDetail and also supplies the top-level
            // "result" and "message" values read below.
            AnalyzeJson analyzeJson = new AnalyzeJson(mContext, httpClient);

            ItemFunDetail itemFunDetail = analyzeJson.analyzeJsonFunDetail(result);

            if("00".equals(analyzeJson.getValue("result"))){
                itemDetail = itemFunDetail;
                //日期
                String dateFormat = mContext.getString(R.string.receipt_date_format);
                // receipt_date_format receives the redemption start and end datetimes as its first
                // and second arguments, in that order.
                time.setText(String.format(dateFormat, itemDetail.bonus_info.redeem_start_datetime,
                        itemDetail.bonus_info.redeem_end_datetime));

                image.setImageURI(itemDetail.bonus_info.feature_image.url);

                String overCountFormat = mContext.getString(R.string.fun_over_count);
                type.setText(String.format(overCountFormat, itemDetail.bonus_info.over_count));

                //標籤
                switch (itemDetail.bonus_info.present_kind){
                    // Codes 01 to 05 each pick a tag background. Any other present_kind leaves
                    // typeLayout's background unchanged, and a null value would throw
                    // NullPointerException because this is a String switch.
                    case "01":
                        typeLayout.setBackgroundResource(R.mipmap.tagfun_flag_green);
                        break;
                    case "02":
                        typeLayout.setBackgroundResource(R.mipmap.tagfun_flag_blue);
                        break;
                    case "03":
                        typeLayout.setBackgroundResource(R.mipmap.tagfun_flag_orange);
                        break;
                    case "04":
                        typeLayout.setBackgroundResource(R.mipmap.tagfun_flag_red);
                        break;
                    case "05":
                        typeLayout.setBackgroundResource(R.mipmap.tagfun_flag_basic);
                        break;
                }

                //共用
                title.setText(itemDetail.bonus_info.title);
                subTitle.setText(itemDetail.bonus_info.subtitle);
                String priceFormat =  mContext.getString(R.string.fun_price);
                price.setText(String.format(priceFormat, itemDetail.bonus_info.cost));
                String changePriceFormat = mContext.getString(R.string.fun_change_price);
                changePrice.setText(String.format(changePriceFormat, itemDetail.bonus_info.price));
                // point gets redeem_point as raw text, with no format string applied.
                point.setText(itemDetail.bonus_info.redeem_point);

                //部分內容
                String[] detail = mContext.getResources().getStringArray(R.array.fun_detail_item);
                // Row labels come from the fun_detail_item string array and values are chosen by
                // position, so the array order must match cases 0 to 6. Entries past index 6
                // produce no row, and with fewer entries the later cases never run.
                for (int i = 0; i < detail.length ; i++){
                    switch (i){
                        case 0:
                            explainLayout.addView(setTextView(detail[i], itemDetail.bonus_info.title));
                            break;
                        case 1:
                            // Appends the literal unit character 份 to the count.
                            explainLayout.addView(setTextView(detail[i], itemDetail.bonus_info.redeem_count + "份"));
                            break;
                        case 2:
                            explainLayout.addView(setTextView(detail[i], itemDetail.bonus_info.redeem_start_datetime
                                    + " - " + itemDetail.bonus_info.redeem_end_datetime));
                            break;
                        case 3:
                            // Combines redeem_point with the same fun_change_price text used for
                            // changePrice above.
                            explainLayout.addView(setTextView(detail[i], itemDetail.bonus_info.redeem_point + String.format(changePriceFormat, itemDetail.bonus_info.price)));
                            break;
                        case 4:
                            explainLayout.addView(setTextView(detail[i], String.format(priceFormat, itemDetail.bonus_info.cost)));
                            break;
                        case 5:
                            // exchange_limit 1 and 2 choose different format strings for
                            // exchange_qty. Any other value adds no row for this label.
                            if (itemDetail.bonus_info.exchange_limit == 1) {
                                String exchangeFormat = mContext.getString(R.string.fun_detail_exchange_text);
                                explainLayout.addView(setTextView(detail[i], String.format(exchangeFormat, itemDetail.bonus_info.exchange_qty)));
                            }
                            if (itemDetail.bonus_info.exchange_limit == 2){
                                String exchangeFormat = mContext.getString(R.string.fun_detail_exchange_text2);
                                explainLayout.addView(setTextView(detail[i], String.format(exchangeFormat, itemDetail.bonus_info.exchange_qty)));
                            }
                            break;
                        case 6:
                            // If either exchange date is an empty string, the row shows the
                            // fun_date_empty text instead of a start–end range.
                            if ("".equals(itemDetail.bonus_info.exc_start_date) || "".equals(itemDetail.bonus_info.exc_end_date)){
                                explainLayout.addView(setTextView(detail[i], mContext.getString(R.string.fun_date_empty)));
                            } else {
                                explainLayout.addView(setTextView(detail[i], itemDetail.bonus_info.exc_start_date
                                        + " - " + itemDetail.bonus_info.exc_end_date));
                            }

                            break;
                    }
                }
                explainText.setText(itemDetail.bonus_info.prod_memo);
                sandButton.setText(itemDetail.bonus_info.redeem_button_title);
                // A disabled redemption only restyles the button (gray2 background, white text).
                // The button stays clickable, and onClick then shows unmatch_discription instead
                // of the confirm dialog.
                if (!itemDetail.bonus_info.redeem_button_enable){
                    sandButton.setBackgroundResource(R.drawable.bg_button_gray2);
                    sandButton.setTextColor(Color.WHITE);
                }

                // contentLayout becomes visible only after every field above has been filled.
                contentLayout.setVisibility(LinearLayout.VISIBLE);
            } else {
                new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok),
                        new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dia) {
                                // Pressing OK here also finishes the hosting screen. This requires
                                // mContext to be an Activity; otherwise the cast throws
                                // ClassCastException.
                                dia.dismiss();
                                ((Activity) mContext).finish();
                            }
                        }, null, null, mContext.getString(R.string.alert_title_system), analyzeJson.getValue("message"));

            }


        }
    };

    public DetailView(Context context) {
        super(context);
        // initListener runs right after super(...), so sandButton must already be non-null when
        // the parent constructor returns.
        initListener();
    }

    public DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    private void initListener() {
        sandButton.setOnClickListener(this);
    }

    /**
     * The only public entry point. It starts the detail request and returns at once;
     * giftDetailListener fills the views later.
     */
    public void setGiftId(String id, String type){
        httpGiftDetail(id, type);
    }

    /**
     * 取得詳細內容 bonus/detail.do
     */
    private void httpGiftDetail(String id, String type) {

        HttpApiUtil httpApiUtil = new HttpApiUtil(mContext);

        // This local request body shadows the itemDetail field; the field itself is assigned only
        // from the response.
        ItemResultFunDetail itemDetail = new ItemResultFunDetail();
        itemDetail.user_access_token = mPrefs.getString("member_token", "");
        itemDetail.device_uuid = new Utils().getMacUUID(mContext);
        itemDetail.device_token = mPrefs.getString("registration_id", "");
        itemDetail.type = type;
        itemDetail.id = id;

        // The JSON body goes through AppUtils.UniqueId, and its two results are sent as trnNum and
        // trnData. The exchange request builds its params the same way.
        String[] payload = new AppUtils().UniqueId(new Gson().toJson(itemDetail));
        RequestParams params = new RequestParams();
        params.put("trnNum", payload[0]);
        params.put("trnData", payload[1]);

        httpApiUtil.setOnHttpApiFinishListener(giftDetailListener);
        httpApiUtil.httpRequestParams(mContext.getResources().getString(R.string.server_domain)
                + "api/bonus/detail.do", params, true, false);
    }

    /**
     * Logs the analytics events on every tap, even when redemption is disabled. The exchange
     * request is sent only from the OK button of the confirm dialog, never straight from the tap.
     */
    @Override
    public void onClick(View v) {
        AppApplication.sandView("食裝趣遊_兌換詳情頁_確定兌換");
        AppApplication.logEvent("點數兌換", "單則兌換", "食裝趣遊_兌換詳情頁_確定兌換");

        if (itemDetail.bonus_info.redeem_button_enable) {
            new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_cancel),
                    new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dia) {
                            dia.dismiss();
                        }
                    }, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dia) {
                            dia.dismiss();
                            httpGiftExchange();
                        }
                    }, mContext.getString(R.string.alert_msg_title),
                    mContext.getString(R.string.fun_change_check));
        } else {
            new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok),
                    new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dia) {
                            dia.dismiss();
                        }
                    }, null, null, mContext.getString(R.string.alert_msg_title),
                        itemDetail.bonus_info.unmatch_discription);
        }
    }

    /**
     * 兌換 bonus/exchange.do
     */
    private void httpGiftExchange() {

        HttpApiUtil httpApiUtil = new HttpApiUtil(mContext);

        ItemResultFunExchange resultBody = new ItemResultFunExchange();
        resultBody.user_access_token = mPrefs.getString("member_token", "");
        resultBody.device_uuid = new Utils().getMacUUID(mContext);
        resultBody.device_token = mPrefs.getString("registration_id", "");
        // The exchange always sends type "coupon", while the detail request forwards the caller's
        // type. It uses the stored detail's bonus_info.id as bonus_id.
        resultBody.type = "coupon";
        resultBody.bonus_id = itemDetail.bonus_info.id;

        String[] payload = new AppUtils().UniqueId(new Gson().toJson(resultBody));
        RequestParams params = new RequestParams();
        params.put("trnNum", payload[0]);
        params.put("trnData", payload[1]);

        httpApiUtil.setOnHttpApiFinishListener(giftExchangeListener);
        httpApiUtil.httpRequestParams(mContext.getResources().getString(R.string.server_domain)
                + "api/bonus/exchange.do", params, true, false);
    }
}
