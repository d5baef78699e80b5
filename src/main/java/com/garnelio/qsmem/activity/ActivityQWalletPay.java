/*
 * Shows a one-time payment QR code and the balance for one wallet, chosen by the "pay_code" intent
 * extra. On create it builds the QR, timer and overlay views in code, then sends two server
 * requests: one for the balance and one for a pay code. The pay code is rendered on a background
 * thread and handed to the main thread through qrCodeHandler, which starts a 300-tick countdown on
 * timeHandler. When the count reaches 0 a tap-to-refresh overlay covers the code. While visible,
 * the screen is forced to full brightness and the saved setting is put back on pause.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemPayCode;
import com.garnelio.qsmem.domain.ItemValueCard;
import com.garnelio.qsmem.domain.result.ItemResultValueCard;
import com.garnelio.qsmem.object.popup.receipt.barcode.PopupBarcodeView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.math.BigDecimal;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Views are found or created in onCreate, so every other method here expects onCreate to have run
 * first.
 */
public class ActivityQWalletPay extends BaseActivity {
    private Activity mActivity;
    private SharedPreferences mPrefs;

    private TitleView mTitleView;
    private TabView mTabView;
    private TextView mTextView, mItemTitle, mPointTitle;
    /**
     * Wallet code from the intent; it picks the labels and is matched against each AmountInfo
     * entry's PayCode to pick the balance.
     */
    private String PayCode;
    private Button reChargeBtn, couponBtn, receiptBtn;

    private RelativeLayout qrCodeLayout, mPointLayout;
    private TextView timeText;
    private ImageView qrCode;
    /**
     * Written by the render thread and read by qrCodeRunn on the main thread once the post
     * arrives.
     */
    private Bitmap numberBitmap;
    private String numberPay;
    private ItemPayCode itemPC;
    private LinearLayout markView;
    private boolean goHome;
    /**
     * brightness doubles as a "not yet recorded" flag: 0 means the system values have not been
     * read, so a stored brightness of 0 is re-read on every resume. timeDuration is the seconds
     * left on the countdown.
     */
    private int mode, brightness, timeDuration;

    /**
     * Both handlers are created while the activity is constructed on the main thread, so posted
     * runnables run on the main looper and may touch views.
     */
    private Handler qrCodeHandler = new Handler(), timeHandler = new Handler();

