/*
 * Measures the expandable list at the full height of all its rows, so an enclosing scroll view
 * does the scrolling.
 */
package com.project.object.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在 ScrollView 內的 ExpandableListView: 量測時展開全部項目的高度.
 */
public class ScrollExListView extends ExpandableListView {

	public ScrollExListView(Context context) {
		super(context);
	}

	public ScrollExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollExListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST height makes every row count. The shift by two keeps the size clear of
		// the two mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
