/*
 * Builds and runs a paged ad carousel inside an AdPurchaseView. init stores the context,
 * container, preferences and item list in a shared ClassVariable. LayoutAdPurchaseView then
 * creates the title, divider and pager into that object. After that, init disables swiping,
 * attaches listeners and installs the adapter. The adapter shows the list as 10000 virtual pages,
 * two per screen, maps each page back to an item by modulo and starts in the middle. Tapping an
 * image opens a YouTube or a web activity depending on the item; tapping the caption opens the web
 * activity.
 */
package com.garnelio.qsmem.object.adPurchase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.garnelio.qsmem.activity.ActivityYoutube;
import com.garnelio.qsmem.domain.ItemAdPurchase;

import java.util.List;

public class InitAdPurchaseView {
    private LayoutAdPurchaseView layoutAdPurchaseView;
    private Handler handler = new Handler();
    /**
     * Number of virtual pages. Starting at MAX / 2 = 5000 leaves 5000 pages on either side.
     */
    private static final int MAX = 10000;
    private ClassVariable variable;

    /**
     * State shared by this class, its adapter and LayoutAdPurchaseView. mViewPager is only filled
     * in by LayoutAdPurchaseView.setView, so it can't be used before that call.
     */
    class ClassVariable {
        Context mContext;
        SharedPreferences mPrefs;
        AdPurchaseView mBannerView;
        LinearLayout pointLayout;
        CustomViewPager mViewPager;
        int intCount = 0;
        int intCountPosition = 0;
        List<ItemAdPurchase> listItem;
        List<ItemAdPurchase> ItemAdPurchaseList;
    }

    private void getApiInfo() {
        variable.listItem = variable.ItemAdPurchaseList;

        // A null list skips the adapter, and the pager stays empty.
        if (variable.listItem != null) {
            variable.mViewPager.setAdapter(new AdapterImageView());
            // false jumps straight to the page without animation. With 3 items, page 5000 shows
            // item 5000 % 3 = 2.
            variable.mViewPager.setCurrentItem(MAX / 2, false);
        }

    }

    class AdapterImageView extends PagerAdapter {

        private SparseArray<View> viewList = new SparseArray<View>();

        public AdapterImageView() {
        }

        @Override
        public int getCount() {
            // An empty list gives 0 pages, so instantiateItem is never asked to take a modulo by
            // zero.
            return variable.listItem.isEmpty() ? 0 : MAX;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // viewList is keyed by virtual page position, not by item index, so this removes the
            // exact view created for that page.
            container.removeView((View) viewList.get(position));
            viewList.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps a virtual page to an item. With 4 items, page 5001 shows item 1.
            final int intPosition = position % variable.listItem.size();

            View view = ((LayoutInflater) variable.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_ad_purchase, container, false);

            SimpleDraweeView img = view.findViewById(R.id.img_purchase);
            img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

            img.setImageURI(variable.listItem.get(intPosition).image);
            // The tag holds the item index, which the click listeners use to find the item.
            img.setTag(intPosition);
            img.setOnClickListener(imageListener);

            TextView txtView=view.findViewById(R.id.txt_purchase);
            String strText=variable.listItem.get(intPosition).content;
            // Captions longer than 15 characters are cut to their first 15 plus "...". A
            // 20-character caption becomes 18 characters.
            if(strText.length()>15)
            {
                txtView.setText(strText.substring(0,15)+"...");
            }
            else
            {
                txtView.setText(strText);
            }
            txtView.setTag(intPosition);
            txtView.setOnClickListener(textListener);

            ImageView video = view.findViewById(R.id.video_play);
            // The play icon is shown only for YouTube items.
            video.setVisibility(variable.listItem.get(intPosition).is_youtube ? View.VISIBLE : View.GONE);

            viewList.put(position, view);
            container.addView(viewList.get(position));

            return viewList.get(position);
        }


        @Override
        public float getPageWidth(int position) {
            // Each page takes half the pager's width, so two items sit side by side.
            return 1f / 2;
        }

    }

    /**
     * Order matters here. mPrefs must be set before setView, which reads screen_width from it.
     * setView must run before the pager is used, because it creates mViewPager. getApiInfo runs
     * last so the adapter goes onto the fully prepared pager.
     */
    void init(Context mContext, AdPurchaseView mBannerView, List<ItemAdPurchase> list) {
        variable = new ClassVariable();

        variable.mContext = mContext;
        variable.mBannerView = mBannerView;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        variable.ItemAdPurchaseList=list;

        layoutAdPurchaseView = new LayoutAdPurchaseView();
        layoutAdPurchaseView.setView(variable);

        // Users can't swipe, so pages change only through code. The touch listener below still
        // receives events.
        variable.mViewPager.setPageScrollEnabled(false);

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
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // The OnTouchListener runs before the pager's own onTouchEvent, so drags still reset
        // intCount. Returning false lets the event carry on to the pager.
        variable.mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int MotionEventAction = event.getAction();
                if (MotionEventAction == MotionEvent.ACTION_MOVE) {
                    variable.intCount = 0;
                }
                return false;
            }
        });
    }

    void onResume() {
        // intCount is reset only once getApiInfo has set a list.
        if(variable.listItem!=null)
        {
            variable.intCount = 0;
        }
    }

    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Logs the same view name and event as a caption tap does.
            AppApplication.sandView("首頁_直播購物");
            AppApplication.logEvent("首頁","首頁","首頁_直播購物");

            // The tag is the item index set in instantiateItem, unboxed from Integer.
            int i = (int) view.getTag();

            Intent intent;

            ItemAdPurchase itemAdPurchase=variable.listItem.get(i);

            // YouTube items open ActivityYoutube with the video id under "item_id". All other
            // items open ActivityWeb with the url under "item_url".
            if(itemAdPurchase.is_youtube)
            {
                intent =new Intent(variable.mContext,ActivityYoutube.class);
                intent.putExtra("item_id",itemAdPurchase.youtube_id);
            }else{
                intent =new Intent(variable.mContext, ActivityWeb.class);
                intent.putExtra("item_url",itemAdPurchase.url);
            }

            variable.mContext.startActivity(intent);
        }
    };

    private View.OnClickListener textListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppApplication.sandView("首頁_直播購物");
            AppApplication.logEvent("首頁","首頁","首頁_直播購物");

            int i = (int) view.getTag();

            ItemAdPurchase itemAdPurchase=variable.listItem.get(i);

            // Caption taps always go to the web URL, even for YouTube items.
            Intent intent =new Intent(variable.mContext, ActivityWeb.class);
            intent.putExtra("item_url",itemAdPurchase.url);

            variable.mContext.startActivity(intent);
        }
    };
}