    /**
     * Handles the balance response: it looks only at the first ItemValueCard and shows the Amount
     * of the AmountInfo entry whose PayCode equals this screen's code. With no match or an empty
     * list, the balance text is left unchanged.
     */
    private HttpApiUtil.OnHttpApiFinishListener detailListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String result, ApiHttpClient apiHttpClient) {
            AnalyzeJson mJsonTool = new AnalyzeJson(mActivity, apiHttpClient);
            List<ItemValueCard> valueCardInfo = mJsonTool.analyzeAmountInfo(result);
            if (valueCardInfo != null && !valueCardInfo.isEmpty()) {
                for (int i = 0; i < valueCardInfo.get(0).AmountInfo.size(); i++) {
                    // If several entries share the code, each one overwrites the text, so the last
                    // match is shown.
                    if (PayCode.equals(valueCardInfo.get(0).AmountInfo.get(i).PayCode)) {
                        BigDecimal Amount = new BigDecimal(String.format(valueCardInfo.get(0).AmountInfo.get(i).Amount));
                        mTextView.setText(AppUtils.parseNumber(",###,###", Amount));
                    }
                }
            }
        }
    };

    /**
     * Stores the parsed pay code and starts rendering; a null parse result leaves the current QR
     * and timer as they are.
     */
    private HttpApiUtil.OnHttpApiFinishListener payCodeListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String result, ApiHttpClient apiHttpClient) {
            AnalyzeJson mJsonTool = new AnalyzeJson(mActivity, apiHttpClient);
            itemPC = mJsonTool.analyzePayCode(result);
            if (itemPC != null) {
                threadCreateQrCode();
            }
        }
    };

    /**
     * Runs once per second: it redraws the remaining time, then either reschedules itself after
     * one second or, at 0, shows the overlay and stops. Starting from 300 it posts 301 times in
     * all, about five minutes.
     */
    private Runnable timeRunn = new Runnable() {
        public void run() {
            String mTime = AppUtils.formatTimeMs(timeDuration);
            //set color
            String mText = String.format(mActivity.getString(R.string.qpay_time_text), mTime);
            SpannableString spanString = new SpannableString(mText);
            ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.RED);
            // Colours the characters from index 7 to 7 plus the time length, so the formatted
            // string must put the time at offset 7 and be at least that long, or setSpan throws.
            spanString.setSpan(foreSpan, 7, mTime.length() + 7, 0);
            timeText.setText(spanString);

            if (timeDuration == 0) {
                markView.setVisibility(View.VISIBLE);
            } else {
                markView.setVisibility(View.GONE);
                // Decrement happens after drawing, so the first tick shows the full count and the
                // last one shows 0.
                timeDuration--;
                timeHandler.postDelayed(timeRunn, 1000L);
            }
        }
    };

    /**
     * Runs on the main thread after a new bitmap is ready: it shows the image and restarts the
     * countdown.
     */
    private Runnable qrCodeRunn = new Runnable() {
        public void run() {
            if (numberBitmap != null) {
                qrCode.setImageBitmap(numberBitmap);
            }

            //初始化Time分秒
            timeDuration = Integer.valueOf(300);
            // Removing any pending tick first keeps one timer chain running, even when the code is
            // refreshed mid-countdown.
            timeHandler.removeCallbacks(timeRunn);
            timeHandler.post(timeRunn);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_q_wallet_pay);

        mPrefs = mActivity.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        mTitleView = findViewById(R.id.qwallet_title);
        qrCodeLayout = findViewById(R.id.view_qrcode);
        mTabView = findViewById(R.id.main_tab);
        mTitleView.setTitle(mActivity.getString(R.string.qwallet_pay), false);
        mTabView.setPosition(-1);
        mPointTitle = findViewById(R.id.point_title);
        mTextView = findViewById(R.id.gold_point);
        reChargeBtn = findViewById(R.id.button_add);
        couponBtn = findViewById(R.id.button_coupon);
        receiptBtn = findViewById(R.id.button_receipt);
        mPointLayout = findViewById(R.id.recycle_view_item);
        mItemTitle = findViewById(R.id.txtItem);

        // pay_code must be present: setInitPointInfo switches on it, and a switch on a null String
        // throws NullPointerException.
        PayCode = getIntent().getStringExtra("pay_code");
        goHome = getIntent().getBooleanExtra("go_home", false);
        checkOnBackPress(goHome);
        setInitPointInfo(PayCode);
        // Must run before the next line and before initListener, because markView is created
        // inside setQRcode.
        setQRcode();
        markView.setVisibility(View.GONE);
        // The two requests are independent; each answer arrives through its own listener.
        httpPayCode();
        httpValueCardDetail();
        initListener();

        AppApplication.logEvent("QWallet", "QWallet支付碼", "QWallet支付碼");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.onResume();
        try {
            // Reads the system brightness only once per instance, so later resumes do not record
            // the forced 255 as the user's value.
            if (brightness == 0) {
                //記錄亮度
                mode = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                brightness = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                // Without write permission this opens the system screen for granting it (request
                // code 100); returning from it triggers onRestart.
                if (!Settings.System.canWrite(mActivity)) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + mActivity.getPackageName()));
                    mActivity.startActivityForResult(intent, 100);
                }
            }
            // Forces manual mode before setting 255, the platform's top brightness value, so
            // automatic brightness does not override it.
            if (Settings.System.canWrite(mActivity)) {
                Settings.System.putInt(mActivity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(mActivity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS,
                        255);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mTitleView.onPause();
        try {
            // Restores only when a value was recorded and write access is still granted.
            if (brightness != 0) {
                if (Settings.System.canWrite(mActivity)) {
                    //恢复亮度
                    Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
                    Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending posts so no runnable touches views after the activity is gone.
        timeHandler.removeCallbacks(timeRunn);
        qrCodeHandler.removeCallbacks(qrCodeRunn);
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        // Any return to this screen finishes it and starts a fresh copy with the same intent, so
        // onCreate runs again with a new pay code, balance and recorded brightness.
        super.onRestart();
        this.finish();
        startActivity(getIntent());
    }

    private void initListener() {
        // Tapping the grey overlay asks for a new pay code; the overlay is hidden again when the
        // new countdown's first tick runs.
        markView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                httpPayCode();
            }
        });
        couponBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppApplication.logEvent("QWallet", "QWallet支付碼", "QWallet支付碼_優惠券");
                Intent mIntent = new Intent(mActivity, ActivityFolder.class);
                mIntent.putExtra("tag_type", 1);
                mActivity.startActivity(mIntent);
            }
        });
        receiptBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppApplication.logEvent("QWallet", "QWallet支付碼", "QWallet支付碼_發票手機條碼");
                // An empty or missing "member_invoice" preference opens the receipt screen with
                // is_finish set; otherwise a barcode popup is shown anchored to the button.
                if ("".equals(mPrefs.getString("member_invoice", ""))) {
                    Intent mIntent = new Intent(mActivity, ActivityQPayReceipt.class);
                    mIntent.putExtra("is_finish", true);
                    mActivity.startActivity(mIntent);
                } else {
                    PopupBarcodeView mPopup = new PopupBarcodeView(mActivity, v);
                    mPopup.show();
                }
            }
        });
        reChargeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppApplication.logEvent("QWallet", "QWallet支付碼", "QWallet支付碼_線上儲值");
                Intent mIntent = new Intent(mActivity, ActivityQWalletRecharge.class);
                mActivity.startActivity(mIntent);
                // This screen is finished after opening recharge, so back from recharge does not
                // return here.
                mActivity.finish();
            }
        });
    }

    /**
     * Only a true value changes the title view; false leaves its back behaviour at its default.
     */
    private void checkOnBackPress(Boolean is_push) {
        if (is_push) {
            mTitleView.setBackReflash(true);
        }
    }

    private void setInitPointInfo(String pay_code) {
        // Sets the labels and recharge button visibility for the three known codes; any other code
        // keeps the layout's own texts and visibility.
        switch (pay_code) {
            case "B3": {
                mPointTitle.setText("多紅包餘額");
                mItemTitle.setText("多紅包");
                reChargeBtn.setVisibility(View.VISIBLE);
                break;
            }
            case "B4": {
                mPointTitle.setText("多金包餘額");
                mItemTitle.setText("多金包");
                reChargeBtn.setVisibility(View.GONE);
                break;
            }
            case "B5": {
                mPointTitle.setText("多利包餘額");
                mItemTitle.setText("多利包");
                reChargeBtn.setVisibility(View.GONE);
                break;
            }

        }
    }

    /**
     * Builds the balance request: token, card number, member id and device id are serialised to
     * JSON, passed through AppUtils.UniqueId, and the first two entries of its result are sent as
     * trnNum and trnData.
     */
    private void httpValueCardDetail() {
        String card_no = "";
        HttpApiUtil mHttpTool = new HttpApiUtil(mActivity);
        RequestParams params = new RequestParams();
        ItemResultValueCard mItemVC = new ItemResultValueCard();
        String user_token = mPrefs.getString("member_token", "");
        mItemVC.user_access_token = user_token;
        card_no = mPrefs.getString("card_number", "");
        mItemVC.card_no = card_no;
        mItemVC.member_id = mPrefs.getString("member_id", "");
        mItemVC.device_uuid = new Utils().getMacUUID(mActivity);
        String UniqueId = new Gson().toJson(mItemVC);
        String[] sendCrypo = new AppUtils().UniqueId(UniqueId);
        params.put("trnNum", sendCrypo[0]);
        params.put("trnData", sendCrypo[1]);
        mHttpTool.setOnHttpApiFinishListener(detailListener);
        mHttpTool.httpRequestParams(mActivity.getString(R.string.server_domain) + "api/valueCard/detail.do", params, true, false);
    }

    /**
     * Same request shape as the balance call but without member_id, sent to the pay code endpoint.
     */
    private void httpPayCode() {
        HttpApiUtil mHttpTool = new HttpApiUtil(mActivity);
        RequestParams params = new RequestParams();
        ItemResultValueCard mItemVC = new ItemResultValueCard();
        String user_token = mPrefs.getString("member_token", "");
        mItemVC.user_access_token = user_token;
        String card_no = mPrefs.getString("card_number", "");
        mItemVC.card_no = card_no;
        mItemVC.device_uuid = new Utils().getMacUUID(mActivity);
        String UniqueId = new Gson().toJson(mItemVC);
        String[] sendCrypo = new AppUtils().UniqueId(UniqueId);
        params.put("trnNum", sendCrypo[0]);
        params.put("trnData", sendCrypo[1]);
        mHttpTool.setOnHttpApiFinishListener(payCodeListener);
        mHttpTool.httpRequestParams(mActivity.getString(R.string.server_domain) + "api/valueCard/payCode.do", params, true, false);
    }

    /**
     * Encodes the pay code on a new thread, then posts qrCodeRunn so the view update happens on
     * the main thread. Any exception is printed and the old image and timer stay as they are.
     */
    private void threadCreateQrCode() {
        Thread thread = new Thread() {
            public void run() {
                //payCode條碼
                numberPay = itemPC.payCode;
                // An empty pay code returns before any post, so the countdown is not reset.
                if ("".equals(numberPay)) {
                    return;
                }
                // Size scales 160 by the stored RateX factor; for example 1.5 gives 240 by 240
                // pixels. The preference default is 0.
                int width = (int) (160 * mPrefs.getFloat(SetResolution.RateX, 0));
                int height = (int) (160 * mPrefs.getFloat(SetResolution.RateX, 0));
                Bitmap bitmap = null;
                Map<EncodeHintType, Object> hst = new EnumMap<>(EncodeHintType.class);
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                MultiFormatWriter writer = new MultiFormatWriter();
                try {
                    // Level H error correction lets the QR still decode with the centre covered by
                    // the logo added below.
                    hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    // deleteWhite crops the quiet zone that the encoder adds around the symbol, so
                    // the code fills the view.
                    BitMatrix matrix = deleteWhite(writer.encode(numberPay, BarcodeFormat.QR_CODE, width, height, hst));
                    int w = matrix.getWidth();
                    int h = matrix.getHeight();

                    int[] pixels = new int[w * h];
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            if (matrix.get(x, y)) {
                                // Dark modules become opaque black and light ones fully
                                // transparent, so the layout background shows through.
                                pixels[y * w + x] = 0xff000000;
                            } else {
                                pixels[y * w + x] = 0x00000000;
                            }
                        }
                    }
                    // The bitmap takes the cropped matrix size, which can be smaller than the
                    // requested width and height; the view's FIT_XY scaling stretches it back.
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
                    //加logo
                    numberBitmap = addLogo(bitmap);
                    //更新圖片
                    qrCodeHandler.post(qrCodeRunn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }

    /**
     * Builds the QR area in code: a timer text at the top, the QR image below it, and a grey
     * overlay of the same size aligned to the QR's top edge. The ids set here are the anchors the
     * BELOW and ALIGN_TOP rules refer to.
     */
    private void setQRcode() {
        //QRCode timer
        timeText = new TextView(mActivity);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        qrCodeLayout.addView(timeText, mLayoutParams);
        timeText.setTextColor(Color.BLACK);
        timeText.setGravity(Gravity.CENTER);
        timeText.setId(R.id.barcode_time_title);
        timeText.setTypeface(getResources().getFont(R.font.pingfang_medium));
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        //QRCode
        qrCode = new ImageView(mActivity);
        // Same RateX-scaled size as the rendered code, so the image and the overlay cover the same
        // area.
        RelativeLayout.LayoutParams mLayoutParams02 = new RelativeLayout.LayoutParams((int) (160 * mPrefs.getFloat(SetResolution.RateX, 0)), (int) (160 * mPrefs.getFloat(SetResolution.RateX, 0)));
        mLayoutParams02.setMargins(0, Utils.convertDpToPixel(15, mActivity), 0, 0);
        mLayoutParams02.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLayoutParams02.addRule(RelativeLayout.BELOW, R.id.barcode_time_title);
        qrCodeLayout.addView(qrCode, mLayoutParams02);
        qrCode.setId(R.id.qpay_bank_qrcode);
        qrCode.setScaleType(ImageView.ScaleType.FIT_XY);

        //QRCode mark
        markView = new LinearLayout(mActivity);
        // The overlay is added after the QR image, so it draws above it when made visible.
        RelativeLayout.LayoutParams mLayoutParams03 = new RelativeLayout.LayoutParams((int) (160 * mPrefs.getFloat(SetResolution.RateX, 0)), (int) (160 * mPrefs.getFloat(SetResolution.RateX, 0)));
        mLayoutParams03.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLayoutParams03.addRule(RelativeLayout.ALIGN_TOP, R.id.qpay_bank_qrcode);
        qrCodeLayout.addView(markView, mLayoutParams03);
        markView.setGravity(Gravity.CENTER);
        markView.setOrientation(LinearLayout.VERTICAL);
        markView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.gray6));

        TextView markTip = new TextView(mActivity);
        LinearLayout.LayoutParams mLayoutParams04 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        markView.addView(markTip, mLayoutParams04);
        markTip.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        markTip.setText(R.string.qpay_mark_text);
        markTip.setTextColor(Color.WHITE);
        markTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        ImageView markTitle = new ImageView(mActivity);
        // The refresh icon scales 45 by RateX, e.g. 67 pixels at a factor of 1.5 after the int
        // cast.
        LinearLayout.LayoutParams mLayoutParams05 = new LinearLayout.LayoutParams((int) (45 * mPrefs.getFloat(SetResolution.RateX, 0)), (int) (45 * mPrefs.getFloat(SetResolution.RateX, 0)));
        mLayoutParams05.setMargins(0, Utils.convertDpToPixel(15, mActivity), 0, 0);
        markView.addView(markTitle, mLayoutParams05);
        markTitle.setScaleType(ImageView.ScaleType.FIT_XY);
        markTitle.setImageResource(R.mipmap.refresh_ccw);

    }

    /**
     * Copies the dark area's bounding box into a new matrix starting at (0,0).
     * getEnclosingRectangle returns left, top, width, height; for {16, 16, 208, 208} the result is
     * 209 by 209, read from offset 16.
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        int[] rec = matrix.getEnclosingRectangle();
        // The +1 on each side copies one extra row and column past the box.
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * Draws the source and centres the app icon over it at a quarter of each dimension; a 240 by
     * 240 code gets a 60 by 60 icon at (90, 90).
     */
    private Bitmap addLogo(Bitmap src) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.qwallet_qrcode_icon);
        // Scaling ignores the icon's own aspect ratio and follows the source's, and filtering is
        // off.
        Bitmap newIcon = Bitmap.createScaledBitmap(icon, (int) (srcWidth * 0.25f), (int) (srcHeight * 0.25f), false);
        int iconWidth = newIcon.getWidth();
        int iconHeight = newIcon.getHeight();

        // A new bitmap is drawn into, so the source is left unchanged.
        Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.save();

        canvas.drawBitmap(newIcon, (src.getWidth() - iconWidth) / 2,
                (src.getHeight() - iconHeight) / 2, null);
        canvas.restore();
        return result;
    }
}
