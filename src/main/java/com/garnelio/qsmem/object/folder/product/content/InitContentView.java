/*
 * Binds one ticket record to a detail view, draws its redeem code as one or two CODE_128 barcodes,
 * and runs the cancel and transfer actions of its button. init builds a shared ClassVariable
 * holder and hands it to LayoutContentView. setItemData then fills the texts, starts the barcode
 * threads and sets the button state from the record's status. Each barcode is drawn into a Bitmap
 * on a worker thread and posted back through a Handler to its ImageView. The cancel path sends a
 * request through HttpApiUtil, and taskListener closes the Activity with a result when the
 * response parses.
 */
package com.garnelio.qsmem.object.folder.product.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityProductTransfer;
import com.garnelio.qsmem.domain.ItemTask;
import com.garnelio.qsmem.domain.ItemTicketRecord;
import com.garnelio.qsmem.domain.result.ItemResultTask;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.Constant;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.EnumMap;
import java.util.Map;

public class InitContentView {

    /**
     * Holder for the context, preferences, record, barcode state and views; the barcode worker
     * threads write to it and the Handler runnables read from it.
     */
    private ClassVariable variable;
    private LayoutContentView layout;

    /**
     * These Handlers are created when this object is constructed, so they post to the Looper of
     * the thread that built the ContentView. The worker threads use them to get back onto that
     * thread before touching views.
     */
    private Handler barcode1Handler = new Handler();
    private Handler barcode2Handler = new Handler();

    /**
     * Runs on the Handler's thread after barcode 1 is drawn, and shows the bitmap and coupon id
     * only if the bitmap exists and has not been recycled.
     */
    private Runnable barcode1Runnable = new Runnable() {
        @Override
        public void run() {
            if (variable.codeBitmap1 != null && !variable.codeBitmap1.isRecycled()) {
                variable.barcode1.setImageBitmap(variable.codeBitmap1);
                variable.number1.setText(variable.strCouponId1);
            }
        }
    };

    /**
     * Same check as barcode1Runnable, for the second bitmap and coupon id.
     */
    private Runnable barcode2Runnable = new Runnable() {
        @Override
        public void run() {
            if (variable.codeBitmap2 != null && !variable.codeBitmap2.isRecycled()) {
                variable.barcode2.setImageBitmap(variable.codeBitmap2);
                variable.number2.setText(variable.strCouponId2);
            }
        }
    };

    /**
     * Must run before setItemData, which dereferences the holder's view fields; ContentView calls
     * it from both constructors. The button captions come from product_content_button and are
     * indexed 0 to 2 by status.
     */
    void init(Context mContext, ContentView mContentView) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mContentView = mContentView;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        variable.buttons = variable.mContext.getResources().getStringArray(R.array.product_content_button);
        variable.items = variable.mContext.getResources().getStringArray(R.array.product_content_item);

