/*
 * Turns strings into Bitmaps of QR, Code 39, Code 128 and EAN-13 symbols with ZXing's
 * MultiFormatWriter. Public methods choose a pixel size from display metrics, either read from an
 * Activity's default display or passed in, and hand it to the private varargs createCode. That
 * method encodes the string, paints the set modules BLACK into an ARGB pixel array and rotates
 * Code 39 output by 180 degrees. Activity overloads only read the metrics and then do the same
 * work as, or delegate to, the DisplayMetrics overloads.
 */
package com.cysario.libs.ecpayment.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class CodeGenerator {

    /**
     * Opaque black in ARGB. Pixels that are never painted stay 0, which is fully transparent in
     * ARGB_8888.
     */
    private final static int BLACK = 0xff000000;

    public static Bitmap createQRCode(String content, int size) throws Exception {
        return createCode(content, BarcodeFormat.QR_CODE, size);
    }
    public static Bitmap createScaledQRCode(String content, Activity activity) throws Exception {
        // get DPI
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // qrcode size for HDPI
        int size = 200;
        // reset size by DPI
        if(metrics.densityDpi != DisplayMetrics.DENSITY_HIGH) {
            // The float cast keeps densities below 240 from dividing to 0. At 480 dpi the 200 px
            // base becomes (int)(480/240f*200) = 400, and at 160 dpi it becomes 133.
            size = (int) (metrics.densityDpi / (float) DisplayMetrics.DENSITY_HIGH * size);
        }

        return createCode(content, BarcodeFormat.QR_CODE, size);
    }

    public static Bitmap createBigScaledQRCode(String content, Activity activity) throws Exception {
        // get DPI
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // qrcode size for HDPI
        int size = 350;
        // reset size by DPI
        if(metrics.densityDpi != DisplayMetrics.DENSITY_HIGH) {
            // Same scaling from a 350 px base: at 320 dpi, (int)(320/240f*350) gives 466.
            size = (int) (metrics.densityDpi / (float) DisplayMetrics.DENSITY_HIGH * size);
        }

        return createCode(content, BarcodeFormat.QR_CODE, size);
    }

    public static Bitmap createScaledCode39(String content, Activity activity) throws Exception {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return createScaledCode39(content, metrics);

    }

    public static Bitmap createScaledCode39(String content, DisplayMetrics metrics) throws Exception {
        // Height scales with screen width: a 1080 px wide screen gives factor 3 and a height of
        // round(60*3) = 180.
        float factor = metrics.widthPixels / 360f;
        int barCodeWidth = 1535;
        int barCodeHeight = Math.round(60f * factor);
        // Width comes from fixed brackets, not from factor: 1535 and up gives 1535, 1200–1534
        // gives 1250, 800–1199 gives 1000, and anything lower gives 600. A 1080 px wide screen
        // therefore requests 1000×180.
        if(metrics.widthPixels >= 1535) {
            barCodeWidth = 1535;
        }
        else if(metrics.widthPixels >= 1200 && metrics.widthPixels < 1535) {
            barCodeWidth = 1250;
        }
        else if(metrics.widthPixels >= 800 && metrics.widthPixels < 1200) {
            barCodeWidth = 1000;
        }
        else {
            barCodeWidth = 600;
        }

        return createCode(content, BarcodeFormat.CODE_39, barCodeWidth, barCodeHeight);
    }


    public static Bitmap createScaledCode128_landscape(String content, Activity activity) throws Exception {
        // get DPI
        int barCodeWidth;
        int barCodeHeight;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Log.e("TAG","metrics.widthPixels = "+metrics.widthPixels);
        Log.e("TAG","metrics.heightPixels = "+metrics.heightPixels);

        float factor;
        // Unlike the portrait methods, factor comes from heightPixels. A 1920×1080 display gives a
        // width of 960 and a height of round(60*3) = 180.
        factor = metrics.heightPixels/360f;

        barCodeWidth = metrics.widthPixels / 2;
        barCodeHeight = Math.round(60f * factor);

        return createCode(content, BarcodeFormat.CODE_128, barCodeWidth, barCodeHeight);
    }

    public static Bitmap createScaledCode128(String content, Activity activity) throws Exception {
        // get DPI
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return createScaledCode128(content, metrics);
    }

    public static Bitmap createScaledCode128(String content, DisplayMetrics metrics) throws Exception {
        int barCodeWidth;
        int barCodeHeight;

        float factor;
        factor = metrics.widthPixels/360f;

        // Every branch computes height the same way. Only widths of 1535 and up use a fixed 768
        // instead of half the screen width; for example, 1440 px gives 720×240.
        if(metrics.widthPixels >= 1535) {
            barCodeWidth = 768;
            barCodeHeight = Math.round(60f * factor);
        }
        else if(metrics.widthPixels >= 1200 && metrics.widthPixels < 1535) {
            barCodeWidth = metrics.widthPixels / 2;
            barCodeHeight = Math.round(60f * factor);
        }
        else if(metrics.widthPixels >= 800 && metrics.widthPixels < 1200) {
            barCodeWidth = metrics.widthPixels / 2;
            barCodeHeight = Math.round(60f * factor);
        }
        else {
            barCodeWidth = metrics.widthPixels / 2;
            barCodeHeight = Math.round(60f * factor);
        }

        return createCode(content, BarcodeFormat.CODE_128, barCodeWidth, barCodeHeight);
    }

    /**
     * EAN-13 barcode, scaled from its MDPI size
     */
    public static Bitmap createBarCode(String barcode, Activity activity) throws Exception {
        // Only strings that are all digits after trimming are drawn, and null, empty or blank
        // input returns null. Length is not checked here and is left to the EAN-13 encoder.
        if(barcode == null || barcode.trim().matches("[0-9]+") == false) {
            return null;
        }

        // get DPI
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return createBarCode(barcode, metrics);
    }

    /**
     * EAN-13 barcode, scaled from its MDPI size
     */
    public static Bitmap createBarCode(String barcode, DisplayMetrics metrics) throws Exception {
        // The check is repeated so that callers passing DisplayMetrics directly get the same null
        // for non-digit input.
        if(barcode == null || barcode.trim().matches("[0-9]+") == false) {
            return null;
        }

        int barCodeWidth = 200;
        int barCodeHeight = 100;
        // The base size is 200×100 at 160 dpi. At 480 dpi the factor is 3, which gives 600×300.
        if(metrics.densityDpi != DisplayMetrics.DENSITY_DEFAULT) {
            float factor = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
            barCodeWidth = (int) (factor * barCodeWidth);
            barCodeHeight = (int) (factor * barCodeHeight);
        }
        return createCode(barcode, BarcodeFormat.EAN_13, barCodeWidth, barCodeHeight);
    }

    public static Bitmap createCode(String content, int width, int height) throws Exception {
        // A raw length of 13, including any whitespace, selects EAN-13 with a 2:1 box capped by
        // width. Height 100 with width 500 stays 200×100, while width 150 gives 150×75.
        if(content.length() == 13) {
            int w = height * 2;
            int h = height;
            if(w > width) {
                w = width;
                h = (int) (width / 2F);
            }

            return createCode(content, BarcodeFormat.EAN_13, w, h);
        }
        else {
            // Other lengths use Code 39 with a 6:1 box. Height 100 with width 500 wants 600, so
            // the result is capped at 500×83.
            int w = height * 6;
            int h = height;
            if(w > width) {
                w = width;
                h = (int) (width / 6F);
            }
            return createCode(content, BarcodeFormat.CODE_39, w, h);
        }
    }

    private static Bitmap createCode(String content, BarcodeFormat format, Integer... scale) throws Exception {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A single scale value gives a square, two give width and height, and none gives null.
        // Values after the second are ignored.
        if(scale == null || scale.length == 0) {
            return null;
        }

        int width = 0;
        int height = 0;
        if(scale.length == 1) {
            width = height = scale[0];
        }
        else {
            width = scale[0];
            height = scale[1];
        }

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix;

        // The content is trimmed here, so surrounding whitespace never reaches the encoder.
        matrix = writer.encode(content.trim(), format, width, height, hints);
        // The encoder may return a matrix of a different size than requested, so the bitmap takes
        // its dimensions from the matrix.
        width = matrix.getWidth();
        height = matrix.getHeight();
        // The array is row-major, y*width+x, which matches the stride of width passed to
        // setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = BLACK;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // Every Code 39 bitmap, including those from createScaledCode39 and the three-argument
        // createCode, comes back rotated 180 degrees. Other formats are returned as drawn.
        if(format == BarcodeFormat.CODE_39) {
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.postRotate(180);
            return Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(),bitmap.getHeight(),rotateMatrix, true);
        }

        return bitmap;
    }


}
