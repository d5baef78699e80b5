/*
 * Drives an auto-scrolling image banner. init builds the pager through LayoutBannerView, attaches
 * listeners and requests the banner list with the member's stored tokens. When the response parses
 * to a list, the dot row and a near-endless adapter are installed and a one-second timer starts,
 * which advances the pager after several idle ticks. State shared with LayoutBannerView lives in
 * one ClassVariable, and BannerView's onPause and onResume stop and restart the timer.
 */
package com.garnelio.qsmem.object.fun.banner;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFunDetail;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.ItemFunBannerList;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.List;

public class InitBannerView
{
    /**
     * Page count the adapter reports for a non-empty list; paging starts at MAX / 2 so the user
     * can swipe both ways, and each position maps to a banner by position % size.
     */
    private static final int MAX = 10000;

    private ClassVariable variable;

    private LayoutBannerView    layout;
    private Handler             handler = new Handler();
    /**
     * Set by onPause and cleared by onResume; checked when the banner list arrives so a late
     * response does not start the timer while the screen is paused.
     */
    private boolean             paused = false;

    void init(Context mContext, BannerView mBannerView)
    {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mBannerView = mBannerView;
        variable.mPrefs = variable.mContext.getSharedPreferences(
                SetResolution.UserData, mContext.MODE_PRIVATE);

        // The pager must exist before initListener attaches to it, so the layout is built first
        // and the request is sent last.
        layout = new LayoutBannerView();
        layout.setView(variable);
        initListener();

        httpFunBannerList();
    }

    private void httpFunBannerList()
    {
        HttpApiUtil httpFunBannerList = new HttpApiUtil(variable.mContext);

        ItemResultMemberId itemR = new ItemResultMemberId();
        // Missing preferences fall back to empty strings, so the request is still sent when no
        // token or id is stored.
        itemR.user_access_token = variable.mPrefs.getString("member_token",
                "");

        itemR.member_id = variable.mPrefs.getString("member_id", "");
        itemR.device_token = variable.mPrefs.getString(
                "registration_id", "");
        itemR.device_uuid = new Utils().getMacUUID(variable.mContext);

        AppUtils appUtils = new AppUtils();
        Gson gson = new Gson();
        String jsonData = gson.toJson(itemR);

        // 資料編碼
        String[] contentData = appUtils.UniqueId(jsonData);

        // json string
        RequestParams httpItems = new RequestParams();
        // UniqueId turns the JSON into two strings, which are sent as trnNum and trnData.
        httpItems.put("trnNum", contentData[0]);
        httpItems.put("trnData", contentData[1]);

        httpFunBannerList.setOnHttpApiFinishListener(bannerListener);
        httpFunBannerList.httpRequestParams(
                variable.mContext.getString(R.string.server_domain)
                        + "api/banner/list.do", httpItems, true, false);
    }

    private HttpApiUtil.OnHttpApiFinishListener bannerListener = new HttpApiUtil.OnHttpApiFinishListener()
    {

        @Override
        public void onFinish(String response, ApiHttpClient client)
        {
            AnalyzeJson analyzeJson = new AnalyzeJson(variable.mContext, client);
            variable.listItem = analyzeJson
                    .analyzeFunBannerList(response);

            // A null result leaves only the empty pager: no dots, no adapter and no timer, and
            // onResume also skips the timer while listItem is null.
            if (variable.listItem != null)
            {
                layout.setPointView(variable);

                variable.mViewPager.setAdapter(new AdapterImageView());
                // Jumping without animation to the middle leaves room to swipe back; with 3
                // banners, page 5000 shows banner 5000 % 3 = 2.
                variable.mViewPager.setCurrentItem(MAX / 2, false);

                if (!paused)
                {
                    // The first tick comes after 3 s, and the runnable then reposts itself every
                    // second.
                    handler.postDelayed(runnable, 3000);
                }
            }
        }
    };

    class AdapterImageView extends PagerAdapter
    {
        private SparseArray<SimpleDraweeView> viewList = new SparseArray<SimpleDraweeView>();

