/*
 * Drives the main banner carousel inside a BannerView. init fills a shared ClassVariable, lets
 * LayoutBannerView build the ViewPager, wires listeners, then adds indicator dots and an adapter
 * that repeats the list over a large virtual page range. A Handler ticks every second and advances
 * one page after five idle ticks. Page changes recolour the dots, and a drag resets the idle
 * count. onResume and onPause restart and stop the ticking, and taps are passed to
 * AppUtils.handleAdClick.
 */
package com.garnelio.qsmem.object.banner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemAdImage;
import com.garnelio.qsmem.utils.AppUtils;

import java.util.List;

public class InitBannerView {
    /**
     * Virtual page count; each page shows item position % size, so the list repeats.
     */
    private static final int MAX = 10000;
    private Handler handler = new Handler();
    private LayoutBannerView layout;
    private ClassVariable variable;

    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppApplication.sandView("首頁_主廣告");
            AppApplication.logEvent("首頁", "首頁", "首頁_主廣告");

            // The tag is the list index set in instantiateItem, not the virtual page position.
            int intPosition = (int) view.getTag();
            ItemAdImage item = variable.listItem.get(intPosition);
            // Routing by type and link is left to AppUtils.handleAdClick.
            AppUtils.handleAdClick(variable.mContext, item.type, item.link, item);
        }
    };

    private void getApiInfo() {
        variable.listItem = variable.priBannerArray;
        // A null list gets no dots, no adapter and no timer; onResume checks the same null.
        if (variable.listItem != null) {
            // Dots are built before the adapter and current item are set, because onPageSelected
            // recolours pointLayout children and needs them to exist.
            layout.setPointView(variable);
            variable.mViewPager.setAdapter(new AdapterImageView());
            // start in the middle of the virtual page range so paging can loop
            variable.mViewPager.setCurrentItem(5000, false);
            // First tick after 3 s; the first automatic page change follows about 5 s later, once
            // the count reaches 5.
            handler.postDelayed(runnable, 3000);
        }
    }

    /**
     * setView needs mBannerView and mPrefs and creates mViewPager, which initListener and
     * getApiInfo use next.
     */
    void init(Context mContext, BannerView mBannerView, List<ItemAdImage> priBannerArray) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mBannerView = mBannerView;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        this.variable.priBannerArray = priBannerArray;

        layout = new LayoutBannerView();
        layout.setView(variable);
        initListener();
        getApiInfo();
    }

    private void initListener() {
        variable.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Grays the old dot, maps the page to an item index and reds that dot; with 4
                // items, page 5001 reds dot 1. Indices match because setPointView adds one child
                // per item in order.
                variable.pointLayout.getChildAt(variable.intCountPosition).setBackgroundResource(R.drawable.bg_point_gray);
                variable.intCountPosition = position % variable.listItem.size();
                variable.pointLayout.getChildAt(variable.intCountPosition).setBackgroundResource(R.drawable.bg_point_red);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        variable.mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag restarts the idle count; returning false leaves the touch to the
                // ViewPager.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    variable.intCount = 0;
                }
                return false;
            }
        });
    }

    void onResume() {
        if (variable.listItem != null) {
            variable.intCount = 0;
            // Removing pending callbacks first keeps a single tick chain across repeated resumes.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
        }
    }

    void onPause() {
        try {
            // runnable only reposts itself when it runs, so removing it ends the loop.
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // After an advance, five ticks raise intCount from 0 to 5, so the next advance comes
            // on the sixth tick, about every 6 s.
            if (variable.intCount >= 5) {
                variable.intCount = 0;
                int taget = variable.mViewPager.getCurrentItem() + 1;
                // At the end of the virtual range the pager returns to the middle page, 5000.
                if (taget >= MAX) {
                    taget = 10000 / 2;
                }
                variable.mViewPager.setCurrentItem(taget, true);
            } else {
                variable.intCount++;
            }
            handler.postDelayed(runnable, 1000);
        }
    };

    /**
     * State shared by this class, LayoutBannerView and the adapter; listItem is assigned from
     * priBannerArray in getApiInfo, and intCountPosition is the index of the red dot.
     */
    class ClassVariable {
        Context mContext;
        BannerView mBannerView;
        ViewPager mViewPager;
        LinearLayout pointLayout;
        List<ItemAdImage> listItem;
        List<ItemAdImage> priBannerArray;
        SharedPreferences mPrefs;
        int intCount = 0;
        int intCountPosition = 0;
    }

    class AdapterImageView extends PagerAdapter {
        /**
         * Views keyed by virtual page position, kept only while the ViewPager holds that page.
         */
        private SparseArray<SimpleDraweeView> viewList = new SparseArray<>();

        @Override
        public int getCount() {

            // Zero pages for an empty list keeps instantiateItem from computing position % 0.
            if (variable.listItem.size() == 0) {
                return 0;
            }

            return MAX;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
            viewList.remove(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // With 4 items, page 5002 shows item 2.
            int intIndex = position % variable.listItem.size();

            SimpleDraweeView mImageView = new SimpleDraweeView(variable.mContext);
            mImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            mImageView.setOnClickListener(imageListener);
            mImageView.setTag(intIndex);
            mImageView.setImageURI(variable.listItem.get(intIndex).image);

            viewList.put(position, mImageView);
            container.addView(viewList.get(position));

            return viewList.get(position);
        }
    }

}
