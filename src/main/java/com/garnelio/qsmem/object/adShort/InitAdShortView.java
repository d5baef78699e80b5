/*
 * Drives a paging ad carousel inside an AdShortView. init fills a shared ClassVariable, lets
 * LayoutAdShortView build the ViewPager, attaches touch handling, then sets an adapter that
 * repeats the item list over a large virtual page range. A Handler ticks once a second, counts
 * idle ticks in intCount and moves one page on after five of them; a drag resets the count.
 * onResume restarts the ticking and onPause stops it. Tapping an image opens an in-app page or a
 * web activity for that item.
 */
package com.garnelio.qsmem.object.adShort;

import android.content.Context;
import android.content.Intent;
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
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.ItemAdShort;
import com.garnelio.qsmem.utils.AppUtils;

import java.util.List;

public class InitAdShortView {
    /**
     * Virtual page count given to the ViewPager; each page shows item position % size, so the list
     * repeats instead of ending.
     */
    private static final int MAX = 10000;
    /**
     * Created without a Looper argument, so it posts to the thread that built this object; every
     * tick of runnable goes through it.
     */
    private Handler handler = new Handler();
    private LayoutAdShortView layout;
    /**
     * State shared with LayoutAdShortView and the inner adapter, built fresh on each init.
     */
    private ClassVariable variable;

    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppApplication.sandView("首頁_短版廣告");
            AppApplication.logEvent("首頁", "首頁", "首頁_短版廣告");

            // The tag holds the list index set in instantiateItem, not the virtual page position,
            // so it indexes listItem directly.
            int intPosition = (int) view.getTag();
            ItemAdShort item = variable.listItem.get(intPosition);
            // Type "1" goes through AppUtils.gotoPage; any other type opens ActivityWeb with the
            // link under "item_url", and an empty link does nothing.
            if ("1".equals(item.type)) {
                AppUtils.gotoPage(variable.mContext, item);
            } else {
                if (!"".equals(variable.listItem.get(intPosition).link)) {
                    Intent intent = new Intent(variable.mContext, ActivityWeb.class);
                    intent.putExtra("item_url", variable.listItem.get(intPosition).link);
                    variable.mContext.startActivity(intent);
                }
            }
        }
    };

    private void getApiInfo() {
        variable.listItem = variable.itemAdShortList;
        // A null list leaves the pager without an adapter and starts no timer; onResume checks the
        // same null.
        if (variable.listItem != null) {
            // The adapter must be set first, or the jump to page 5000 has no pages to land on;
            // with 3 items that page shows item 5000 % 3 = 2.
            variable.mViewPager.setAdapter(new AdapterImageView());
            // start in the middle of the virtual page range so paging can loop
            variable.mViewPager.setCurrentItem(5000, false);
            // First tick after 3 s; runnable then needs the count to reach 5, so the first
            // automatic page change comes about 8 s after init.
            handler.postDelayed(runnable, 3000);
        }
    }

    /**
     * Order matters: setView reads mBannerView and mPrefs and creates mViewPager, which
     * initListener and getApiInfo then use.
     */
    void init(Context mContext, AdShortView mBannerView, List<ItemAdShort> itemAdShortList) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mBannerView = mBannerView;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        variable.itemAdShortList = itemAdShortList;

        layout = new LayoutAdShortView();
        layout.setView(variable);
        initListener();
        getApiInfo();
    }

    private void initListener() {
        // Page changes need no handling here; only the drag detection below affects timing.
        variable.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        variable.mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag resets the idle count, so auto-advance waits a full cycle after the user
                // swipes; returning false lets the ViewPager still handle the touch.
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
            // Clearing pending callbacks first keeps a single tick chain; otherwise each resume
            // would add another chain and pages would advance faster.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
        }
    }

    void onPause() {
        try {
            // runnable only reposts itself when it runs, so removing the pending callback ends the
            // loop.
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // intCount counts idle 1 s ticks: after an advance it climbs from 0 to 5 over five
            // ticks, so the next advance comes on the sixth, about every 6 s.
            if (variable.intCount >= 5) {
                variable.intCount = 0;
                int taget = variable.mViewPager.getCurrentItem() + 1;
                // At the end of the virtual range the pager goes back to the middle page, 5000, so
                // it can keep advancing.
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

    class AdapterImageView extends PagerAdapter {
        /**
         * Views keyed by virtual page position, holding only pages the ViewPager has instantiated
         * and not yet destroyed.
         */
        private SparseArray<View> viewList = new SparseArray<>();

        @Override
        public int getCount() {

            // Reporting zero pages for an empty list keeps instantiateItem from computing position
            // % 0.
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
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // With 4 items, page 5001 shows item 1 and page 5003 shows item 3.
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

    /**
     * State shared by this class, LayoutAdShortView and the adapter. listItem is the list shown,
     * assigned from itemAdShortList in getApiInfo.
     */
    class ClassVariable {
        Context mContext;
        AdShortView mBannerView;
        ViewPager mViewPager;
        LinearLayout pointLayout;
        List<ItemAdShort> listItem;
        List<ItemAdShort> itemAdShortList;
        SharedPreferences mPrefs;
        /**
         * Idle ticks since the last advance, drag or resume.
         */
        int intCount = 0;
        /**
         * Index of the dot drawn red by setPointView.
         */
        int intCountPosition = 0;
    }

}
