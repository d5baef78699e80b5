/*
 * Shrinks the text size until the text fits the laid-out width, height and line limit. It never
 * goes above the size last set and by default not below 8 sp. Any change first resets to the
 * maximum and requests layout; onLayout then binary-searches the largest fitting size on a copy of
 * the paint.
 */
package com.project.object.textview;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文字超出範圍時自動縮小字體的 TextView.
 * setTextSize 設定的是最大字級; 排版時縮到能放進寬高 (與行數限制) 為止, 最小 8sp.
 */
public class AutoResizeTextView extends AppCompatTextView {
	private static final float MIN_TEXT_SIZE_SP = 8f;

	// 呼叫端設定的字級 (px), 縮放上限
	private float mMaxTextSize;
	private float mMinTextSize;
	/**
	 * Starts true so the first layout fits the text; it is cleared only once resizeText actually
	 * measures.
	 */
	private boolean mNeedsResize = true;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mMaxTextSize = getTextSize();
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
	}

	// setTextSize(float) 也會經過這裡
	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// Reading the size back stores it in pixels, whatever unit was passed.
		mMaxTextSize = getTextSize();
		requestResize();
	}

	// 最小字級 (px)
	public void setMinTextSize(float minTextSize) {
		mMinTextSize = minTextSize;
		requestResize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 建構中 (父類別設定文字) 時欄位尚未初始化
		if (mMaxTextSize > 0) {
			requestResize();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a real size change marks the text for refitting.
		if (w != oldw || h != oldh) {
			mNeedsResize = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed || mNeedsResize) {
			// Compound padding includes drawables, so these values are the space left for the text
			// itself.
			int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
			int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
			resizeText(width, height);
		}
	}

	// 文字或字級改變: 先回到最大字級, 排版時再縮
	private void requestResize() {
		mNeedsResize = true;
		// Resetting to the maximum lets the text grow again when it gets shorter. Calling super
		// avoids overwriting mMaxTextSize.
		if (mMaxTextSize > 0 && getTextSize() != mMaxTextSize) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize);
		}
		requestLayout();
		invalidate();
	}

	private void resizeText(int width, int height) {
		CharSequence text = getText();
		// An unmeasured width or empty text leaves mNeedsResize set, so the next layout tries
		// again.
		if (width <= 0 || text == null || text.length() == 0 || mMaxTextSize <= 0) {
			return;
		}
		mNeedsResize = false;

		TextPaint paint = new TextPaint(getPaint());
		float size = mMaxTextSize;
		if (!fits(text, paint, size, width, height)) {
			// 二分搜尋能放進的最大字級
			float low = Math.min(mMinTextSize, mMaxTextSize);
			float high = mMaxTextSize;
			// The search stops within half a pixel. For example, max 48 and min 24 px take six
			// halvings.
			while (high - low > 0.5f) {
				float mid = (low + high) / 2f;
				if (fits(text, paint, mid, width, height)) {
					low = mid;
				} else {
					high = mid;
				}
			}
			size = low;
		}

		if (size != getTextSize()) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);
		int maxLines = getMaxLines();

		// A single-line limit is checked by text width and one line's height, without building a
		// layout.
		if (maxLines == 1) {
			if (paint.measureText(text, 0, text.length()) > width) {
				return false;
			}
			Paint.FontMetrics fm = paint.getFontMetrics();
			float lineHeight = getIncludeFontPadding() ? fm.bottom - fm.top : fm.descent - fm.ascent;
			// A height of zero or less means no height limit.
			return height <= 0 || lineHeight <= height;
		}

		StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
				.setAlignment(Layout.Alignment.ALIGN_NORMAL)
				.setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
				.setIncludePad(getIncludeFontPadding())
				.build();
		// A maxLines of zero or less counts as no line limit.
		if (maxLines > 0 && layout.getLineCount() > maxLines) {
			return false;
		}
		return height <= 0 || layout.getHeight() <= height;
	}
}
