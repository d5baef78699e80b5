/*
 * Loads a list of ad images from the server and shows them in an auto-advancing image pager that
 * wraps around, with a row of position dots below it. init has LayoutQbannerView create the pager,
 * attaches page and touch listeners to it, then sends the request; the dots, adapter and timer are
 * set up only when the response parses to a list. All state sits in one ClassVariable shared with
 * LayoutQbannerView, and one Handler runs the timer, which onResume restarts and onPause stops.
 */
package com.garnelio.qsmem.object.qpay.banner;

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
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.ItemAdImage;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.List;

public class InitQbannerView {
    /**
     * Virtual page count for a non-empty list; starting in its middle lets the user swipe
     * backwards as well as forwards.
     */
    private static final int MAX = 10000;
    private InitQbannerView.ClassVariable variable;
    private LayoutQbannerView layout;
    private Handler handler = new Handler();

    void init(Context context,QbannerView v){
        variable = new InitQbannerView.ClassVariable();
        variable.mContext = context;
        variable.mQbannerView = v;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        layout = new LayoutQbannerView();
        // Must run before initListener, which attaches listeners to the ViewPager that setView
        // creates.
        layout.setView(variable);

        initListener();
        httpAdQwallet();
    }

    private void httpAdQwallet(){
        HttpApiUtil httpapi = new HttpApiUtil(variable.mContext);
        ItemResultMemberId member = new ItemResultMemberId();
        member.user_access_token = variable.mPrefs.getString("member_token", "");
        member.member_id = variable.mPrefs.getString("member_id", "");
        member.device_token = variable.mPrefs.getString("registration_id", "");
        member.device_uuid = new Utils().getMacUUID(variable.mContext);
        AppUtils apputils = new AppUtils();
        // The member JSON itself is not sent; only the two strings UniqueId derives from it go to
        // the server.
        String[] trnData = apputils.UniqueId(new Gson().toJson(member));
        RequestParams params = new RequestParams();
        params.put("trnNum",trnData[0]);
        params.put("trnData",trnData[1]);
        httpapi.setOnHttpApiFinishListener(priListener);
        httpapi.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/ad/adQpay.do", params, true, false);
    }

    private HttpApiUtil.OnHttpApiFinishListener priListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String json,ApiHttpClient httpApiClient) {
            AnalyzeJson analyze = new AnalyzeJson(variable.mContext, httpApiClient);
            variable.listItem = analyze.analyzeAdQpay(json);
            // On a null result nothing more is built and no timer starts; onResume also stays idle
            // because listItem remains null.
            if (variable.listItem != null) {
                // Dots are built before the adapter is set, so pointLayout exists before any
                // page-selection callback reads it.
                layout.setPointView(variable);
                variable.mViewPager.setAdapter(new InitQbannerView.AdapterImageView());
                // Starts at page 5000 without animation; with 3 items that is 5000 % 3 = 2, the
                // third image.
                variable.mViewPager.setCurrentItem(MAX/2, false);
                handler.postDelayed(runnable, 3000);
            }
        }
    };

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs once a second and advances only on the tick after intCount reaches 5. Five
            // ticks raise it from 0 to 5, and the sixth moves one page and resets it. Pages
            // therefore change about every 6 seconds, the first about 8 seconds after loading.
            if (variable.intCount >= 5){
                variable.intCount = 0;
                int cur = variable.mViewPager.getCurrentItem() + 1;
                // Past the last virtual page it jumps back to the middle, e.g. 9999 + 1 = 10000
                // becomes 5000.
                cur = cur >= MAX ? MAX/2 : cur;
                variable.mViewPager.setCurrentItem(cur, true);
            }else{
                variable.intCount++;
            }
            handler.postDelayed(runnable, 1000);
        }
    };

    void onResume(){
        if(variable.listItem != null) {
            variable.intCount = 0;
            // Removing a pending run first keeps a second self-reposting chain from starting if
            // the timer is already active.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable,1000);
        }
    }

    void onPause(){
        try{handler.removeCallbacks(runnable);}catch(Exception e){}
    }


    class AdapterImageView extends PagerAdapter {
        /**
         * Keyed by virtual position, so destroyItem removes the view made for that position even
         * when several positions show the same image.
         */
        private SparseArray<SimpleDraweeView> viewList = new SparseArray<SimpleDraweeView>();
        @Override
        public int getCount() {
            int c=0;
            // An empty list reports 0 pages, so instantiateItem, which divides by the list size,
            // is not reached.
            if(variable.listItem.size()>0)
                c = MAX;
            return c;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
            viewList.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int index = position % variable.listItem.size();
            SimpleDraweeView mImageView =  new SimpleDraweeView(variable.mContext);
            GenericDraweeHierarchy hierarchy = mImageView.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            mImageView.setOnClickListener(imageListener);
            // The tag holds the list index that imageListener uses to find the tapped ad.
            mImageView.setTag(index);
            mImageView.setImageURI(variable.listItem.get(index).image);
            viewList.put(position, mImageView);
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int)v.getTag();
            InitQbannerView.ClassVariable var = variable;
            ItemAdImage item = var.listItem.get(position);
            AppApplication.logEvent("QPay", "QPay支付碼",
                    "QPay廣告");
            // Type "1" goes to AppUtils.gotoPage; other types open the link in ActivityWeb, and
            // with an empty link the tap only logs the event.
            if ("1".equals(item.type))
                AppUtils.gotoPage(var.mContext, item);
            else if (!"".equals(variable.listItem.get(position).link)){
                Intent intent = new Intent(var.mContext, ActivityWeb.class);
                intent.putExtra("item_url", variable.listItem.get(position).link);
                var.mContext.startActivity(intent);
            }
        }
    };

    private void initListener(){
        variable.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Uses the same modulo as the adapter to find the dot to highlight, e.g. page 5001
                // with 3 items gives dot 0.
                variable.pointLayout.getChildAt(variable.intCountPosition).setBackgroundResource(R.drawable.bg_point_gray);
                variable.intCountPosition = i % variable.listItem.size();
                variable.pointLayout.getChildAt(variable.intCountPosition).setBackgroundResource(R.drawable.bg_point_lightgreen);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        variable.mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()){
                    // Dragging resets the tick count, so auto-advance waits a full cycle after the
                    // last move; returning false leaves the touch to the ViewPager.
                    case MotionEvent.ACTION_MOVE:
                        variable.intCount = 0;
                        break;
                }
                return false;
            }
        });
    }


    /**
     * State shared with LayoutQbannerView: the views each class builds, the loaded list, ticks
     * since the last advance, and the index of the highlighted dot.
     */
    class ClassVariable{
        int intCount = 0;
        int intCountPosition = 0;
        List<ItemAdImage> listItem;
        Context mContext;
        SharedPreferences mPrefs;
        QbannerView mQbannerView;
        ViewPager mViewPager;
        LinearLayout pointLayout;
    }
}