        // This class only reads the holder's view fields after this call, so they need to be
        // non-null by the time setItemData runs.
        layout = new LayoutContentView();
        layout.setView(variable);
    }

    void setItemData(final ItemTicketRecord itemTR) {
        variable.itemTR = itemTR;
        variable.name.setText(itemTR.title);
        // The period line is written only when both ends are present, as "start ~ end"; otherwise
        // the time view keeps whatever text it had.
        if (itemTR.redeem_start_datetime != null && itemTR.redeem_end_datetime != null) {
            variable.time.setText(itemTR.redeem_start_datetime + " ~ " + itemTR.redeem_end_datetime);
        }
        variable.notice.setText(itemTR.content);
        // Each redeem_info entry whose key is 份數 sets the count text by formatting count_unit with
        // its value; if several entries match, the last one wins.
        if (itemTR.redeem_info != null) {
            for (int i = 0; i < itemTR.redeem_info.size(); i++) {
                if ("份數".equals(itemTR.redeem_info.get(i).key)) {
                    String unit = variable.mContext.getString(R.string.count_unit);
                    variable.count.setText(String.format(unit, itemTR.redeem_info.get(i).value));
                }
            }
        }

        // redeem_code is split on underscores. "A_B" gives strCouponId1 "A" and strCouponId2 "B"
        // and draws both barcodes, while "A" hides the first barcode row and draws "A" as barcode
        // 2. Any other part count starts no thread and leaves both barcode views as they were.
        String[] ss = variable.itemTR.redeem_code.split("_");
        if (ss.length == 1) {
            variable.barcode1Text.setVisibility(View.GONE);
            variable.barcode1.setVisibility(View.GONE);
            variable.number1.setVisibility(View.GONE);
            variable.strCouponId2 = ss[0];
            threadCreateBarcode2();
        } else if (ss.length == 2) {
            variable.strCouponId1 = ss[0];
            variable.strCouponId2 = ss[1];
            threadCreateBarcode1();
            threadCreateBarcode2();
        }

        // Status picks the button caption and whether layout_mark shows: "0" uses caption 0 with
        // the mark visible, "1" uses caption 1, and "IQS_O_35_2" uses caption 2. A null or any
        // other value hides both the button and the mark.
        if (itemTR.status != null) {
            switch (itemTR.status) {
                case "0":
                    variable.button.setVisibility(View.VISIBLE);
                    variable.button.setText(variable.buttons[0]);
                    variable.layout_mark.setVisibility(View.VISIBLE);
                    variable.button.setClickable(false);
                    break;
                case "1":
                    variable.button.setVisibility(View.VISIBLE);
                    variable.button.setText(variable.buttons[1]);
                    variable.layout_mark.setVisibility(View.GONE);
                    variable.button.setClickable(false);
                    break;
                case "IQS_O_35_2":
                    variable.button.setVisibility(View.VISIBLE);
                    variable.button.setText(variable.buttons[2]);
                    variable.layout_mark.setVisibility(View.GONE);
                    variable.button.setClickable(true);
                    break;
                default:
                    variable.button.setVisibility(View.GONE);
                    variable.layout_mark.setVisibility(View.GONE);
                    break;
            }
        } else {
            variable.button.setVisibility(View.GONE);
            variable.layout_mark.setVisibility(View.GONE);
        }

        // The listener reads itemTR.status again at click time, and only "0" and "1" have actions
        // here. variable.mContext is cast to Activity, so the view must be created with an
        // Activity context.
        variable.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (itemTR.status) {
                    // Status "0" asks for confirmation: the first button dismisses the dialog and
                    // finishes the host Activity, and the second sends the cancel request for this
                    // redeem code with ticket type "11".
                    case "0":
                        AppApplication.logEvent("優惠券夾", "優惠券", "優惠券夾_優惠券_票券詳情_確認取消");
                        new AlertDialog().showAlartDialog(variable.mContext, "返回上頁", new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog mAlertDialog) {
                                mAlertDialog.dismiss();
                                ((Activity)variable.mContext).finish();
                            }
                        }, "取消轉贈", new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog mAlertDialog) {
                                httpTask("cancel", "11", itemTR.redeem_code);
                                AppApplication.logEvent("優惠券夾", "優惠券", "優惠券夾_優惠券_票券詳情_確認取消轉贈pop");
                                mAlertDialog.dismiss();
                            }
                        }, "優惠卷轉贈", "是否確定取消轉贈");
                        break;
                    // Status "1" opens ActivityProductTransfer with the title, ticket type "11"
                    // and the whole record, and the host Activity receives its result under
                    // PRODUCT_CONTENT_INIT_REQUEST_CODE.
                    case "1":
                        Intent intent = new Intent(variable.mContext, ActivityProductTransfer.class);
                        intent.putExtra("title_data", variable.mContext.getString(R.string.product_content_title));
                        intent.putExtra("ticket_type", "11");
                        intent.putExtra("item_data", variable.itemTR);
                        ((Activity)variable.mContext).startActivityForResult(intent, Constant.PRODUCT_CONTENT_INIT_REQUEST_CODE);
                        break;
                }
            }
        });
    }

    /**
     * Handles the cancel response: AnalyzeJson parses it into an ItemTask, and only a non-null
     * result shows the confirmation dialog; a null result leaves the screen unchanged here.
     */
    private HttpApiUtil.OnHttpApiFinishListener taskListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String response, ApiHttpClient httpClient) {
            ItemTask returnData = (ItemTask) new AnalyzeJson(variable.mContext, httpClient).analyzeJsonObject(response, ItemTask.class);
            if (returnData != null) {
                new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog mAlertDialog) {
                        // Confirming returns RESULT_OK with tag_type 2 to the caller and closes
                        // the Activity.
                        Intent intent = new Intent();
                        intent.putExtra("tag_type", 2);
                        ((Activity)variable.mContext).setResult(Activity.RESULT_OK, intent);
                        ((Activity)variable.mContext).finish();
                        mAlertDialog.dismiss();
                    }
                }
                , null, null, "優惠卷轉贈", "已取消轉贈");
            }
        }
    };

    /**
     * Builds the request body as the JSON of an ItemResultTask holding the member token from
     * preferences (an empty string if absent), the device id, and the given type, ticket type and
     * redeem code. AppUtils.UniqueId turns that JSON into two strings sent as trnNum and trnData,
     * and taskListener receives the reply.
     */
    private void httpTask(String type, String ticket_type, String redeem_code) {
        HttpApiUtil httpApi = new HttpApiUtil(variable.mContext);
        ItemResultTask mItem = new ItemResultTask();
        mItem.user_access_token = variable.mPrefs.getString("member_token", "");
        mItem.device_uuid = new Utils().getMacUUID(variable.mContext);
        mItem.type = type;
        mItem.ticket_type = ticket_type;
        mItem.redeem_code = redeem_code;
        String value = new Gson().toJson(mItem);
        String[] UniqueId = new AppUtils().UniqueId(value);
        RequestParams params = new RequestParams();
        params.put("trnNum", UniqueId[0]);
        params.put("trnData", UniqueId[1]);
        httpApi.setOnHttpApiFinishListener(taskListener);
        httpApi.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/transferGift/task.do", params, true, false);
    }

    /**
     * Draws strCouponId2 as a CODE_128 barcode of 220 by 93 dp, converted to pixels, on a new
     * thread, so the encoding and the per-pixel loop stay off the calling thread.
     */
    private void threadCreateBarcode2() {
        Thread createBarcode = new Thread() {
            @Override
            public void run() {

                int w = Utils.convertDpToPixel(220, variable.mContext);
                int h = Utils.convertDpToPixel(93, variable.mContext);
                Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                try {
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    BitMatrix bitMatrix = multiFormatWriter.encode(variable.strCouponId2, BarcodeFormat.CODE_128, w, h, hints);
                    // With ARGB_8888, unset modules get colour 0, which is fully transparent, so
                    // the view background shows between the black bars.
                    variable.codeBitmap2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    // Rows run over i and columns over j, and setPixel takes x then y, hence (j,
                    // i). The recycle check is repeated for each pixel so a bitmap recycled
                    // mid-loop is not written to.
                    for (int i = 0; i < h; i++) {
                        for (int j = 0; j < w; j++) {
                            if (variable.codeBitmap2 != null && !variable.codeBitmap2.isRecycled()) {
                                variable.codeBitmap2.setPixel(j, i, bitMatrix.get(j, i) ? Color.BLACK : 0);
                            }
                        }
                    }
                    // View updates must happen on the Handler's thread, so the finished bitmap is
                    // handed to barcode2Runnable rather than set here.
                    barcode2Handler.post(barcode2Runnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        createBarcode.start();
    }

    /**
     * Same steps as threadCreateBarcode2, but for strCouponId1, codeBitmap1 and barcode1Handler;
     * it starts only when the redeem code has two parts.
     */
    private void threadCreateBarcode1() {
        Thread createBarcode = new Thread() {
            @Override
            public void run() {

                int w = Utils.convertDpToPixel(220, variable.mContext);
                int h = Utils.convertDpToPixel(93, variable.mContext);
                Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                try {
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    BitMatrix bitMatrix = multiFormatWriter.encode(variable.strCouponId1, BarcodeFormat.CODE_128, w, h, hints);
                    variable.codeBitmap1 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    for (int i = 0; i < h; i++) {
                        for (int j = 0; j < w; j++) {
                            if (variable.codeBitmap1 != null && !variable.codeBitmap1.isRecycled()) {
                                variable.codeBitmap1.setPixel(j, i, bitMatrix.get(j, i) ? Color.BLACK : 0);
                            }
                        }
                    }
                    barcode1Handler.post(barcode1Runnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        createBarcode.start();
    }

    /**
     * Plain field bag shared with LayoutContentView. setItemData writes strCouponId1 and
     * strCouponId2, the worker threads write codeBitmap1 and codeBitmap2, and the runnables read
     * both.
     */
    class ClassVariable {
        Context mContext;
        SharedPreferences mPrefs;
        ContentView mContentView;
        Bitmap codeBitmap1, codeBitmap2;
        String strCouponId1, strCouponId2;
        ItemTicketRecord itemTR;
        String[] buttons, items;

        LinearLayout content;
        ImageView barcode1, barcode2;
        TextView name, time, number1, number2, count, barcode1Text, notice, layout_mark;
        Button button;
    }
}