        @Override
        public int getCount()
        {
            // An empty list yields no pages, which also keeps instantiateItem from taking a modulo
            // by zero.
            if (variable.listItem.size() == 0)
            {
                return 0;
            } else
            {
                return MAX;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Views are tracked by pager position, not banner index, because with few banners
            // several positions can show the same banner at once.
            container.removeView(viewList.get(position));
            viewList.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            int index = position % variable.listItem.size();

            final SimpleDraweeView adImage = new SimpleDraweeView(variable.mContext);
            adImage.setOnClickListener(imageListener);
            adImage.setTag(index);

            adImage.setImageURI(variable.listItem.get(index).images);

            viewList.put(position, adImage);
            container.addView(viewList.get(position));

            return viewList.get(position);
        }
    }

    private void initListener()
    {
        variable.mViewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                {

                    @Override
                    public void onPageSelected(int position)
                    {
                        // The stored index turns the old dot gray before it is replaced, and the
                        // new index wraps with % as in the adapter, so the dot for the new page
                        // turns blue.
                        variable.pointLayout.getChildAt(variable.intCountPosition)
                                .setBackgroundResource(R.drawable.bg_point_gray);

                        variable.intCountPosition = position
                                % variable.listItem.size();
                        variable.pointLayout.getChildAt(variable.intCountPosition)
                                .setBackgroundResource(R.drawable.bg_point_blue);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels)
                    {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state)
                    {
                    }
                });

        variable.mViewPager.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Dragging resets the idle counter, so the auto-advance waits a full count after
                // the user stops swiping; returning false lets the pager still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    variable.intCount = 0;
                }
                return false;
            }
        });
    }

    private Runnable runnable = new Runnable()
    {

        @Override
        public void run()
        {
            // The counter rises once per tick and the page advances on the tick that finds it at
            // 5: from 0, ticks 1 to 5 only count and tick 6 advances, so about six seconds
            // separate automatic moves.
            if (variable.intCount >= 5)
            {
                variable.intCount = 0;

                int currentPosition = variable.mViewPager.getCurrentItem();

                // Reaching the end of the MAX pages jumps back to the middle instead of wrapping
                // to 0.
                if (++currentPosition >= MAX)
                {
                    currentPosition = MAX / 2;
                }

                variable.mViewPager.setCurrentItem(currentPosition, true);
            } else
            {
                variable.intCount++;
            }

            handler.postDelayed(this, 1000);
        }
    };

    private View.OnClickListener imageListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            AppApplication.sandView("食裝趣遊_Banner");
            AppApplication.logEvent("點數兌換", "食裝趣遊", "食裝趣遊_Banner");

            int num = (int) v.getTag();

            ItemFunBannerList banner = variable.listItem.get(num);
            // Type "0" opens the link in ActivityWeb and type "1" opens the product in
            // ActivityFunDetail; any other type only logs the click.
            if ("0".equals(banner.type))
            {
                Intent intent = new Intent(variable.mContext, ActivityWeb.class);
                intent.putExtra("item_url", banner.link);
                variable.mContext.startActivity(intent);
            }

            if ("1".equals(banner.type))
            {
                Intent intent = new Intent(variable.mContext, ActivityFunDetail.class);
                intent.putExtra("item_id", banner.product_id);
                intent.putExtra("coupon_voucher", banner.coupon_voucher);
                variable.mContext.startActivity(intent);
            }
        }
    };

    void onResume()
    {
        paused = false;
        if (variable.listItem != null)
        {
            variable.intCount = 0;
            // Removing before posting keeps a second copy of the runnable from running if onResume
            // is called twice, and resetting the counter puts the next advance a full count away.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
        }
    }

    void onPause()
    {
        paused = true;
        try
        {
            handler.removeCallbacks(runnable);
        } catch (Exception e)
        {
        }
    }

    /**
     * Mutable state shared by InitBannerView and LayoutBannerView: the layout class creates
     * mViewPager and pointLayout, and this class reads them together with the list. intCount
     * counts idle ticks and intCountPosition is the banner index whose dot is blue.
     */
    class ClassVariable
    {
        Context             mContext;
        BannerView          mBannerView;
        SharedPreferences   mPrefs;

        List<ItemFunBannerList> listItem;

        LinearLayout        pointLayout;                            //廣告點
        ViewPager           mViewPager;
        int                 intCount = 0;
        int                 intCountPosition = 0;
    }
}
