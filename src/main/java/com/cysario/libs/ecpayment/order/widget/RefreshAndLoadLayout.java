/*
 * Adds pull-up "load more" to a SwipeRefreshLayout whose first child is a ListView. After layout
 * it finds that list and listens to its scrolling. Touch dispatch records where a drag started and
 * where it last moved. Both finger-up and scroll events check four things: the list shows its last
 * item, the drag went far enough upward, and neither a load nor a refresh is running. When all
 * hold, it adds a footer and calls the load listener; the owner calls setLoading(false) when
 * finished, which hides the footer and allows the next load.
 */
package com.cysario.libs.ecpayment.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.libs.ecpayment.R;

public class RefreshAndLoadLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener{

    /**
     * Raw screen Y of ACTION_DOWN and of the latest ACTION_MOVE; an mLastY of 0 means there has
     * been no move since the press.
     */
    private int mYDown;
    private int mLastY;
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private View mListViewFooter;
    private boolean isLoading = false;
    private int mTouchSlop;

    public RefreshAndLoadLayout(Context context) {
        this(context, null);
    }

    public RefreshAndLoadLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Smallest distance, in pixels, that the platform treats as a drag; used as the second
        // threshold in isPullUp.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated once and not attached; the throwaway LinearLayout only supplies layout params,
        // and the same view is added and removed as the footer.
        mListViewFooter = inflater.inflate(R.layout.refresh_and_load_footer, new LinearLayout(context),false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
        // Tried on every layout pass until a ListView child is found.
        if(mListView == null) {
            getListView();
        }
    }

    private void getListView() {

        int childCount = getChildCount();
        if(childCount > 0) {
            View childAt = getChildAt(0);
            // Only the child at index 0 is checked; if it is not a ListView, no load behaviour is
            // set up.
            if(childAt instanceof ListView) {
                mListView = (ListView) childAt;
                mListView.setOnScrollListener(this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) event.getRawY();
                // Reset so that a tap with no movement cannot pass isPullUp using a stale
                // position.
                mLastY = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                if(canLoad()) {
                    loadData();
                }
                break;

            default:
                break;
        }

        // Events are always passed on, so the refresh gesture and list scrolling keep working.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 列表滑到底部且不在放是狀態
     * @return true 開始觸發LOAD
     *         false 不會開始觸發LOAD
     */
    private boolean canLoad() {
        return isBottom() && !isLoading && isPullUp() && !isRefreshing();
    }

    //listview 有無在底部
    private boolean isBottom() {

        if(mListView != null && mListView.getAdapter() != null) {
            // For example, with an adapter count of 20, the list is at the bottom when the last
            // visible position is 19.
            return mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
        }

        return false;
    }

    //往上滑 且位移距離大於 touchslop
    private boolean isPullUp() {
        if(mLastY == 0) {
            return false;
        }

        // A positive mYDown - mLastY means the finger moved up. Example: down at 800 and last at
        // 700 gives 100, which passes the fixed 30 px check and must also reach the touch slop.
        return Math.abs(mYDown - mLastY) > 30 && ((mYDown - mLastY) >= mTouchSlop);
    }

    private void loadData(){

        if(mOnLoadListener != null) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * 調用方法，用來判斷是否可以開始LOAD
     * @param loading
     */
    public void setLoading(boolean loading) {
        isLoading = loading;

        if(loading) {
            // Expects mListView to have been found during layout already; the footer is added as
            // not selectable.
            mListView.addFooterView(mListViewFooter, null, false);
        } else {
            mListView.removeFooterView(mListViewFooter);
            // Clearing both positions means the next load needs a fresh upward drag.
            mYDown = 0;
            mLastY = 0;
        }

    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolling can start a load while the finger is still down, as long as the current drag
        // already passes isPullUp.
        if(canLoad()) {
            loadData();
        }
    }

    public interface OnLoadListener {
        public void onLoad();
    }
}
