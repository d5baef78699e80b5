package com.garnelio.qsmem.object.my_page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.garnelio.qsmem.R;

/**
 * Rhombus Diamond
 */
public class RhombusView extends View {
    private Context mContext;
    private Paint paint;
    private int width;
    private int height;

    public RhombusView(Context context) {
        super(context);
        this.init(context);
    }

    public RhombusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        mContext = context;
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(mContext, R.color.gray8));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRhombus(canvas);
    }

    private void drawRhombus(Canvas canvas) {
        // Move the origin to the top-centre so the rotated square's corner becomes the diamond's
        // top vertex. Integer division drops the half pixel for odd widths.
        canvas.translate(width / 2, 0);
        // Rotating 45 degrees turns the square into a diamond whose vertical diagonal also equals
        // the width. The shape fills a width-by-width box, so its lower part is cut off when the
        // view is shorter than it is wide.
        canvas.rotate(45);
        // Side of a square whose diagonal equals the view width
        double rectWHPow = (Math.pow(width, 2) / 2);
        double rectWH = Math.sqrt(rectWHPow);
        // For a width of 100, the side is sqrt(5000) ≈ 70.7, which is truncated to 70.
        canvas.drawRect(0, 0, (int) rectWH, (int) rectWH, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size reported to the parent comes from super. The fields below are only
        // kept for drawing.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
    }

    /**
     * Falls back to 100 px when the parent gives no size. The parameter is reused to hold the
     * result.
     */
    private int measureWidth(int width) {
        int mode = MeasureSpec.getMode(width);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                // Parent specified size for this widget.
                width = MeasureSpec.getSize(width);
                break;
            case MeasureSpec.AT_MOST:
                // Parent specified maximum size for this widget.
                // Here, we're using the smaller of our desired width or the specified size
                //Max Content Size
                width = Math.min(100, MeasureSpec.getSize(width));
                break;
            default:
            // The default label falls through to UNSPECIFIED, so unknown modes also give 100.
            case MeasureSpec.UNSPECIFIED:
                // Parent specifies no limitations for this widget.
                width = 100;
                break;
        }
        return width;
    }

    private int measureHeight(int height) {
        int mode = MeasureSpec.getMode(height);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                // Parent specified size for this widget.
                height = MeasureSpec.getSize(height);
                break;
            case MeasureSpec.AT_MOST:
                // Parent specified maximum size for this widget.
                // Here, we're using the smaller of our desired height or the specified size
                //Max Content Size (at most 100)
                height = Math.min(100, MeasureSpec.getSize(height));
                break;
            default:
            case MeasureSpec.UNSPECIFIED:
                // Parent specifies no limitations for this widget.
                height = 100;
                break;
        }
        return height;
    }
}
