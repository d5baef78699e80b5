/*
 * Shows the member's stored card number as a CODE_128 barcode and raises screen brightness while
 * it is shown. init builds the views through LayoutBarcodeView into a shared ClassVariable.
 * onResume then either redisplays a cached bitmap or starts a worker thread that encodes the
 * number. When no number is stored, the worker posts a request to the queryCard endpoint; a
 * non-empty card_number in the reply is saved to preferences and encoding runs again. onPause puts
 * back the brightness mode and level saved at resume.
 */
package com.garnelio.qsmem.object.code.barcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.result.ItemResultUserToken;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.EnumMap;
import java.util.Map;

public class InitBarcodeView {
    /**
     * Holds the views and values the three classes share: LayoutBarcodeView fills contentLayout,
     * barcode, number and mark, and the worker thread writes QRCodeContent and codeBitmap.
     */
    private ClassVariable variable;
    class ClassVariable{
        Context mContext;
        BarcodeView mBarcodeView;
        RelativeLayout memberImgLayout,phoneBarCodeLayout,contentLayout;
        View phoneInVoiceIcon;
        TextView mPoint,mText,phoneInVoiceNo,number,phoneInVoiceText,mark;
        ImageView barcode;
        SharedPreferences mPrefs;
        //-------------------------code variable-------------------------
        int brightness, mode;
        /**
         * Stays null until an encode succeeds; onResume uses it to choose between encoding and
         * redisplay.
         */
        Bitmap codeBitmap;
        String QRCodeContent;
    }
    private LayoutBarcodeView layout;
    /**
     * Posted by the worker thread so that the network request starts on the handler's thread and
     * not on the worker.
     */
    private Runnable runnableEmptyCode = new Runnable() {
        @Override
        public void run() {
            httpQueryCard();
        }
    };
    private HttpApiUtil.OnHttpApiFinishListener qcardListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient mApiHttpClient) {
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext, mApiHttpClient);
            // card_number is read only when analyzeJsonQueryCard accepts the reply; an empty value
            // shows an alert instead, and nothing sends the request again.
            if (analyzeJson.analyzeJsonQueryCard(result)) {
                String cardNumber = analyzeJson.getValue("card_number");
                if(!"".equals(cardNumber)){
                    SharedPreferences.Editor editor = variable.mPrefs.edit();
                    editor.putString("card_number", cardNumber);
                    // commit updates the preferences before it returns, so the number is in place
                    // when threadCreateBarcode reads it back on its new thread.
                    editor.commit();
                    threadCreateBarcode();
                }else {
                    AlertDialog dialog = new AlertDialog();
                    dialog.showAlartDialog(variable.mContext,variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    },null,null,
                            variable.mContext.getString(R.string.alert_title_system),variable.mContext.getString(R.string.alert_card_emprt));
                }
            }
        }
    };
    /**
     * Created with the no-argument constructor, it is bound to the Looper of the thread that
     * builds InitBarcodeView, so every posted runnable touches views on that thread.
     */
    private Handler handler = new Handler();
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            // The null and recycled checks keep the ImageView from being given a bitmap that was
            // never made or can no longer be drawn.
            if(variable.codeBitmap!=null && !variable.codeBitmap.isRecycled()){
                variable.barcode.setImageBitmap(variable.codeBitmap);
                variable.number.setText(variable.QRCodeContent);
            }
        }
    };
    /**
     * Order matters: LayoutBarcodeView must create the views, mark in particular, before
     * initListener attaches a click listener to it.
     */
    void init(Context context, BarcodeView layout){
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mBarcodeView = layout;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        this.layout = new LayoutBarcodeView();
        this.layout.setView(variable);
        initListener();
    }
    void  showBarcode(){
        variable.mark.setVisibility(View.GONE);
    }
    //------------life cycle------------------------
    void onResume(){
        // A cached bitmap is only posted again, so returning to the screen does not re-encode; the
        // first resume, or one after a failed encode, starts the worker.
        if(variable.codeBitmap==null){
            threadCreateBarcode();
        }else {
            handler.post(runnableCode);
        }
        try {
            // A brightness of 0 means nothing is captured. Each resume that finds nothing captured
            // saves the user's mode and level and raises brightness.
            if (variable.brightness != 0)
                return;
            // Mode and level are read before anything is written so onPause can put back what the
            // user had; getInt throws when a setting is absent, the catch absorbs it, and
            // brightness stays 0.
            variable.mode = Settings.System.getInt(variable.mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            // Without write permission the context is cast to Activity to open the system
            // permission screen under request code 100, and the level is left as it is for this
            // resume.
            variable.brightness = Settings.System.getInt(variable.mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            //判断是否有允许修改系统设置权限
            if (!Settings.System.canWrite(variable.mContext)) {
                //若没有，重新请求权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + variable.mContext.getPackageName()));
                ((Activity)variable.mContext).startActivityForResult(intent, 100);
            } else {
                //若有，修改系统设置
                Settings.System.putInt(variable.mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                // 255 is the top of the 0 to 255 SCREEN_BRIGHTNESS range; it is written after the
                // switch to manual mode, because automatic mode keeps adjusting the level itself.
                Settings.System.putInt(variable.mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,255);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause(){
        try {
            // Nothing is put back unless onResume captured a level.
            if (variable.brightness == 0)
                return;
            //判断是否有允许修改系统设置权限
            if (Settings.System.canWrite(variable.mContext)) {
                // The level is written before the mode, so automatic adjustment returns only once
                // the saved level is in place.
                Settings.System.putInt(variable.mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, variable.brightness);
                Settings.System.putInt(variable.mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, variable.mode);
            }
            // The reset runs even without write permission, so the next onResume reads the
            // settings afresh.
            variable.brightness = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initListener(){
        // Tapping the overlay hides it, as showBarcode does; nothing in this class makes it
        // visible again.
        variable.mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                variable.mark.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Each call starts a new thread that reads the card number, encodes it and hands the result
     * back through handler.
     */
    private void threadCreateBarcode(){
        new Thread(){
            @Override
            public void run() {
                variable.QRCodeContent = variable.mPrefs.getString("card_number", "");
                // An empty number means no card is saved yet, so the worker hands over to
                // httpQueryCard on the handler thread and ends without a bitmap.
                if("".equals(variable.QRCodeContent)){
                    handler.post(runnableEmptyCode);
                    return;
                }
                // The matrix is requested at 200 by 120 dp converted to pixels, and the bitmap
                // uses the same size, so x and y index both alike.
                int width = Utils.convertDpToPixel(200,variable.mContext);
                int height = Utils.convertDpToPixel(120,variable.mContext);
                Map<EncodeHintType, Object> hintsMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
                hintsMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                MultiFormatWriter writer = new MultiFormatWriter();
                try {
                    BitMatrix matrix;
                    hintsMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    matrix = writer.encode(variable.QRCodeContent, BarcodeFormat.CODE_128, width, height,hintsMap);
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            // Set modules become opaque black and all others stay 0, fully
                            // transparent, so the white panel behind the ImageView shows between
                            // the bars.
                            if(bitmap!=null && !bitmap.isRecycled())
                                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0);
                        }
                    }
                    // The field is assigned only after the loop has filled every pixel, and the
                    // post that follows hands display over to the handler thread.
                    variable.codeBitmap = bitmap;
                    handler.post(runnableCode);
                } catch (Exception e) {
                    // An encode failure is only logged; codeBitmap keeps its old value, so if it
                    // was null the next onResume tries again.
                    e.printStackTrace();
                }
            }
        }.start();
    }
    private void httpQueryCard(){
        HttpApiUtil http = new HttpApiUtil(variable.mContext);
        ItemResultUserToken sendRequest = new ItemResultUserToken();
        sendRequest.user_access_token = variable.mPrefs.getString("member_token","");
        sendRequest.device_token = variable.mPrefs.getString("registration_id","");
        sendRequest.device_uuid = new Utils().getMacUUID(variable.mContext);
        AppUtils appUtils = new AppUtils();
        String sendAppGson = new Gson().toJson(sendRequest);
        // The Gson JSON of the tokens and device UUID is passed through UniqueId, and elements 0
        // and 1 of its result go out as trnNum and trnData.
        String[] tokenData = appUtils.UniqueId(sendAppGson);
        RequestParams params = new RequestParams();
        params.put("trnNum", tokenData[0]);
        params.put("trnData", tokenData[1]);
        // The listener is attached before the request is sent, so the reply reaches qcardListener.
        http.setOnHttpApiFinishListener(qcardListener);
        http.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/member/queryCard.do", params, true, false);
    }
}
