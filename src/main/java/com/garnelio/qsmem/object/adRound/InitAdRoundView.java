/*
 * Builds and runs a looping image-ad carousel inside an AdRoundView, one full-width page at a
 * time. init stores shared state in a ClassVariable, has LayoutAdRoundView add the ViewPager,
 * attaches the touch listener, then sets the adapter and starts a one-second timer. The adapter
 * maps a large virtual page range onto the list by remainder, and a tap hands the item's type and
 * link to AppUtils.handleAdClick.
 */
package com.garnelio.qsmem.object.adRound;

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
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.domain.ItemAdImage;
import com.garnelio.qsmem.utils.AppUtils;

import java.util.List;

public class InitAdRoundView {
    /**
     * Virtual page count; starting at its middle lets the user swipe far either way while
     * positions wrap onto the list.
     */
    private static final int MAX = 10000;

    private ClassVariable variable;
    private LayoutAdRoundView layout;
    private Handler handler = new Handler();

    class ClassVariable {
        Context mContext;
        AdRoundView mBannerView;
        SharedPreferences mPrefs;
        List<ItemAdImage> adRoundList;
        List<ItemAdImage> listItem;
        ViewPager mViewPager;
        int intCount = 0, intCountPosition = 0;
        LinearLayout pointLayout;
    }

    class AdapterImageView extends PagerAdapter {
        private SparseArray<SimpleDraweeView> viewList = new SparseArray<>();

        @Override
        public int getCount() {
            // No pages for an empty list, so instantiateItem never divides by a zero size.
            if (variable.listItem.size() == 0) return 0;

            return MAX;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
            viewList.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Example: with 4 images, position 5000 maps to index 0 and 5003 to index 3.
            int i = position % variable.listItem.size();

            SimpleDraweeView mDraweeView = new SimpleDraweeView(variable.mContext);

            RoundingParams roundingParams = RoundingParams.fromCornersRadius(15f);
            // The later call replaces the radius, so corners end up rounded at 30 rather than 15.
            roundingParams.setCornersRadius(30f);

            // Set Corner Radius
            mDraweeView.getHierarchy().setRoundingParams(roundingParams);

            mDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

            mDraweeView.setOnClickListener(imageListener);
            // The tag is the list index, not the pager position, so the click handler can look up
            // the item directly.
            mDraweeView.setTag(i);
            mDraweeView.setImageURI(variable.listItem.get(i).image);

            viewList.put(position, mDraweeView);

            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();

            ItemAdImage itemAdImage = variable.listItem.get(position);
            AppUtils.handleAdClick(variable.mContext, itemAdImage.type, itemAdImage.link, itemAdImage);
        }
    };

    private void getApiInfo() {
        variable.listItem = variable.adRoundList;

        // A null list leaves the pager without an adapter and the timer unstarted; onResume then
        // returns early too.
        if (variable.listItem == null) return;

        variable.mViewPager.setAdapter(new AdapterImageView());
        variable.mViewPager.setCurrentItem(MAX / 2, false);

        handler.postDelayed(runnable, 3 * 1000);
    }

    void init(Context context, AdRoundView bannerAdImageView, List<ItemAdImage> mAdRoundList) {
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mBannerView = bannerAdImageView;

        variable.mPrefs = variable.mContext.getSharedPreferences(
                SetResolution.UserData, Context.MODE_PRIVATE);

        variable.adRoundList = mAdRoundList;

        // 背後Layout
        layout = new LayoutAdRoundView();
        // setView creates mViewPager, which initListener dereferences next, so this order is
        // required.
        layout.setView(variable);

        initListener();

        // 取得資料
        getApiInfo();
    }

    private void initListener() {
        variable.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });

        variable.mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    // A drag resets the idle count; returning false still lets the ViewPager
                    // scroll.
                    variable.intCount = 0;
                }
                return false;
            }
        });
    }

    void onResume() {
        // 沒有資料時便跳出此方法
        if (variable.listItem == null) return;

        variable.intCount = 0;
        // Removing before posting keeps repeated resumes from stacking self-reposting ticks.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    void onPause() {
        try {
            // Stops the reposting loop so no ticks run while paused.
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Ticks run each second: from 0, five ticks reach 5 and the sixth advances one page,
            // about every six seconds while idle.
            if (variable.intCount >= 5) {
                variable.intCount = 0;

                int current = variable.mViewPager.getCurrentItem();
                current++;
                // Past the last virtual page, 9999 plus one jumps back to 5000.
                if (current >= MAX) current = MAX / 2;

                variable.mViewPager.setCurrentItem(current, true);
            } else {
                variable.intCount++;
            }
            handler.postDelayed(runnable, 1000);
        }
    };
}
