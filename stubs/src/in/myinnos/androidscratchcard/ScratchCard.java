// Stand-in for AndroidScratchCard's ScratchCard: a View covered by a silver layer that the finger
// rubs away; after each stroke the OnScratchListener hears the share of the card now uncovered
// (0 to 1).
package in.myinnos.androidscratchcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps an ARGB bitmap filled with one grey, made again at each size change, and erases strokes
 * into it with a clearing paint; alongside, a GRID by GRID table of cells that markCleared fills
 * gives the share reported to the listener after each move and lift.
 */
public class ScratchCard extends View {

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    private static final int COVER_COLOR = 0xFFC0C0C0;
    /** The card is counted as GRID x GRID cells; a cell is uncovered once the finger passed over its centre. */
    private static final int GRID = 50;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path stroke = new Path();
    private Bitmap cover;
    private Canvas coverCanvas;
    private float lastX, lastY;
    private final boolean[] cleared = new boolean[GRID * GRID];
    private OnScratchListener listener;

    public ScratchCard(Context context) {
        this(context, null);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the library, whose layout attributes set the cover drawable and the stroke width,
     * this stub ignores attrs: the cover is always the fixed colour and the stroke 30 dp.
     */
    public ScratchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f,
                getResources().getDisplayMetrics()));
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        coverCanvas.drawColor(COVER_COLOR);
        java.util.Arrays.fill(cleared, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            canvas.drawBitmap(cover, 0f, 0f, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (coverCanvas == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke.reset();
                stroke.moveTo(x, y);
                // a dot, so a tap also scratches
                stroke.lineTo(x + 0.1f, y + 0.1f);
                markCleared(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.reset();
                stroke.moveTo(lastX, lastY);
                stroke.lineTo(x, y);
                markCleared(lastX, lastY, x, y);
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        if (!stroke.isEmpty()) {
            coverCanvas.drawPath(stroke, erasePaint);
            stroke.reset();
            invalidate();
        }
        if (listener != null && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            listener.onScratch(this, getScratchedFraction());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Marks the cells whose centres lie within half the stroke width of the segment (x0,y0)-(x1,y1). */
    private void markCleared(float x0, float y0, float x1, float y1) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float r = erasePaint.getStrokeWidth() / 2f;
        float cw = (float) w / GRID;
        float ch = (float) h / GRID;
        int c0 = Math.max(0, (int) ((Math.min(x0, x1) - r) / cw));
        int c1 = Math.min(GRID - 1, (int) ((Math.max(x0, x1) + r) / cw));
        int r0 = Math.max(0, (int) ((Math.min(y0, y1) - r) / ch));
        int r1 = Math.min(GRID - 1, (int) ((Math.max(y0, y1) + r) / ch));
        float dx = x1 - x0;
        float dy = y1 - y0;
        float len2 = dx * dx + dy * dy;
        for (int row = r0; row <= r1; row++) {
            for (int col = c0; col <= c1; col++) {
                float px = (col + 0.5f) * cw;
                float py = (row + 0.5f) * ch;
                float t = len2 == 0f ? 0f : Math.max(0f, Math.min(1f, ((px - x0) * dx + (py - y0) * dy) / len2));
                float ex = x0 + t * dx - px;
                float ey = y0 + t * dy - py;
                if (ex * ex + ey * ey <= r * r) {
                    cleared[row * GRID + col] = true;
                }
            }
        }
    }

    /** Share of the card rubbed away, from 0 to 1. */
    public float getScratchedFraction() {
        int n = 0;
        for (boolean c : cleared) {
            if (c) {
                n++;
            }
        }
        return (float) n / cleared.length;
    }
}
