/*
 * Provides a horizontal row that can be dragged sideways: a rightward swipe slides it open by
 * `moveWidth` pixels, and a leftward swipe, a tap while open, or a call to `animLeft`/`left`
 * slides it back to 0. `onTouch` records the press position, tracks direction and position during
 * the move, and on release picks click, open or close. Movement is done by animating
 * `translationX` from its current value. `isOpen` is set as soon as the animation starts, not when
 * it ends. `setMoveWidth` should be called before dragging, since the open distance and the close
 * threshold come from it.
 */
package com.garnelio.qsmem.object.folder.product.gestLayout;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.qsproject.util.Utils;

public class GestLayout extends LinearLayout implements View.OnTouchListener {

    /**
     * `lastPosX`/`lastPosY` hold the latest move or release point, and `downX`/`downY` hold the
     * press point. All are in the view's own coordinates, as given by `MotionEvent.getX`/`getY`.
     */
    private float lastPosX, lastPosY, downX, downY;
    private Context mContext;
    private View.OnClickListener onClickListener;
    private GestLayout.OnTouchDownListener onTouchDownListener;
    private GestLayout.OnIsOpenListener onIsOpenListener;
    /**
     * When false, drags no longer animate the row. A tap while open still closes it.
     */
    boolean isScrollable = true;

    private boolean isRight = false;
    private boolean isOpen = false;
    private int moveWidth = 0;

    public GestLayout(Context context) {
        super(context);
        init(context);
    }

    public GestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        this.setOnTouchListener(this);
    }

    public void setCanScroll(boolean canScroll) {
        this.isScrollable = canScroll;
    }

    public void setOnTouchDownListener(OnTouchDownListener onTouchDownListener) {
        this.onTouchDownListener = onTouchDownListener;
    }

    public void setOnGestureLayoutClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnIsOpenListener(OnIsOpenListener onIsOpenListener) {
        this.onIsOpenListener = onIsOpenListener;
    }

    /**
     * Passing true leaves the current listener as it is. Only false changes state, by dropping the
     * listener.
     */
    public void setOnGestureLayoutClickable(boolean clickable) {
        if (!clickable) {
            this.onClickListener = null;
        }
    }

    /**
     * Always returns true, so this view consumes the whole gesture. The raw action is compared, so
     * multi-touch pointer actions match no case and are ignored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (onTouchDownListener != null) {
                    onTouchDownListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Direction is judged only from the last two move points, so the final small
                // motion before release decides `isRight`.
                if (event.getX() > lastPosX) {
                    isRight = true;
                } else {
                    isRight = false;
                }
                lastPosX = event.getX();
                lastPosY = event.getY();
                // Closes once the finger is `moveWidth / 5` (integer division) left of the press
                // point. For example, `moveWidth` 200 gives a 40 px threshold. If it is 0, any
                // move at or left of the press point qualifies.
                if (downX - lastPosX >= moveWidth / 5) {
                    if (isScrollable) {
                        animLeft();
                    }
                }
                // Dragging past the view's left edge also closes the row.
                if (lastPosX < 0) {
                    if (isScrollable) {
                        animLeft();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                lastPosX = event.getX();
                lastPosY = event.getY();
                // A short horizontal travel counts as a click
                if (Math.abs(lastPosX - downX) <= Utils.convertDpToPixel(10, mContext)) {
                    if (onClickListener != null) {
                        onClickListener.onClick(this);
                    }
                    if (isOpen) {
                        animLeft();
                    }
                } else {
                    if (isScrollable) {
                        if (isRight) {
                            animRight();
                        } else {
                            animLeft();
                        }
                    }
                }
                if (isRight) {
                    isRight = false;
                }

                break;
        }
        return true;
    }


    public void animLeft() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "translationX", this.getTranslationX(), 0);
        oa.setDuration(200);
        oa.start();
        isOpen = false;
    }

    private void animRight() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "translationX", this.getTranslationX(), moveWidth);
        oa.setDuration(200);
        oa.start();

        isOpen = true;
        if (onIsOpenListener != null) {
            onIsOpenListener.isOpen();
        }
    }


    public boolean getIsOpen() {
        return isOpen;
    }

    public void setMoveWidth(int moveWidth) {
        this.moveWidth = moveWidth;
    }

    /**
     * Same as `animLeft`, but with a 1 ms animation, so the row snaps shut with no visible slide.
     */
    public void left() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "translationX", this.getTranslationX(), 0);
        oa.setDuration(1);
        oa.start();
        isOpen = false;
    }

    public interface OnTouchDownListener {
        void onTouchDown();
    }

    public interface OnIsOpenListener {
        void isOpen();
    }
}
