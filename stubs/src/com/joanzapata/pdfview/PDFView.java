// Stand-in for android-pdfview's PDFView: shows a PDF file's pages, each rendered with
// android.graphics.pdf.PdfRenderer at the view's width, in a row or column that a finger drags;
// a double tap zooms to twice the size and back.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

public class PDFView extends View {

    /** The options of one load, set in a chain and applied by load(). */
    public class Configurator {

        private final File file;
        private int defaultPage = 1;
        private boolean showMinimap = false;
        private boolean enableDoubletap = true;
        private boolean enableSwipe = true;
        private boolean swipeVertical = false;

        private Configurator(File file) {
            this.file = file;
        }

        /** The page shown first, counted from 1. */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** Shows a small "page / pages" box in the corner. */
        public Configurator showMinimap(boolean show) {
            showMinimap = show;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            enableDoubletap = enable;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            enableSwipe = enable;
            return this;
        }

        /** Pages follow each other downwards instead of sideways. */
        public Configurator swipeVertical(boolean vertical) {
            swipeVertical = vertical;
            return this;
        }

        /**
         * This stub's configurator has only these five options; android-pdfview's also takes load,
         * page-change and draw listeners and a subset of pages.
         */
        public void load() {
            PDFView.this.load(this);
        }
    }

    private static final float GAP_DP = 4f;

