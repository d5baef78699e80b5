/*
 * Shows a Code 128 barcode image above the number it encodes. setCodeNumber sets the text at once,
 * then either shows a bundled sample image or renders the barcode on a new thread at the size last
 * passed to setSize. The finished bitmap is posted back to the main thread. A generation counter
 * bumped on every setCodeNumber lets only the newest request update the image, so a slow render
 * for an older number cannot replace a newer one or the sample. setSize has to come before
 * setCodeNumber, and it does not affect a render already started.
 */
package com.garnelio.qsmem.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.garnelio.qsmem.R;

import java.util.EnumMap;
import java.util.Map;

public class CodeImageView extends RelativeLayout {

    private Context mContext;

    private TextView codeText;
    private ImageView imageView;
    private Bitmap codeBitmap;
    private int width, height;

    private Handler handler = new Handler();
    private String strNumber;
    private int codeGeneration;
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            imageView.setImageBitmap(codeBitmap);
        }
    };

    public CodeImageView(Context context) {
        super(context);

        init(context);
    }

    public CodeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        // bottom text
        codeText = new TextView(mContext);
        LayoutParams params0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params0.addRule(ALIGN_PARENT_BOTTOM);
        addView(codeText, params0);
        codeText.setGravity(Gravity.CENTER);
        codeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        codeText.setTextColor(Color.BLACK);
        // The id lets the image's ABOVE rule anchor to this text, so the image fills the space
        // over the bottom label.
        codeText.setId(R.id.code_number_text);

        // top image
        imageView = new ImageView(mContext);
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params1.addRule(ABOVE, R.id.code_number_text);
        addView(imageView, params1);
    }

    public void setCodeNumber(String strNumber, boolean showSample) {
        this.strNumber = strNumber;
        // The counter is bumped even for the sample, which invalidates renders still running so
        // they cannot overwrite the sample when they finish.
        codeGeneration++;
        codeText.setText(strNumber);

        if (showSample) {
            imageView.setImageResource(R.mipmap.img_barcode_sample2);
        } else {
            threadCreateBarcode();
        }
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    private void threadCreateBarcode() {
        // Number, size and generation are copied into finals, so the worker thread uses this
        // call's values even if the fields change while it runs.
        final int generation = codeGeneration;
        final String number = strNumber;
        final int w = width, h = height;
        Thread threadUtil = new Thread() {
            @Override
            public void run() {
                //指定字符編碼為“utf-8”
                Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8"); //指定字符編碼為“utf-8”

                //String -> bitMatrix -> Bitmap
                MultiFormatWriter mfw = new MultiFormatWriter();
                try {
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    // A zero width or height, or a number the encoder rejects, throws inside this
                    // block, which ends the work, and the previous image stays.
                    BitMatrix bm = mfw.encode(number, BarcodeFormat.CODE_128, w, h, hints);

                    //產生圖檔
                    final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); //產生一張Bitmap完全是透明的!!
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.setPixel(x, y, bm.get(x, y) ? Color.BLACK : Color.TRANSPARENT);
                            }
                        }
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: calls with generations 1 and 2 start two threads. If the
                            // first finishes last, its 1 no longer equals codeGeneration 2, so its
                            // bitmap is dropped. This check runs on the main thread, where
                            // setCodeNumber also changes the counter, so it always compares
                            // against the latest value.
                            if (generation == codeGeneration) {
                                codeBitmap = bitmap;
                                runnableCode.run();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        threadUtil.start();
    }
}
