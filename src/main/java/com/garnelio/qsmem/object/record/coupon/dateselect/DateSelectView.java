/*
 * A scrollable date-picking screen: each constructor hands the view to a new InitDateSelectView,
 * which builds the content inside it and later loads the dates.
 */
package com.garnelio.qsmem.object.record.coupon.dateselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.garnelio.qsmem.domain.ItemPurchaseGift;

/**
 * 選擇日期的頁面
 */
public class DateSelectView extends ScrollView{

	private InitDateSelectView	handler;
	
	public DateSelectView(Context context) {
		super(context);
		init(context);
	}
	
	public DateSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		handler = new InitDateSelectView();
		handler.init(context,this);
	}
	
	/**
	 * Call after construction. It fills the hint text and starts the date request.
	 */
	public void setCouponId(ItemPurchaseGift itemPG) {
		handler.setCouponId(itemPG);
	}

}
