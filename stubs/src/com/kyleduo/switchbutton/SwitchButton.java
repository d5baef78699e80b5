// Stand-in for kyleduo's SwitchButton (com.kyleduo.switchbutton; the served 2.1.0 lacks
// setThumbSize(PointF) and setTouchEnabled). A CompoundButton drawn on a Canvas: a rounded back
// with a round thumb that slides to the right when checked; a tap toggles it unless touch is off.
package com.kyleduo.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.CompoundButton;

/**
 * Draws a switch on a Canvas from solid back and thumb colours, sized from the thumb size and
 * margins, with the thumb position kept as a progress from 0 to 1 that setChecked animates; unlike
 * the library, this stub draws no back or thumb drawables and no on/off text.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF back = new RectF();
    private final RectF thumb = new RectF();

    private ColorStateList backColor = ColorStateList.valueOf(0xFFE3E3E3);
    private ColorStateList thumbColor = ColorStateList.valueOf(0xFFFFFFFF);
    private final RectF thumbMargin = new RectF();
    private final PointF thumbSize = new PointF();
    private float thumbRadius = -1f; // negative: half the thumb's height
    private float backRadius = -1f;  // negative: half the back's height
    private boolean touchEnabled = true;

    /** 0 = thumb at the left (unchecked) .. 1 = at the right (checked). */
    private float progress;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to CompoundButton; unlike the library, which reads its own styled
     * attributes from them, this stub takes every look setting from its setters.
     */
    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setButtonDrawable((Drawable) null);
        setBackground(null);
        setClickable(true);
        float m = dp(2f);
        thumbMargin.set(m, m, m, m);
        thumbSize.set(dp(20f), dp(20f));
        progress = isChecked() ? 1f : 0f;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Back colour from a colour or colour-state-list resource. */
    public void setBackColorRes(int backColorRes) {
        ColorStateList c = getContext().getColorStateList(backColorRes);
        if (c != null) {
            backColor = c;
            invalidate();
        }
    }

    public void setThumbColor(ColorStateList color) {
        if (color != null) {
            thumbColor = color;
            invalidate();
        }
    }

    /** Space between the thumb and the edges of the back. */
    public void setThumbMargin(RectF margin) {
        if (margin != null) {
            thumbMargin.set(margin);
            requestLayout();
        }
    }

    /** Thumb width (x) and height (y) in pixels. */
    public void setThumbSize(PointF size) {
        if (size != null) {
            thumbSize.set(size);
            requestLayout();
        }
    }

    public void setThumbRadius(float radius) {
        thumbRadius = radius;
        invalidate();
    }

    public void setBackRadius(float radius) {
        backRadius = radius;
        invalidate();
    }

    /** With touch off the switch ignores taps and drags; setChecked still works. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (thumbSize == null) {
            return; // called from the super constructor
        }
        float target = checked ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
        }
        if (!changed || !isAttachedToWindow() || getWidth() == 0) {
            progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(150L);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * A touch here goes to CompoundButton, so a tap toggles the switch, but the thumb cannot be
     * dragged as in the library, where moving the finger slides it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !isEnabled()) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return touchEnabled && super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the back is two thumbs wide
        int w = Math.round(thumbSize.x * 2f + thumbMargin.left + thumbMargin.right) + getPaddingLeft() + getPaddingRight();
        int h = Math.round(thumbSize.y + thumbMargin.top + thumbMargin.bottom) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] state = getDrawableState();
        float bw = thumbSize.x * 2f + thumbMargin.left + thumbMargin.right;
        float bh = thumbSize.y + thumbMargin.top + thumbMargin.bottom;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - bw) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - bh) / 2f;
        back.set(left, top, left + bw, top + bh);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backColor.getColorForState(state, backColor.getDefaultColor()));
        float br = backRadius < 0f ? bh / 2f : Math.min(backRadius, bh / 2f);
        canvas.drawRoundRect(back, br, br, paint);

        float travel = bw - thumbMargin.left - thumbMargin.right - thumbSize.x;
        float tl = back.left + thumbMargin.left + travel * progress;
        float tt = back.top + thumbMargin.top;
        thumb.set(tl, tt, tl + thumbSize.x, tt + thumbSize.y);
        paint.setColor(thumbColor.getColorForState(state, thumbColor.getDefaultColor()));
        float tr = thumbRadius < 0f ? thumbSize.y / 2f : Math.min(thumbRadius, Math.min(thumbSize.x, thumbSize.y) / 2f);
        canvas.drawRoundRect(thumb, tr, tr, paint);
    }
}
