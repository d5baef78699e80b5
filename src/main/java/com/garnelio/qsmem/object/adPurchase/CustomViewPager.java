/*
 * A ViewPager whose swipe paging can be turned off. While the flag is false, both touch methods
 * return false without reaching ViewPager, so the pager neither takes touches from its children
 * nor pages on drag.
 */
package com.garnelio.qsmem.object.adPurchase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    private boolean isPageScrollEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Because of short-circuiting, super is not called while paging is disabled, so ViewPager
        // sees none of these events.
        return isPageScrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isPageScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setPageScrollEnabled(boolean pageScrollEnabled){
        isPageScrollEnabled = pageScrollEnabled;
    }

}
