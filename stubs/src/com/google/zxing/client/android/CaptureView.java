// Stand-in for the modified ZXing client's CaptureView (a camera scanner view). The camera is a
// device, so this view only draws the scan frame (with a moving line while resumed); codes come in
// as pictures through decode(Bitmap), which reads them with ZXing core and reports
// (format name, text), e.g. ("QR_CODE", "...") to the OnScreenItemListener.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class CaptureView extends View {

    /** Hears each code read: its ZXing format name (BarcodeFormat.name()) and its text. */
    public interface OnScreenItemListener {
        void onScreenItem(String type, String code);
    }

    private static final int MASK_COLOR = 0x99000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int LASER_COLOR = 0xFFFF3B30;
    private static final long LASER_PERIOD_MS = 2000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final MultiFormatReader reader = new MultiFormatReader();
    private OnScreenItemListener listener;
    private boolean resumed;
    private boolean destroyed;

    public CaptureView(Context context) {
        this(context, null);
    }

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    public void setOnScreenItemListener(OnScreenItemListener listener) {
        this.listener = listener;
    }

    /** The host resumed: the scanner is live again. */
    public void onResume() {
        if (destroyed) {
            return;
        }
        resumed = true;
        invalidate();
    }

    /** The host paused: the scanner stops. */
    public void onPause() {
        resumed = false;
        invalidate();
    }

    /** The host is gone: nothing is reported any more. */
    public void onDestroy() {
        resumed = false;
        destroyed = true;
        listener = null;
    }

    public boolean isScanning() {
        return resumed;
    }

    /**
     * Reads a barcode or QR code from the picture and reports it. Returns false when no code is
     * found or the view has been destroyed.
     */
    public boolean decode(Bitmap picture) {
        if (destroyed || picture == null) {
            return false;
        }
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        } catch (NotFoundException e) {
            return false;
        } finally {
            reader.reset();
        }
        if (listener != null) {
            listener.onScreenItem(result.getBarcodeFormat().name(), result.getText());
        }
        return true;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float side = Math.min(w, h) * 0.65f;
        frame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);

        // dim everything outside the frame
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);

        // the frame and its corners
        paint.setColor(FRAME_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1f));
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        float len = dp(20f);
        float t = dp(4f);
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + t, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + t, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + t, paint);
        canvas.drawRect(frame.right - t, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - t, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + t, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - t, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - t, frame.bottom - len, frame.right, frame.bottom, paint);

        if (resumed) {
            // a line sweeping down the frame
            float phase = (System.currentTimeMillis() % LASER_PERIOD_MS) / (float) LASER_PERIOD_MS;
            float y = frame.top + t + phase * (frame.height() - 2 * t);
            paint.setColor(LASER_COLOR);
            canvas.drawRect(frame.left + t, y - dp(1f), frame.right - t, y + dp(1f), paint);
            postInvalidateDelayed(30L);
        }
    }
}
