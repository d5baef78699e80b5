/*
 * Runs an auto-rotating ad banner. init builds the ViewPager, attaches listeners and requests the
 * ad list from the server. When the response arrives, indicator dots are added and an adapter is
 * set with 10000 virtual pages starting at 5000, and a self-reposting Runnable advances one page
 * after about six idle seconds. Tapping an image opens an in-app page or a web page, and dragging
 * resets the idle count. onResume and onPause restart and stop the ticker, and all shared state
 * lives in ClassVariable.
 */
package com.garnelio.qsmem.object.qwallet.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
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
	
	private ClassVariable variable;
	private LayoutQbannerView layout;

	/**
	 * Created on the constructing thread, so the ticker runs on that thread's looper.
	 */
	private Handler       handler = new Handler();
	/**
	 * Virtual page count that makes paging look endless; the real ad index is position %
	 * listItem.size().
	 */
	private static final int  MAX = 10000;
	
	void init(Context context, QbannerView view) {
		variable = new ClassVariable();
		variable.mContext = context;
		variable.mQbannerView = view;
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Activity.MODE_PRIVATE);

		layout = new LayoutQbannerView();
	    layout.setView(variable);
		
	    initListener();
	    // Sent after the views and listeners exist; the response sets listItem, which the adapter
	    // and listeners read.
	    httpAdQwallet();
	}

	private void httpAdQwallet() {
		final HttpApiUtil   mHttpApi = new HttpApiUtil(variable.mContext);
		
		ItemResultMemberId mItem = new ItemResultMemberId();
		mItem.user_access_token = variable .mPrefs.getString("member_token", "");
		mItem.member_id =variable .mPrefs.getString("member_id", "");
		mItem.device_token = variable.mPrefs.getString("registration_id", "");
		mItem.device_uuid = new Utils().getMacUUID(variable.mContext);
		
		
		AppUtils   mUtils = new AppUtils();
		
		String trnNum = "";
		String trnData = "";
		
		Gson gsonObj = new Gson();
		String mItemString = gsonObj.toJson(mItem);
		// Index 0 and index 1 of UniqueId's result become the trnNum and trnData form fields.
		String[] strings = mUtils.UniqueId(mItemString);
		trnNum = strings[0];
		trnData = strings[1];
		
		RequestParams mParams = new com.project.util.http.RequestParams();
		mParams.put("trnNum", trnNum);
		mParams.put("trnData", trnData);
		
		mHttpApi.setOnHttpApiFinishListener(priListener);
		// The response is delivered to priListener.
		mHttpApi.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/ad/adQwallet.do", mParams, true, false);
	}

	

	
	
	
	private void initListener() {
		variable.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageSelected(int position) {
				variable.pointLayout.getChildAt(variable.intCountPosition).setBackgroundResource(R.drawable.bg_point_gray);
				variable.intCountPosition = position % variable.listItem.size();
				variable.pointLayout.getChildAt(variable.intCountPosition).setBackgroundResource(R.drawable.bg_point_lightgreen);
			}
		});
		
		
		variable.mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A drag counts as activity: zeroing intCount pushes auto-advance back by a full
				// idle cycle. Returning false lets the ViewPager still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					variable.intCount = 0;
				}
				return false;
			}
		});
		
	 
	}
	

	class ClassVariable {
		Context                     mContext;
		SharedPreferences           mPrefs;

		QbannerView                 mQbannerView;
		ViewPager                   mViewPager;
		
		/**
		 * Stays null until a response is parsed.
		 */
		List<ItemAdImage>         listItem;
		
		LinearLayout                pointLayout;
		/**
		 * intCount counts one-second idle ticks; intCountPosition is the index of the highlighted
		 * dot.
		 */
		int                         intCount = 0;
		int                         intCountPosition = 0;
		
	}
	
	class AdapterImageView extends PagerAdapter {

		private SparseArray<SimpleDraweeView> viewList = new SparseArray<SimpleDraweeView>();
		
		@Override
		public int getCount() {
			// An empty list gives zero pages; otherwise MAX pages are reported, however many ads
			// there are.
			if (variable.listItem.size() == 0) {
				return 0;
			} else {
				return MAX;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// viewList is keyed by adapter position, not by ad index.
			container.removeView(viewList.get(position));
			viewList.remove(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Real ad index; with 3 ads, page 5000 gives 5000 % 3 = 2. It is stored as the view's
			// tag for the click listener.
			final int star = position % variable.listItem.size();

			SimpleDraweeView mImageView = new SimpleDraweeView(variable.mContext);
			
			mImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

			mImageView.setOnClickListener(imageListener);
			mImageView.setTag(star);
			
			mImageView.setImageURI(variable.listItem.get(star).image);

			viewList.put(position, mImageView);
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

	}
	
	
	private OnClickListener imageListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int star = (int) v.getTag();
			
			ItemAdImage mItem = variable.listItem.get(star);
			AppApplication.logEvent("QPay", "QWallet支付碼", "QWallet廣告");
			// Type "1" is routed through AppUtils.gotoPage; any other type opens ActivityWeb only
			// when link is not the empty string.
			if ("1".equals(mItem.type)) {
				AppUtils.gotoPage(variable.mContext, mItem);
			} else {
				if (!"".equals(variable.listItem.get(star).link)) {
					Intent intent = new Intent(variable.mContext, ActivityWeb.class);
					intent.putExtra("item_url", variable.listItem.get(star).link);
					variable.mContext.startActivity(intent);
				}
			}
		}
	};
	
	
	// QWallet 廣告
	private HttpApiUtil.OnHttpApiFinishListener priListener = new HttpApiUtil.OnHttpApiFinishListener() {
		@Override
		public void onFinish(String responseString, ApiHttpClient mApiClient) {
			AnalyzeJson mResult = new AnalyzeJson(variable.mContext, mApiClient);
			variable.listItem = mResult.analyzeAdQwallet(responseString);

			// A null parse result sets up nothing and starts no ticker.
			if (variable.listItem != null) {
				layout.setPointView(variable);
				variable.mViewPager.setAdapter(new AdapterImageView());
				// Starting mid-range leaves about 5000 pages to swipe in either direction.
				variable.mViewPager.setCurrentItem(5000, false);
				// First tick after 3 s, then the Runnable reposts itself every second.
				handler.postDelayed(runnable, 3000);
			}

		}
	};
	
	// 輪詢
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Advances on the tick after five increments: starting from 0, ticks at 3–7 s raise
			// intCount to 5, and the 8 s tick moves the page, then the cycle repeats every 6 s.
			if (variable.intCount >= 5) {
				variable.intCount = 0;
				int i = variable.mViewPager.getCurrentItem() + 1;
				// Near the end of the virtual range, it wraps back to the middle page.
				if (i >= MAX) {
					i = 5000;
				}
				variable.mViewPager.setCurrentItem(i, true);
			} else {
				variable.intCount++;
			}

			// Reposting keeps the ticker alive until removeCallbacks is called.
			handler.postDelayed(runnable, 1000);
		}
	};
	
	
	/**
	 * Acts only once ads are loaded. Removing first keeps just one copy of the Runnable queued.
	 */
	void onResume() {
		if (variable.listItem != null) {
			variable.intCount = 0;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 1000);
		}
	}

	void onPause() {
		try {
			handler.removeCallbacks(runnable);
		} catch (Exception e) {
		}
	}
	
}
