/*
 * Drives a collapsing header. init builds a shared HideOnScrollVariable, has
 * LayoutHideOnScrollView create the ScrollView and content column, then listens for scroll
 * changes. On each scroll, bannerHeight steps 5 pixels toward baseBannerHeight minus the scroll
 * offset, stopping its shrink near half the base, and the listener receives the height as a
 * percentage of the base. Back at the top, a posted runnable regrows the header, and goTop
 * restores full height and scrolls up after the next layout.
 */
package com.garnelio.qsmem.object.scrollview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.project.util.resolution.SetResolution;

public class InitHideOnScrollView {


	private HideOnScrollVariable variable;
	private LayoutHideOnScrollView layout;


	/**
	 * Created on the thread that builds the view, so offsetRunnable runs on that thread's Looper,
	 * the same one the scroll callbacks use.
	 */
	private Handler handler = new Handler();

	
	public interface OnScrollingListener {
		void onScrolling(int percent);
	}

	private OnScrollingListener listener;

	void init(Context mContext, HideOnScrollView mHideOnScrollView) {
		variable = new HideOnScrollVariable();
		variable.mContext = mContext;
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
		variable.mHideOnScrollView = mHideOnScrollView;

		layout = new LayoutHideOnScrollView();
		layout.setView(variable);

		initListener();
	}

	//取得滑動進度
	void setOnScrollingListener(OnScrollingListener listener) {
		this.listener = listener;
	}



	//設定頂端圖片高度
	void setBaseBannerHeight(int baseBannerHeight) {
		// Removes everything in the column, including any earlier header and content, so content
		// must be added after this call; setHeaderImage then puts a new header first in the
		// column.
		variable.contentLayout.removeAllViews();
		variable.baseBannerHeight = baseBannerHeight;
		layout.setHeaderImage(variable);
	}

	//設定頂端View
	void setBannerView(View view, RelativeLayout.LayoutParams rllp) {
		// headerLayout exists only after setBaseBannerHeight, so banner views passed in before
		// that are dropped.
		if (variable.headerLayout == null) return;
		if (rllp == null) variable.headerLayout.addView(view);
		if (rllp != null) variable.headerLayout.addView(view, rllp);
	}

	//設定頂部圖片
	void setBannerImageResource(int resId) {
		variable.headerImage.setImageResource(resId);
		variable.headerImage.setVisibility(View.VISIBLE);
	}

	//設定中間內容
	void setContentView(View view) {
		variable.contentLayout.addView(view);
	}

	//更新高度
	void onUpdateHeight() {
		variable.headerLayout.requestLayout();
		variable.contentLayout.requestLayout();
	}



	// 監聽ScrollView位置
	private void initListener() {
		variable.mScrollView.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						// 縮放距離
						if (variable.baseBannerHeight == 0) return;
						int different = variable.baseBannerHeight - variable.mScrollView.getScrollY();

						// The first event only records the target height. Later events act only
						// when the header is 10 or more pixels from the target. For example, with
						// base 400 and scrollY 100 the target is 300 and the current height is
						// 400, so each event shrinks the header by 5 while it is still at least
						// 200.
						if (variable.bannerHeight == 0) {
							variable.bannerHeight = different;
						} else if (Math.abs(variable.bannerHeight - different) >= 10) {
							if (variable.bannerHeight - different > 0
									&& variable.bannerHeight >= variable.baseBannerHeight - (variable.baseBannerHeight * 0.5)) {
								variable.bannerHeight = variable.bannerHeight - 5;
							}
							if (variable.bannerHeight - different < 0
									&& variable.bannerHeight <= variable.baseBannerHeight) {
								variable.bannerHeight = variable.bannerHeight + 5;
							}

							// At the very top the header grows back gradually through
							// offsetRunnable. Anywhere else, any pending regrowth is cancelled and
							// the stepped height is applied at once.
							if (variable.mScrollView.getScrollY() == 0
									&& variable.bannerHeight != variable.baseBannerHeight) {

								handler.post(offsetRunnable);
							}
							else {
								handler.removeCallbacks(offsetRunnable);
								variable.headerLayout.getLayoutParams().height = variable.bannerHeight;
								variable.contentLayout.requestLayout();
							}

							if (listener != null) {
								// For example, a height of 300 out of 400 reports 75.
								float scrollStep = ((float) variable.bannerHeight / variable.baseBannerHeight) * 100;
								listener.onScrolling((int) scrollStep);
							}
						}

					}
				});
	}

	private Runnable offsetRunnable = new Runnable() {
		@Override
		public void run() {
			// Each run adds one pixel, applies it and reposts itself after 10 ms; once
			// bannerHeight reaches the base, the next run does nothing and the chain ends.
			if (variable.bannerHeight < variable.baseBannerHeight) {
				if (variable.bannerHeight + 1 > variable.baseBannerHeight) {
					variable.bannerHeight = variable.baseBannerHeight;
				}
				else {
					variable.bannerHeight = variable.bannerHeight + 1;
					handler.postDelayed(offsetRunnable, 10);
				}

				variable.headerLayout.getLayoutParams().height = variable.bannerHeight;
				variable.contentLayout.requestLayout();
			}
		}
	};

	void goTop() {
		variable.topFlag = true;
		variable.bannerHeight = variable.baseBannerHeight;
		variable.headerLayout.getLayoutParams().height = variable.baseBannerHeight;
		variable.contentLayout.requestLayout();

		// This one-shot listener removes itself and scrolls to 0,0 only after the column has been
		// laid out with the restored header height; topFlag makes it act once per goTop.
		variable.contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						variable.contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						if (variable.topFlag) {
							variable.topFlag = false;

							if (listener != null) {
								listener.onScrolling(100);
							}

							variable.mScrollView.scrollTo(0, 0);
						}
					}
				});
	}

	class HideOnScrollVariable {
		public Context mContext;
		public SharedPreferences mPrefs;
		public HideOnScrollView mHideOnScrollView;
		public ScrollView mScrollView;
		public RelativeLayout headerLayout;
		public LinearLayout contentLayout;
		public ImageView headerImage;
		public int baseBannerHeight;
		public int bannerHeight;
		public boolean topFlag = false;

	}

}
