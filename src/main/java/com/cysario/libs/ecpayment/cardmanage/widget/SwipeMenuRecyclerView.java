/*
 * Adds per-row swipe menus by shifting a row's itemView with translationX and painting that row's
 * menu buttons into the strip it uncovers. One item touch listener decides, gesture by gesture,
 * whether to drag a row, click a menu button, close the open menu, or report a plain row tap.
 * mOpenHolder names the single row that is open or being dragged, and mAnimator holds the one
 * running settle animation. Menus are built lazily per view type and cached until the creator or
 * adapter changes; scroll drags, adapter changes and recycling put rows back to zero translation.
 */
package com.cysario.libs.ecpayment.cardmanage.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可側滑出菜單的 RecyclerView。
 * 列向左滑出右側菜單、向右滑出左側菜單；菜單畫在列移開後露出的位置，點菜單按鈕交給
 * SwipeMenuItemClickListener，菜單關著時點列交給 SwipeItemClickListener。
 * 同一時間只打開一列；捲動、換資料或點別處時關閉。
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    /**
     * 左側菜單（列向右滑）
     */
    public static final int LEFT_DIRECTION = 1;
    /**
     * 右側菜單（列向左滑）
     */
    public static final int RIGHT_DIRECTION = -1;

    /**
     * Length of the settle and close animations in milliseconds.
     */
    private static final int ANIM_DURATION = 200;
    /**
     * Label size in sp, converted to pixels once in the constructor; every button label uses this
     * size.
     */
    private static final int DEFAULT_TEXT_SP = 16;
    /**
     * Padding in dp added on each side of a WRAP_CONTENT button's label.
     */
    private static final int WRAP_PADDING_DP = 16;

    private SwipeMenuCreator mSwipeMenuCreator;
    private SwipeMenuItemClickListener mMenuItemClickListener;
    private SwipeItemClickListener mItemClickListener;

    /**
     * view type → {左側菜單, 右側菜單}
     */
    private final SparseArray<SwipeMenu[]> mMenus = new SparseArray<>();

    /**
     * 目前打開（或正在滑動）的列
     */
    private ViewHolder mOpenHolder;
    /**
     * Only one animator reference is kept; starting a new one through animateTo cancels the
     * previous one first.
     */
    private ValueAnimator mAnimator;

    /**
     * Shared paint for measuring and drawing labels; drawMenu overwrites its color per button, and
     * CENTER alignment makes the x passed to drawText the label's midpoint.
     */
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rect reused for label bounds on every draw.
     */
    private final Rect mTextBounds = new Rect();
    /**
     * Horizontal travel in pixels needed before a move counts as a swipe; also the largest
     * movement still accepted as a menu-button tap.
     */
    private final int mTouchSlop;
    /**
     * WRAP_PADDING_DP in pixels; at density 2.0 this is 32, so a label 60px wide gives a button 60
     * + 32 * 2 = 124px wide.
     */
    private final int mWrapPadding;

    /**
     * Each of these adapter changes snaps the open row shut without animation, since the positions
     * it refers to may have shifted.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            closeMenuNow();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            closeMenuNow();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            closeMenuNow();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            closeMenuNow();
        }
    };

    public SwipeMenuRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Platform touch slop, already scaled for screen density.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mWrapPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, WRAP_PADDING_DP,
                context.getResources().getDisplayMetrics());
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SP,
                context.getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // ViewGroups skip onDraw by default; clearing this flag lets onDraw paint the menus.
        setWillNotDraw(false);

        addOnItemTouchListener(new SwipeTouchListener(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a finger-driven scroll closes the menu; flings and programmatic scrolls
                // report other states.
                if (newState == SCROLL_STATE_DRAGGING) {
                    smoothCloseMenu();
                }
            }
        });
        // 被回收的列歸位，免得換給別的資料時還是滑開的
        addRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull ViewHolder holder) {
                holder.itemView.setTranslationX(0);
                // When the recycled row was the open one, the reference and its animation are
                // dropped so the rebound view is not treated as open.
                if (holder == mOpenHolder) {
                    cancelAnimation();
                    mOpenHolder = null;
                }
            }
        });
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mSwipeMenuCreator = creator;
        // Clearing the cache makes each view type rebuild its menus with the new creator on next
        // use.
        mMenus.clear();
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The observer moves from the old adapter to the new one, and the menu cache is cleared
        // because it is keyed by the previous adapter's view types.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mDataObserver);
        }
        // Snapping shut first keeps translation and the open reference from carrying over to the
        // new adapter's rows.
        closeMenuNow();
        mMenus.clear();
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    /**
     * 以動畫關閉打開中的菜單
     */
    public void smoothCloseMenu() {
        // animateTo clears mOpenHolder as soon as a close animation starts.
        if (mOpenHolder != null) {
            animateTo(mOpenHolder, 0);
        }
    }

    /**
     * 不用動畫，立刻關閉
     */
    private void closeMenuNow() {
        // Cancelling first stops a running animation from setting the translation again after it
        // is zeroed; invalidate removes the painted menu.
        cancelAnimation();
        if (mOpenHolder != null) {
            mOpenHolder.itemView.setTranslationX(0);
            mOpenHolder = null;
        }
        invalidate();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * 取得（必要時建立）某 view type 的左右菜單
     */
    private SwipeMenu[] getMenus(int viewType) {
        // The first request for a view type creates an empty left and right menu, lets the creator
        // fill them, and caches the pair even with no creator, so the creator is not called again
        // until the cache is cleared.
        SwipeMenu[] menus = mMenus.get(viewType);
        if (menus == null) {
            menus = new SwipeMenu[]{new SwipeMenu(LEFT_DIRECTION), new SwipeMenu(RIGHT_DIRECTION)};
            if (mSwipeMenuCreator != null) {
                mSwipeMenuCreator.onCreateMenu(menus[0], menus[1], viewType);
            }
            mMenus.put(viewType, menus);
        }
        return menus;
    }

    private SwipeMenu getMenu(ViewHolder holder, int direction) {
        SwipeMenu[] menus = getMenus(holder.getItemViewType());
        // Any direction other than LEFT_DIRECTION yields the right menu.
        return direction == LEFT_DIRECTION ? menus[0] : menus[1];
    }

    /**
     * 按鈕寬度：指定寬度；MATCH_PARENT 時與列同高（正方形）；WRAP_CONTENT 時為文字寬加左右留白
     */
    private int widthOf(SwipeMenuItem item, int itemHeight) {
        // Example: on a row 120px high a MATCH_PARENT button is 120px wide, and a positive width
        // such as 200 is used directly; every other value falls through to label measurement.
        if (item.getWidth() > 0) {
            return item.getWidth();
        }
        if (item.getWidth() == ViewGroup.LayoutParams.MATCH_PARENT) {
            return itemHeight;
        }
        // A null label is measured as empty, leaving only the padding on both sides.
        String text = item.getText() == null ? "" : item.getText();
        return (int) mTextPaint.measureText(text) + mWrapPadding * 2;
    }

    private int menuWidth(SwipeMenu menu, int itemHeight) {
        // The sum of button widths is both the farthest a row may be dragged toward this side and
        // the position it settles to when opened; an empty menu gives 0.
        int total = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            total += widthOf(item, itemHeight);
        }
        return total;
    }

    /**
     * 列移到 translationX = target（動畫），0 表示關閉
     */
    private void animateTo(final ViewHolder holder, final float target) {
        cancelAnimation();
        final View view = holder.itemView;
        // Starting from the current translation lets a drag released midway continue smoothly.
        mAnimator = ValueAnimator.ofFloat(view.getTranslationX(), target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        mAnimator.start();
        // 關閉時立即放掉；動畫中 onDraw 依 translationX 照樣畫出菜單，直到歸位
        mOpenHolder = target == 0 ? null : holder;
    }

    @Override
    public void onDraw(Canvas c) {
        // onDraw runs before the children are drawn, so each shifted row is painted over its own
        // menu and only the uncovered strip shows.
        super.onDraw(c);
        // 畫出每個滑開的列露出的菜單
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is checked, not just mOpenHolder, so a row still animating closed after
            // mOpenHolder was cleared keeps showing its menu.
            float tx = child.getTranslationX();
            if (tx == 0) {
                continue;
            }
            ViewHolder holder = getChildViewHolder(child);
            if (holder == null) {
                continue;
            }
            // A negative translation means the row moved left, uncovering the right-side menu.
            int direction = tx < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION;
            SwipeMenu menu = getMenu(holder, direction);
            if (!menu.hasMenuItems()) {
                continue;
            }
            int save = c.save();
            if (direction == RIGHT_DIRECTION) {
                // Clipping to the uncovered strip cuts off buttons beyond the revealed width: a
                // row ending at 1000 with translation -150 clips x to 850..1000.
                c.clipRect(child.getRight() + tx, child.getTop(), child.getRight(), child.getBottom());
            } else {
                c.clipRect(child.getLeft(), child.getTop(), child.getLeft() + tx, child.getBottom());
            }
            drawMenu(c, child, menu, direction);
            c.restoreToCount(save);
        }
    }

    private void drawMenu(Canvas c, View child, SwipeMenu menu, int direction) {
        int itemHeight = child.getHeight();
        // Right menus are aligned to the row's right edge and left menus start at its left edge;
        // buttons are then laid out left to right. Example: buttons 120 and 200 wide on a row
        // ending at 1000 start at 680 and cover 680..800 and 800..1000.
        int x = direction == RIGHT_DIRECTION ? child.getRight() - menuWidth(menu, itemHeight) : child.getLeft();
        Rect bounds = new Rect();
        for (SwipeMenuItem item : menu.getMenuItems()) {
            int w = widthOf(item, itemHeight);
            itemBounds(child, item, x, w, bounds);
            Drawable bg = item.getBackground();
            if (bg != null) {
                bg.setBounds(bounds);
                bg.draw(c);
            }
            if (item.getText() != null) {
                mTextPaint.setColor(item.getTextColor());
                mTextPaint.getTextBounds(item.getText(), 0, item.getText().length(), mTextBounds);
                // Subtracting the text bounds' centre from the button's centre puts the baseline
                // where the glyphs' visual middle meets the button's middle.
                float baseline = bounds.exactCenterY() - mTextBounds.exactCenterY();
                c.drawText(item.getText(), bounds.exactCenterX(), baseline, mTextPaint);
            }
            x += w;
        }
    }

    /**
     * 一個按鈕在畫面上的範圍：寬 w 從 x 起，高為 MATCH_PARENT（列高）或置中的指定高度，再扣掉外距
     */
    private void itemBounds(View child, SwipeMenuItem item, int x, int w, Rect out) {
        // A positive height smaller than the row is centred: a row spanning 100..220 with height
        // 80 gives top 120 and bottom 200. MATCH_PARENT, WRAP_CONTENT or a height not smaller than
        // the row keeps the full row.
        int top = child.getTop();
        int bottom = child.getBottom();
        if (item.getHeight() > 0 && item.getHeight() < bottom - top) {
            top += (bottom - top - item.getHeight()) / 2;
            bottom = top + item.getHeight();
        }
        // Margins shrink the painted and hit-tested area but not the slot, so callers still
        // advance x by the full width.
        Rect m = item.getMargin();
        out.set(x + m.left, top + m.top, x + w - m.right, bottom - m.bottom);
    }

    /**
     * 點到打開中菜單的哪個按鈕，沒有則 -1
     */
    private int findMenuItem(ViewHolder holder, float x, float y) {
        // Mirrors drawMenu's layout so hit areas match what was painted; the side is taken from
        // the sign of the current translation, and a point in a margin or outside every button
        // gives -1.
        View child = holder.itemView;
        float tx = child.getTranslationX();
        int direction = tx < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION;
        SwipeMenu menu = getMenu(holder, direction);
        int itemHeight = child.getHeight();
        int left = direction == RIGHT_DIRECTION ? child.getRight() - menuWidth(menu, itemHeight) : child.getLeft();
        Rect bounds = new Rect();
        int index = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            int w = widthOf(item, itemHeight);
            itemBounds(child, item, left, w, bounds);
            if (bounds.contains((int) x, (int) y)) {
                return index;
            }
            left += w;
            index++;
        }
        return -1;
    }

    /**
     * 座標所在的列；以列原本的位置判斷（滑開的列移走了，露出的菜單仍算這一列）
     */
    private View findRowUnder(float x, float y) {
        // Children are walked last to first so the topmost one wins on overlap. The horizontal
        // test ignores translationX, so a touch on an uncovered menu still maps to the shifted
        // row; the vertical test includes translationY.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float top = child.getTop() + child.getTranslationY();
            float bottom = child.getBottom() + child.getTranslationY();
            if (x >= child.getLeft() && x < child.getRight() && y >= top && y < bottom) {
                return child;
            }
        }
        return null;
    }

    /**
     * 處理側滑、點菜單按鈕與點列
     */
    private class SwipeTouchListener implements OnItemTouchListener {

        /**
         * Used only to tell whether an up event ends a single tap; because onSingleTapUp returns
         * true, the detector returns true for that up.
         */
        private final GestureDetector mTapDetector;
        /**
         * Touch origin; downX moves to the current x when a drag begins, so the slop distance
         * already travelled does not make the row jump.
         */
        private float downX;
        private float downY;
        /**
         * Row translation when the drag began; drag offsets are added to it, so dragging an open
         * row continues from its open position.
         */
        private float startTranslation;
        private ViewHolder touchHolder;
        private boolean dragging;
        /**
         * 這次觸控由我們處理（拖曳、點菜單或點別處關菜單），列與 RecyclerView 都不動作
         */
        private boolean consumed;

        SwipeTouchListener(Context context) {
            mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Every event goes to the detector first, including ones consumed later, so it sees
            // the whole gesture.
            boolean tap = mTapDetector.onTouchEvent(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    consumed = false;
                    View child = findRowUnder(downX, downY);
                    touchHolder = child == null ? null : getChildViewHolder(child);
                    // With a menu open, a down on one of its buttons is intercepted to wait for
                    // the up, and a down anywhere off the open row closes the menu and swallows
                    // the gesture. A down on the open row outside its buttons falls through and
                    // may start a drag or, on up, close the menu.
                    if (mOpenHolder != null) {
                        if (touchHolder == mOpenHolder && findMenuItem(mOpenHolder, downX, downY) >= 0) {
                            // 點在菜單按鈕上，等放開
                            consumed = true;
                            return true;
                        }
                        if (touchHolder != mOpenHolder) {
                            // 點別處：關菜單，這次觸控不做別的事
                            smoothCloseMenu();
                            consumed = true;
                            return true;
                        }
                    }
                    startTranslation = touchHolder == null ? 0 : touchHolder.itemView.getTranslationX();
                    // Returning false leaves the gesture to the row's views and to normal
                    // scrolling until a move qualifies as a swipe.
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    // With no row under the finger, or once the list has started scrolling, no
                    // swipe begins.
                    if (touchHolder == null || getScrollState() == SCROLL_STATE_DRAGGING) {
                        return false;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // A swipe needs horizontal travel past the slop that also exceeds the vertical
                    // travel. Example: with slop 16, dx -30 and dy 10 starts a swipe, while dx -30
                    // and dy 40 does not.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && canSwipe(touchHolder, dx)) {
                        dragging = true;
                        consumed = true;
                        if (mAnimator != null && mOpenHolder != touchHolder) {
                            // 別列的動畫直接跑完歸位，免得停在半途
                            mAnimator.end();
                        }
                        cancelAnimation();
                        // Another row that is still open is snapped shut, so only the touched row
                        // is ever shifted.
                        if (mOpenHolder != null && mOpenHolder != touchHolder) {
                            closeMenuNow();
                        }
                        // The dragged row becomes mOpenHolder at once, so recycling or data
                        // changes reset it even mid-drag.
                        mOpenHolder = touchHolder;
                        downX = e.getX();
                        startTranslation = touchHolder.itemView.getTranslationX();
                        ViewGroup parent = (ViewGroup) getParent();
                        if (parent != null) {
                            // Keeps scrolling ancestors from taking over the horizontal gesture.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        // Intercepting sends the rest of the gesture to onTouchEvent, and the
                        // row's own views receive a cancel.
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP: {
                    // Reached only for gestures that were never intercepted; a row tap is reported
                    // only when no menu is open and the holder still has an adapter position.
                    if (tap && touchHolder != null && mOpenHolder == null && mItemClickListener != null) {
                        int position = touchHolder.getAdapterPosition();
                        if (position != NO_POSITION) {
                            mItemClickListener.onItemClick(touchHolder.itemView, position);
                        }
                    } else if (tap && touchHolder != null && touchHolder == mOpenHolder) {
                        // 點在打開的列本身：關菜單
                        smoothCloseMenu();
                    }
                    return false;
                }
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging && touchHolder != null) {
                        // The clamp keeps the row within its menus: a right menu 320 wide and an
                        // empty left menu give a range of -320..0.
                        float tx = startTranslation + e.getX() - downX;
                        int height = touchHolder.itemView.getHeight();
                        float min = -menuWidth(getMenu(touchHolder, RIGHT_DIRECTION), height);
                        float max = menuWidth(getMenu(touchHolder, LEFT_DIRECTION), height);
                        tx = Math.max(min, Math.min(max, tx));
                        touchHolder.itemView.setTranslationX(tx);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging && touchHolder != null) {
                        settle(touchHolder);
                    } else if (consumed && mOpenHolder != null && touchHolder == mOpenHolder) {
                        // The button click fires only if the up is still on a button and the
                        // finger moved less than the slop on both axes since the down.
                        int index = findMenuItem(mOpenHolder, e.getX(), e.getY());
                        if (index >= 0 && Math.abs(e.getX() - downX) < mTouchSlop
                                && Math.abs(e.getY() - downY) < mTouchSlop) {
                            clickMenuItem(mOpenHolder, index);
                        }
                    }
                    reset();
                    break;
                // A cancelled drag still settles, so the row is not left half open.
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && touchHolder != null) {
                        settle(touchHolder);
                    }
                    reset();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * Clears per-gesture state only; mOpenHolder is kept, so an open menu stays open after the
         * gesture ends.
         */
        private void reset() {
            dragging = false;
            consumed = false;
            touchHolder = null;
        }

        /**
         * 這個方向有沒有可以滑出（或滑回）的菜單
         */
        private boolean canSwipe(ViewHolder holder, float dx) {
            // A row that is already shifted can be dragged either way so it can be closed; a row
            // at rest needs buttons in the menu the move would uncover.
            float tx = holder.itemView.getTranslationX();
            if (tx != 0) {
                return true;
            }
            int direction = dx < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION;
            return getMenu(holder, direction).hasMenuItems();
        }

        /**
         * 放開時：滑出超過一半就打開，否則關上
         */
        private void settle(ViewHolder holder) {
            // The threshold is half the menu width: with a right menu 320 wide, a release at -170
            // opens to -320 and a release at -150 closes to 0.
            float tx = holder.itemView.getTranslationX();
            int height = holder.itemView.getHeight();
            if (tx < 0) {
                int width = menuWidth(getMenu(holder, RIGHT_DIRECTION), height);
                animateTo(holder, -tx > width / 2f ? -width : 0);
            } else if (tx > 0) {
                int width = menuWidth(getMenu(holder, LEFT_DIRECTION), height);
                animateTo(holder, tx > width / 2f ? width : 0);
            } else {
                // The row is already at rest, so there is nothing to animate and only the open
                // reference is dropped.
                mOpenHolder = null;
            }
        }
    }

    /**
     * Ignored when no listener is set or the row has no adapter position; otherwise the side is
     * taken from the translation sign, and the menu stays open unless the listener calls closeMenu
     * on the bridge.
     */
    private void clickMenuItem(ViewHolder holder, int index) {
        if (mMenuItemClickListener == null) {
            return;
        }
        int position = holder.getAdapterPosition();
        if (position == NO_POSITION) {
            return;
        }
        int direction = holder.itemView.getTranslationX() < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION;
        mMenuItemClickListener.onItemClick(new SwipeMenuBridge(this, direction, position, index));
    }
}
