/*
 * A RelativeLayout that hosts a scrolling column with a header banner that shrinks as you scroll.
 * Every public method forwards to an InitHideOnScrollView built in the constructor, which owns the
 * views and the scroll logic. Call setBaseBannerHeight before adding banner or content views,
 * because it clears the column and creates the header.
 */
package com.garnelio.qsmem.object.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class HideOnScrollView extends RelativeLayout {

	private InitHideOnScrollView handler;

	public HideOnScrollView(Context context) {
		super(context);
		init(context);
	}

	public HideOnScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors run this, so the inner ScrollView exists whether the view is built in code
	 * or inflated from XML.
	 */
	private void init(Context context) {
		handler = new InitHideOnScrollView();
		handler.init(context, this);
	}

	//取得滑動進度
	public void setOnScrollingListener(InitHideOnScrollView.OnScrollingListener listener) {
		handler.setOnScrollingListener(listener);
	}
	//設定頂端圖片高度
	public void setBaseBannerHeight(int baseBannerHeight) {
		handler.setBaseBannerHeight(baseBannerHeight);
	}
	//設定頂端View
	public void setBannerView(View view) {
		handler.setBannerView(view, null);
	}

	public void setBannerView(View view, RelativeLayout.LayoutParams rllp) {
		handler.setBannerView(view, rllp);
	}
	//設定頂部圖片
	public void setBannerImageResource(int resId) {
		handler.setBannerImageResource(resId);
	}
	//設定中間內容
	public void setContentView(View view) {
		handler.setContentView(view);
	}
	//更新高度
	public void onUpdateHeight() {
		handler.onUpdateHeight();
	}

	public void goTop() {
		handler.goTop();
	}

}
