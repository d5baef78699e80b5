/*
 * Builds and runs a looping product carousel inside an AdQOnlineView. init stores shared state in
 * a ClassVariable, has LayoutAdQOnlineView add the title, divider and ViewPager, attaches the
 * touch listener, then sets the adapter and starts a one-second timer. The adapter maps a large
 * virtual page range onto the list by remainder, and tapping a card logs the event and opens
 * ActivityWeb on that item's sale page.
 */
package com.garnelio.qsmem.object.adQOnline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.ItemAdQOnline;

import java.text.NumberFormat;
import java.util.List;

public class InitAdQOnlineView {
    /**
     * Virtual page count; positions are wrapped onto the list with a remainder so the pager can
     * scroll far in either direction from the middle.
     */
    private static final int MAX = 10000;

    private ClassVariable variable;
    private LayoutAdQOnlineView layout;
    private Handler handler = new Handler();

    /**
     * State shared with LayoutAdQOnlineView, which fills mViewPager, and with the adapter,
     * listeners and timer here.
     */
    class ClassVariable {
        Context mContext;
        AdQOnlineView mBannerView;
        SharedPreferences mPrefs;
        List<ItemAdQOnline> itemAdQOnlineList;
        List<ItemAdQOnline> listItem;
        ViewPager mViewPager;
        int intCount=0,intCountPosition=0;
        LinearLayout pointLayout;
    }

    class AdapterImageView extends PagerAdapter{
        private SparseArray<View> viewList = new SparseArray<>();

        @Override
        public int getCount(){
            // An empty list yields no pages, which also keeps instantiateItem from dividing by a
            // zero size.
            if(variable.listItem.size()==0) { return 0; }

            return MAX;
        }

        @Override
        public boolean isViewFromObject(View view, Object object){
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are keyed by pager position, not list index, since several positions can show
            // the same item.
            container.removeView(viewList.get(position));
            viewList.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Example: with 3 items the start position 5000 maps to index 2, and 5001 and 5002 to
            // 0 and 1.
            int i = position % variable.listItem.size();

            LayoutInflater infalter = (LayoutInflater) variable.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = infalter.inflate(R.layout.item_ad_qonline, container, false);

            // Tags the card with its list index, which the click listener reads back to pick the
            // item.
            v.setTag(i);

            v.setOnClickListener(imageListener);

            View view = v.findViewById(R.id.img_qonline);
            SimpleDraweeView mDraweeView = (SimpleDraweeView) view;
            mDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            mDraweeView.setImageURI(variable.listItem.get(i).picUrl);

            // Formats with the device locale's grouping, so 1200 may show as 1,200.
            NumberFormat nf = NumberFormat.getNumberInstance();

            TextView textTitle = (TextView) v.findViewById(R.id.txt_qonline);
            textTitle.setText(variable.listItem.get(i).title);

            TextView textSuggestPrice = (TextView) v.findViewById(R.id.txt_suggest_price);
            textSuggestPrice.setText("NT$" + nf.format(variable.listItem.get(i).suggestPrice));
            textSuggestPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            textSuggestPrice.invalidate();

            TextView textPrice = (TextView) v.findViewById(R.id.txt_price);
            textPrice.setText("NT$" + nf.format(variable.listItem.get(i).price));

            viewList.put(position, v);

            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes a third of the pager width, so three cards are visible at once.
            return (float) 1/3;
        }
    }

    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AppApplication.sandView("首頁_線上購物");

            AppApplication.logEvent("首頁", "首頁", "首頁_線上購物");

            int position = (int) v.getTag();

            Intent goWeb = new Intent(variable.mContext, ActivityWeb.class);
            goWeb.putExtra("item_url", "https://shop.example/SalePage/Index/" + variable.listItem.get(position).salePageId);
            variable.mContext.startActivity(goWeb);
        }
    };

    private void getApiInfo() {
        variable.listItem = variable.itemAdQOnlineList;

        // With a null list no adapter is set and the timer never starts; onResume checks the same
        // field to stay idle.
        if(variable.listItem == null) { return; }

        variable.mViewPager.setAdapter(new AdapterImageView());
        // Starting in the middle leaves about 5000 pages to either side before reaching an end.
        variable.mViewPager.setCurrentItem(MAX / 2, false);

        handler.postDelayed(runnable, 3 * 1000);
    }

    void init(Context context, AdQOnlineView banneradImageView, List<ItemAdQOnline> itemAdQOnlineList) {
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mBannerView = banneradImageView;

        variable.mPrefs = variable.mContext.getSharedPreferences(
                SetResolution.UserData, Context.MODE_PRIVATE);

        variable.itemAdQOnlineList = itemAdQOnlineList;

        // 背後Layout
        layout = new LayoutAdQOnlineView();
        // Must run before initListener, because setView is what creates mViewPager.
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
                    // Dragging resets the idle count, so auto-advance waits for a full pause after
                    // the user scrolls.
                    variable.intCount = 0;
                }
                return false;
            }
        });
    }

    void onResume() {
        // 沒有資料時便跳出此方法
        if(variable.listItem == null) { return; }

        variable.intCount = 0;
        // Removing first keeps repeated resumes from stacking several self-reposting ticks.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    void onPause() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Ticks run each second: from a count of 0, five ticks raise it to 5 and the sixth
            // advances, so idle paging happens about every six seconds.
            if (variable.intCount >= 5) {
                variable.intCount = 0;

                int current = variable.mViewPager.getCurrentItem();
                current++;
                // Past the last virtual page the pager jumps back to the middle; 9999 plus one
                // becomes 5000.
                if (current >= MAX) current = MAX / 2;

                variable.mViewPager.setCurrentItem(current, true);
            } else {
                variable.intCount++;
            }
            handler.postDelayed(runnable, 1000);
        }
    };
}
