/*
 * Runs a looping, self-advancing carousel of DM items inside a DMView. init keeps the context,
 * host, list and preferences in a ClassVariable shared with LayoutDMView, which builds the title,
 * divider and ViewPager. Then the page and touch listeners are attached and, for a non-empty list,
 * the dots, the adapter and a one-second ticker start. The adapter reports a fixed large page
 * count and maps pages to items by modulo, while the ticker and the page listener keep the idle
 * count and the red dot in step. Taps open a PDF reader or go to AppUtils.handleAdClick.
 */
package com.garnelio.qsmem.object.dm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityPdfReader;
import com.garnelio.qsmem.domain.ItemAdDmPoint;
import com.garnelio.qsmem.domain.ItemDM;
import com.garnelio.qsmem.domain.ItemDMList;
import com.garnelio.qsmem.domain.result.ItemResultAdDmPoint;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class InitDMView {
    /**
     * State shared by reference with LayoutDMView, which creates mViewPager and pointLayout into
     * it. intCount counts one-second ticks since the last automatic advance or drag.
     * intCountPosition is the item index whose dot is red. selectDM is the item index of the last
     * tapped page, read later by the point response handler.
     */
    class ClassVariable {
        Context mContext;
        DMView  mDMView;

        SharedPreferences mPrefs;

        /**
         * dmArray holds the list passed to init; getApiInfo copies the same reference into dmList,
         * which all the other code reads.
         */
        ItemDMList dmArray;
        ItemDMList dmList;

        ViewPager mViewPager;
        LinearLayout pointLayout;

        int selectDM;

        int intCount = 0;
        int intCountPosition = 0;
    }

    private ClassVariable variable;
    private LayoutDMView layoutDMView;

    /**
     * Page count the adapter reports; starting at MAX/2 leaves 5000 pages to swipe in either
     * direction before reaching an end.
     */
    private static final int MAX = 10000;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this object, and the ticker's view changes run on that thread.
     */
    private Handler handler = new Handler();


    /**
     * Order matters: setView must run before initListener because it creates mViewPager, and
     * getApiInfo comes last so the listeners are in place when the first page is set.
     */
    void init(Context mContext, DMView mDMView, ItemDMList list) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mDMView = mDMView;
        variable.dmArray = list;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        layoutDMView = new LayoutDMView();
        layoutDMView.setView(variable);

        this.initListener();
        this.getApiInfo();
    }

    private void getApiInfo() {
        variable.dmList = variable.dmArray;
        // For a missing or empty list there are no dots, no adapter and no ticker, leaving only
        // the title and an empty pager.
        if (variable.dmList == null || variable.dmList.adDm == null || variable.dmList.adDm.size() == 0) return;

        // Dots are added before the adapter is set, so pointLayout has one child per item by the
        // time onPageSelected can run.
        layoutDMView.setPointView(variable);
        variable.mViewPager.setAdapter(new AdapterImageView());
        // Example with 3 items: page 5000 maps to item 5000 % 3 = 2.
        variable.mViewPager.setCurrentItem(MAX/2, false);
        // The first tick comes after 3 s; after that each tick reposts itself every second.
        handler.postDelayed(runnable, 3000);
    }

    /**
     * Builds the request from stored preferences and uses empty strings for a missing token,
     * member id or registration id. It serializes the request to JSON with Gson and sends the two
     * strings AppUtils.UniqueId returns as trnNum and trnData to the adDmPoint path under
     * server_domain. The reply goes to priPointListener, which reads selectDM, so selectDM must be
     * set before this call.
     */
    private void httpAdDmPoint(String dm_id) {
        HttpApiUtil httpApiUtil = new HttpApiUtil(variable.mContext);
        ItemResultAdDmPoint item = new ItemResultAdDmPoint();
        item.user_access_token = variable.mPrefs.getString("member_token", "");
        item.member_id = variable.mPrefs.getString("member_id", "");
        item.dm_id = dm_id;
        item.device_token = variable.mPrefs.getString("registration_id", "");
        item.device_uuid = new Utils().getMacUUID(variable.mContext);

        String[] trnData = new AppUtils().UniqueId(new Gson().toJson(item));
        RequestParams params = new RequestParams();
        params.put("trnNum", trnData[0]);
        params.put("trnData", trnData[1]);

        httpApiUtil.setOnHttpApiFinishListener(priPointListener);
        httpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/ad/adDmPoint.do", params, true, false);
    }

    private void initListener() {
        variable.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Greys the previously red dot, then turns the dot for the new item red; for
                // example, page 5001 with 3 items selects item 5001 % 3 = 0.
                variable.pointLayout.getChildAt(variable.intCountPosition).setBackgroundResource(R.drawable.bg_point_gray);
                variable.intCountPosition = position % variable.dmList.adDm.size();
                variable.pointLayout.getChildAt(variable.intCountPosition).setBackgroundResource(R.drawable.bg_point_red);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        variable.mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag resets the idle count, so automatic advancing waits the full period again
                // after the user stops moving; returning false lets the pager still handle the
                // touch.
                if (event.getAction()==MotionEvent.ACTION_MOVE) {
                    variable.intCount = 0;
                }
                return false;
            }
        });
    }

    void onResume() {
        // Same guard as getApiInfo. Any pending post is dropped first, so only one chain runs.
        if (variable.dmList == null || variable.dmList.adDm == null || variable.dmList.adDm.size() == 0) return;
        variable.intCount = 0;
        handler.removeCallbacks(runnable);
        // With the count reset and a 1 s delay, ticks at 1 to 5 s raise the count to 5, and the
        // next advance comes 6 s after resume.
        handler.postDelayed(runnable, 1000);
    }

    void onPause() {
        try {
            // Stopping the ticker leaves intCount as it was; onResume resets it.
            handler.removeCallbacks(runnable);
        } catch (Exception ignored) {}
    }

    private HttpApiUtil.OnHttpApiFinishListener priPointListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient httpClient) {
            // Uses the item at selectDM, the index from the last tap. When the parsed result is
            // null or its point is 0, a PDF item opens straight away. Otherwise the alert text is
            // formatted from the response's start, end and point, and the PDF opens only after OK.
            // Both paths pass the file URL as the "pdf_url" extra.
            ItemAdDmPoint itemAdDmPoint = new AnalyzeJson(variable.mContext, httpClient).analyzeJsonObject(result, ItemAdDmPoint.class);
            final ItemDM itemAd = variable.dmList.adDm.get(variable.selectDM);

            if (itemAdDmPoint == null || itemAdDmPoint.point == 0) {
                // Only files whose name contains ".pdf" open the reader; any other file gets no
                // action here.
                if (itemAd.file.contains(".pdf")) {
                    Intent intent = new Intent(variable.mContext, ActivityPdfReader.class);
                    intent.putExtra("pdf_url", variable.dmList.adDm.get(variable.selectDM).file);
                    variable.mContext.startActivity(intent);
                }
                return;
            }

            String format = variable.mContext.getString(R.string.alert_dm_point);
            new AlertDialog().showAlartDialog(
                    variable.mContext,
                    variable.mContext.getString(R.string.alert_button_ok),
                    new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();

                            if (itemAd.file.contains(".pdf")) {
                                Intent intent = new Intent(variable.mContext, ActivityPdfReader.class);
                                intent.putExtra("pdf_url", variable.dmList.adDm.get(variable.selectDM).file);
                                variable.mContext.startActivity(intent);
                            }
                        }
                    },
                    null, null, variable.mContext.getString(R.string.alert_title_system),
                    String.format(format, itemAdDmPoint.start, itemAdDmPoint.end, itemAdDmPoint.point)
            );
        }
    };

    class AdapterImageView extends PagerAdapter {
        /**
         * Keyed by pager position, not item index, so several live pages can show the same item,
         * and destroyItem removes exactly the view stored for that position.
         */
        private SparseArray<View> viewList = new SparseArray<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
            viewList.remove(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Maps the virtual page to a real item; for example, page 5003 with 3 items shows item
            // 2.
            final int index = position % variable.dmList.adDm.size();

            View v = View.inflate(variable.mContext, R.layout.view_dm_item, null);
            SimpleDraweeView ivData = v.findViewById(R.id.view_dm_item_image);
            TextView tvName = v.findViewById(R.id.view_dm_item_name);
            TextView tvDescription = v.findViewById(R.id.view_dm_item_description);

            ivData.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            // The height in pixels is the stored RateX times 400, so RateX 1.5 gives 600 px; with
            // no stored RateX it falls back to 0.
            ivData.getLayoutParams().height = (int)(variable.mPrefs.getFloat(SetResolution.RateX,0)*400);

            v.setOnClickListener(imageListener);
            // Stores the item index, not the page position, so the click listener can index adDm
            // directly.
            v.setTag(index);

            ivData.setImageURI(variable.dmList.adDm.get(index).image);
            tvName.setText(variable.dmList.adDm.get(index).name);
            tvDescription.setText(variable.dmList.adDm.get(index).description);

            viewList.put(position, v);
            container.addView(viewList.get(position));

            return viewList.get(position);
        }

        @Override
        public int getCount() {
            // Any non-empty list reports MAX pages whatever its size, which is what lets swiping
            // wrap around the items.
            if (variable.dmList.adDm.size() == 0) {
                return 0;
            } else {
                return MAX;
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppApplication.sandView("首頁_線上DM");
            AppApplication.logEvent("首頁", "首頁", "首頁_線上DM");

            // Reads the index stored by instantiateItem and keeps it in selectDM for the point
            // response handler.
            variable.selectDM = (int) v.getTag();
            final ItemDM itemAd = variable.dmList.adDm.get(variable.selectDM);

            // For type "0" the reader opens with the whole item as the "item_data" extra when the
            // file contains ".pdf"; every other type goes to AppUtils.handleAdClick with the
            // item's type and link.
            if ("0".equals(itemAd.type)) {
                if (itemAd.file.contains(".pdf")) {
                    Intent intent = new Intent(variable.mContext, ActivityPdfReader.class);
                    intent.putExtra("item_data", variable.dmList.adDm.get(variable.selectDM));
                    variable.mContext.startActivity(intent);
                }
            } else {
                AppUtils.handleAdClick(variable.mContext, itemAd.type, itemAd.link, itemAd);
            }
        }
    };

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Advances only once five ticks have passed since the last advance or drag. Traced
            // from getApiInfo: ticks at 3, 4, 5, 6 and 7 s raise the count to 5, the tick at 8 s
            // advances, and each later advance comes 6 s after the one before.
            if (variable.intCount >= 5) {
                variable.intCount = 0;

                int c = variable.mViewPager.getCurrentItem();

                c+=1;
                // Past the last page the pager goes back to the middle page MAX/2, so the index
                // stays inside getCount.
                if (c>=MAX) {
                    c = MAX/2;
                }
                variable.mViewPager.setCurrentItem(c, true);
            } else {
                variable.intCount++;
            }

            // Reposts itself every second in both branches; only removeCallbacks in onPause or
            // onResume stops or restarts the chain.
            handler.postDelayed(runnable, 1000);
        }
    };
}
