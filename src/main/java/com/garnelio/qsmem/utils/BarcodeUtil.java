/*
 * Renders Code 39 barcodes for strings off the main thread and keeps them in a synchronized map
 * keyed by the string. addBarcode starts an AsyncTask only for keys not yet cached. When the task
 * ends, the listener is called on the main thread, and callers then check checkKey and fetch the
 * image with getBitmap. The width and height fixed at construction apply to every barcode.
 */
package com.garnelio.qsmem.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class BarcodeUtil {

    private OnFinishedListener listener;

    private Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private int width, height;

    public BarcodeUtil(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A key enters the cache only after rendering succeeds. A second call for the same string
     * before then starts another task, and a string that fails to render is retried on every call.
     */
    public void addBarcode(String bar) {
        if (!bitmapCache.containsKey(bar)) {
            ThreadCrateBarcode threadCrateBarcode = new ThreadCrateBarcode();
            threadCrateBarcode.execute(bar);
        }
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        this.listener = listener;
    }

    public Bitmap getBitmap(String bar) {
        return bitmapCache.get(bar);
    }

    public boolean checkKey(String bar) {
        return bitmapCache.containsKey(bar);
    }

    /**
     * Draws black modules on a transparent width-by-height bitmap. Any failure from the encoder or
     * from bitmap creation, such as characters the encoder rejects or a zero size, yields null.
     */
    private Bitmap onCreateBarcode(String strNumber) {
        //圖片實例化
        Bitmap codeBitmap;

        //指定字符編碼為“utf-8”
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8"); //指定字符編碼為“utf-8”

        //String -> bitMatrix -> Bitmap
        MultiFormatWriter mfw = new MultiFormatWriter();
        try {
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix bm = mfw.encode(strNumber, BarcodeFormat.CODE_39, width, height, hints);

            //產生圖檔
            codeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); //產生一張Bitmap完全是透明的!!
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (codeBitmap != null && !codeBitmap.isRecycled()) {
                        codeBitmap.setPixel(x, y, bm.get(x, y) ? Color.BLACK : Color.TRANSPARENT);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            codeBitmap = null;
        }

        return codeBitmap;
    }

    public interface OnFinishedListener {
        void onFinish();
    }

    class ThreadCrateBarcode extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            if (listener != null) {
                listener.onFinish();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Bitmap bitmap = onCreateBarcode(params[0]);
                if (bitmap != null) {
                    bitmapCache.put(params[0], bitmap);
                }
            } catch (Exception e) {
            }

            return true;
        }
    }
}
