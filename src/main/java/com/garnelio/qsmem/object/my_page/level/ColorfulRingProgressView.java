package com.garnelio.qsmem.object.my_page.level;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 環形進度條: a full ring in the background colour, and over it an arc from 12 o'clock, clockwise,
 * whose length is percent of the ring (0 to 100; larger values fill the ring). The arc is shaded
 * from the start colour to the end colour.
 */
public class ColorfulRingProgressView extends View {
    private float mPercent = 0f;
    private float mStrokeWidth;
    private int mBgColor = Color.parseColor("#E2E2E2");
    private int mFgColorStart = Color.parseColor("#BED900");
    private int mFgColorEnd = Color.parseColor("#BED900");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public ColorfulRingProgressView(Context context) {
        super(context);
        init();
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mStrokeWidth = dpToPx(10f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /** 進度 0~100 (values above 100 draw a full ring, below 0 nothing). */
    public void setPercent(float percent) {
        mPercent = percent;
        invalidate();
    }

    public float getPercent() {
        return mPercent;
    }

    /** 環的粗細 (dp) */
    public void setStrokeWidthDp(float dp) {
        mStrokeWidth = dpToPx(dp);
        invalidate();
    }

    /** 底環顏色 */
    public void setBgColor(int color) {
        mBgColor = color;
        invalidate();
    }

    /** 進度弧起點顏色 */
    public void setFgColorStart(int color) {
        mFgColorStart = color;
        invalidate();
    }

    /** 進度弧終點顏色 */
    public void setFgColorEnd(int color) {
        mFgColorEnd = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ring is square: the smaller side wins, or the width when the height is left open.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int size = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) ? Math.min(w, h) : w;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            setMeasuredDimension(w, h);
        } else {
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(w, h) - mStrokeWidth;
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        mOval.set(cx - diameter / 2f, cy - diameter / 2f, cx + diameter / 2f, cy + diameter / 2f);

        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setShader(null);
        mPaint.setColor(mBgColor);
        canvas.drawArc(mOval, 0f, 360f, false, mPaint);

        float sweep = Math.max(0f, Math.min(100f, mPercent)) * 3.6f;
        if (sweep <= 0f) {
            return;
        }
        // The gradient runs once round the circle; rotated so it starts at 12 o'clock with the arc.
        SweepGradient shader = new SweepGradient(cx, cy,
                new int[]{mFgColorStart, mFgColorEnd, mFgColorEnd},
                new float[]{0f, sweep / 360f, 1f});
        Matrix matrix = new Matrix();
        matrix.setRotate(-90f, cx, cy);
        shader.setLocalMatrix(matrix);
        mPaint.setShader(shader);
        canvas.drawArc(mOval, -90f, sweep, false, mPaint);
        mPaint.setShader(null);
    }
}