    private DecodingAsyncTask.OnErrorExceptionListener errorListener;
    private Configurator config;
    private DecodingAsyncTask task;
    private PdfRenderer renderer;
    private float[] pageRatios = new float[0]; // height / width of each page
    private LruCache<Integer, Bitmap> cache;
    private float offset; // pixels scrolled along the page axis
    private float cross;  // pixels scrolled across it (when zoomed)
    private float zoom = 1f;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect dst = new Rect();
    private final GestureDetector gestures;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEEEEEE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f,
                getResources().getDisplayMetrics()));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (config == null || !config.enableSwipe) {
                    return false;
                }
                boolean v = config.swipeVertical;
                moveBy(v ? dy : dx, v ? dx : dy);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (renderer == null || !config.enableDoubletap) {
                    return false;
                }
                float along = config.swipeVertical ? e.getY() : e.getX();
                float across = config.swipeVertical ? e.getX() : e.getY();
                float f = zoom == 1f ? 2f : 0.5f;
                zoom *= f;
                offset = (offset + along) * f - along;
                cross = (cross + across) * f - across;
                cache.evictAll();
                moveBy(0f, 0f);
                return true;
            }
        });
    }

    public void setOnErrorExceptionListener(DecodingAsyncTask.OnErrorExceptionListener listener) {
        errorListener = listener;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void load(Configurator configurator) {
        recycle();
        config = configurator;
        task = new DecodingAsyncTask(configurator.file, this);
        task.execute();
    }

    /** Called by DecodingAsyncTask on the main thread. */
    void loadComplete(PdfRenderer opened) {
        renderer = opened;
        int n = renderer.getPageCount();
        pageRatios = new float[n];
        for (int i = 0; i < n; i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            pageRatios[i] = page.getWidth() > 0 ? (float) page.getHeight() / page.getWidth() : 1.4142f;
            page.close();
        }
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<Integer, Bitmap>(Math.max(1024, maxKb)) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
        zoom = 1f;
        cross = 0f;
        offset = 0f;
        jumpTo(config.defaultPage - 1);
        invalidate();
    }

    /** Called by DecodingAsyncTask on the main thread. */
    void loadError(Exception e) {
        Log.e("PDFView", "load error", e);
        if (errorListener != null) {
            errorListener.onException();
        }
    }

    public int getPageCount() {
        return pageRatios.length;
    }

    /** Scrolls so the page (from 0) starts at the view's top or left. */
    public void jumpTo(int page) {
        // Pages here are counted from 0, while android-pdfview's jumpTo counts them from 1.
        if (pageRatios.length == 0) {
            return;
        }
        page = Math.max(0, Math.min(page, pageRatios.length - 1));
        offset = pageStart(page);
        moveBy(0f, 0f);
    }

    public int getCurrentPage() {
        for (int i = pageRatios.length - 1; i >= 0; i--) {
            if (pageStart(i) <= offset + 1f) {
                return i;
            }
        }
        return 0;
    }

    private float gap() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GAP_DP, getResources().getDisplayMetrics());
    }

    /** Width of a page across the view's width (or its height when pages run sideways), in pixels. */
    private float pageWidth(int i) {
        if (config != null && config.swipeVertical) {
            return getWidth() * zoom;
        }
        // sideways: the page fits the view, whichever side limits it
        float w = getWidth();
        float h = getHeight();
        return Math.min(w, h / pageRatios[i]) * zoom;
    }

    /** Length of a page along the page axis. */
    private float pageLength(int i) {
        return config != null && config.swipeVertical ? pageWidth(i) * pageRatios[i] : pageWidth(i);
    }

    /** Length of a page across the page axis. */
    private float pageBreadth(int i) {
        return config != null && config.swipeVertical ? pageWidth(i) : pageWidth(i) * pageRatios[i];
    }

    private float pageStart(int page) {
        float s = 0f;
        for (int i = 0; i < page; i++) {
            s += pageLength(i) + gap();
        }
        return s;
    }

    private void moveBy(float along, float across) {
        if (pageRatios.length == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean v = config.swipeVertical;
        float view = v ? getHeight() : getWidth();
        float viewAcross = v ? getWidth() : getHeight();
        float total = pageStart(pageRatios.length) - gap();
        offset = Math.max(0f, Math.min(offset + along, Math.max(0f, total - view)));
        float breadth = 0f;
        for (int i = 0; i < pageRatios.length; i++) {
            breadth = Math.max(breadth, pageBreadth(i));
        }
        cross = Math.max(0f, Math.min(cross + across, Math.max(0f, breadth - viewAcross)));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (cache != null) {
            int page = getCurrentPage();
            cache.evictAll();
            jumpTo(page);
        }
    }

    private Bitmap pageBitmap(int i, int w, int h) {
        Bitmap b = cache.get(i);
        if (b != null && b.getWidth() == w && b.getHeight() == h) {
            return b;
        }
        b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        PdfRenderer.Page page = renderer.openPage(i);
        page.render(b, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        cache.put(i, b);
        return b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer == null || pageRatios.length == 0 || getWidth() == 0) {
            return;
        }
        boolean v = config.swipeVertical;
        float view = v ? getHeight() : getWidth();
        float viewAcross = v ? getWidth() : getHeight();
        float start = -offset;
        for (int i = 0; i < pageRatios.length; i++) {
            float len = pageLength(i);
            if (start + len > 0f && start < view) {
                int pw = Math.max(1, Math.round(pageWidth(i)));
                int ph = Math.max(1, Math.round(pageWidth(i) * pageRatios[i]));
                float breadth = pageBreadth(i);
                float acrossStart = breadth < viewAcross ? (viewAcross - breadth) / 2f : -cross;
                int left = Math.round(v ? acrossStart : start);
                int top = Math.round(v ? start : acrossStart);
                dst.set(left, top, left + pw, top + ph);
                canvas.drawBitmap(pageBitmap(i, pw, ph), null, dst, paint);
            }
            start += len + gap();
        }
        // This stub draws a page counter instead of android-pdfview's minimap, which is a
        // scaled-down outline of the document that marks the visible area.
        if (config.showMinimap) {
            String label = (getCurrentPage() + 1) + " / " + pageRatios.length;
            float pad = gap() * 2f;
            float tw = textPaint.measureText(label);
            float th = textPaint.getFontSpacing();
            textPaint.setColor(0x99000000);
            canvas.drawRect(getWidth() - tw - pad * 3f, pad, getWidth() - pad, pad * 3f + th, textPaint);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(label, getWidth() - tw - pad * 2f, pad * 2f + th * 0.8f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Drops the open file and its pictures. */
    public void recycle() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (cache != null) {
            cache.evictAll();
        }
        pageRatios = new float[0];
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }
}
