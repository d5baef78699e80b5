/*
 * Draws a round check box on a Canvas, with an optional text label to its right. It animates
 * between unchecked and checked through a progress value that runs from 0 to 1. setChecked and
 * toggle flip the flag, notify the listener and start a main-looper step loop. togetOn and
 * togetOff jump straight to the end state. onMeasure and onDraw lay out the same pieces from left
 * to right: padding, halo, half the border stroke, the circle and then the text.
 */
package com.project.object.checkbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garnelio.qsmem.R;

/**
 * 圓形勾選框 (在 Canvas 上繪製): 外框圓, 勾選時填滿內圓並畫勾, 右側可帶文字.
 * 點擊: 沒有設定 OnClickListener 時自己切換並通知 OnCheckedChangeListener;
 * 設定了 OnClickListener 時只呼叫它, 狀態由呼叫端以 setChecked / togetOn / togetOff 控制.
 */
public class CircleCheckBox extends View {
	// 勾選動畫: 每格時間與格數
	private static final int TIMER_STEP_MS = 16;
	/**
	 * Ten steps of 16 ms give roughly a 160 ms animation from end to end. A reversal part way
	 * through only runs the remaining steps.
	 */
	private static final int TIMER_STEPS = 10;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CircleCheckBox checkBox, boolean isChecked);
	}

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path tickPath = new Path();
	private final Handler timerHandler = new Handler(Looper.getMainLooper());

	private float borderThickness;
	/**
	 * A positive value is still clamped in onDraw to what the content height allows.
	 */
	private float innerCircleRadius; // 0 = 依高度
	private float outerCircleRadius; // 勾選時外圈光暈的寬度
	private boolean showOuterCircle;
	private float textLeftPadding;
	private String text = "";

	private boolean checked;
	/**
	 * The halo and the fill scale with this value, and the tick is drawn only once it reaches 1.
	 */
	private float progress; // 0 = 未勾選, 1 = 勾選完成
	private boolean timerRunning;
	private OnCheckedChangeListener onCheckedChangeListener;
	/**
	 * When this is non-null, the caller owns state changes and performClick no longer toggles.
	 */
	private OnClickListener externalClickListener;

	private final Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			float step = 1f / TIMER_STEPS;
			// The target is re-read on every step, so a setChecked call during the animation
			// reverses it from the current point. For example, unchecking at 0.6 takes about six
			// more steps, and the clamp stops it at 0.
			progress = checked ? Math.min(1f, progress + step) : Math.max(0f, progress - step);
			invalidate();
			// The runnable posts itself again until the target end is reached, then clears
			// timerRunning so isTimerRunning reports false.
			if ((checked && progress < 1f) || (!checked && progress > 0f)) {
				timerHandler.postDelayed(this, TIMER_STEP_MS);
			} else {
				timerRunning = false;
			}
		}
	};

	public CircleCheckBox(Context context) {
		this(context, null);
	}

	public CircleCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Density converts the dp defaults below to pixels; at density 3 the default border is 6
		// px.
		float density = getResources().getDisplayMetrics().density;

		borderPaint.setStyle(Paint.Style.STROKE);
		innerPaint.setStyle(Paint.Style.FILL);
		outerPaint.setStyle(Paint.Style.FILL);
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setStrokeCap(Paint.Cap.ROUND);
		tickPaint.setStrokeJoin(Paint.Join.ROUND);

		// 預設值
		borderThickness = 2 * density;
		borderPaint.setColor(Color.GRAY);
		innerPaint.setColor(0xFF00CFAD);
		outerPaint.setColor(0x6400CFAD);
		innerCircleRadius = 0;
		outerCircleRadius = 4 * density;
		showOuterCircle = false;
		tickPaint.setColor(Color.WHITE);
		tickPaint.setStrokeWidth(2 * density);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
		textLeftPadding = 4 * density;

		// Each attribute falls back to the default set just above, so any attribute left out of
		// XML keeps that default.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleCheckbox, defStyleAttr, 0);
			try {
				borderThickness = a.getDimension(R.styleable.CircleCheckbox_borderThickness, borderThickness);
				borderPaint.setColor(a.getColor(R.styleable.CircleCheckbox_circleBorderColor, borderPaint.getColor()));
				innerPaint.setColor(a.getColor(R.styleable.CircleCheckbox_innerCircleColor, innerPaint.getColor()));
				innerCircleRadius = a.getDimension(R.styleable.CircleCheckbox_innerCircleRadius, innerCircleRadius);
				outerPaint.setColor(a.getColor(R.styleable.CircleCheckbox_outerCircleColor, outerPaint.getColor()));
				outerCircleRadius = a.getDimension(R.styleable.CircleCheckbox_outerCircleRadius, outerCircleRadius);
				showOuterCircle = a.getBoolean(R.styleable.CircleCheckbox_showOuterCircle, showOuterCircle);
				String t = a.getString(R.styleable.CircleCheckbox_text);
				if (t != null) {
					text = t;
				}
				textPaint.setColor(a.getColor(R.styleable.CircleCheckbox_textColor, textPaint.getColor()));
				textLeftPadding = a.getDimension(R.styleable.CircleCheckbox_textLeftPadding, textLeftPadding);
				textPaint.setTextSize(a.getDimension(R.styleable.CircleCheckbox_textSize, textPaint.getTextSize()));
				tickPaint.setColor(a.getColor(R.styleable.CircleCheckbox_tickColor, tickPaint.getColor()));
				tickPaint.setStrokeWidth(a.getDimension(R.styleable.CircleCheckbox_tickThickness, tickPaint.getStrokeWidth()));
			} finally {
				a.recycle();
			}
		}
		// The stroke width is set after parsing so that an XML borderThickness takes effect.
		borderPaint.setStrokeWidth(borderThickness);
		// Being clickable lets touches reach performClick even with no OnClickListener, which is
		// what drives the self-toggle.
		setClickable(true);
	}

	/* ---------- 狀態 ---------- */

	public boolean isChecked() {
		return checked;
	}

	// 設定勾選狀態 (有動畫), 狀態改變時通知 OnCheckedChangeListener
	public void setChecked(boolean isChecked) {
		// An unchanged value returns early, so the animation does not restart and the listener is
		// not called again.
		if (checked == isChecked) {
			return;
		}
		checked = isChecked;
		startTimer();
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(this, checked);
		}
	}

	public void toggle() {
		setChecked(!checked);
	}

	// 直接設為勾選 (無動畫, 不通知)
	public void togetOn() {
		setStateSilently(true);
	}

	// 直接設為未勾選 (無動畫, 不通知)
	public void togetOff() {
		setStateSilently(false);
	}

	// 勾選動畫進行中
	public boolean isTimerRunning() {
		return timerRunning;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	/**
	 * Stored so performClick can tell whether a caller handles clicks; passing null brings back
	 * self-toggling.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		externalClickListener = l;
		super.setOnClickListener(l);
	}

	@Override
	public boolean performClick() {
		// 沒有外部 OnClickListener 時, 點擊自己切換
		if (externalClickListener == null) {
			toggle();
		}
		return super.performClick();
	}

	private void setStateSilently(boolean isChecked) {
		// Pending steps are removed first so they cannot move progress away from the end value set
		// here.
		stopTimer();
		checked = isChecked;
		progress = isChecked ? 1f : 0f;
		invalidate();
	}

	private void startTimer() {
		// Removing any queued step before posting keeps a single loop running, so repeated calls
		// don't speed the animation up.
		timerHandler.removeCallbacks(timerRunnable);
		timerRunning = true;
		timerHandler.post(timerRunnable);
	}

	private void stopTimer() {
		timerHandler.removeCallbacks(timerRunnable);
		timerRunning = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 離開畫面時直接完成動畫
		if (timerRunning) {
			setStateSilently(checked);
		}
	}

	/* ---------- 外觀設定 ---------- */

	public void setBorderThickness(float thickness) {
		borderThickness = thickness;
		borderPaint.setStrokeWidth(thickness);
		requestLayout();
		invalidate();
	}

	public void setCircleBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setInnerCircleColor(int color) {
		innerPaint.setColor(color);
		invalidate();
	}

	public void setInnerCircleRadius(float radius) {
		innerCircleRadius = radius;
		requestLayout();
		invalidate();
	}

	public void setOuterCircleColor(int color) {
		outerPaint.setColor(color);
		invalidate();
	}

	public void setOuterCircleRadius(float radius) {
		outerCircleRadius = radius;
		requestLayout();
		invalidate();
	}

	public void setShowOuterCircle(boolean show) {
		showOuterCircle = show;
		requestLayout();
		invalidate();
	}

	public void setTickColor(int color) {
		tickPaint.setColor(color);
		invalidate();
	}

	public void setTickThickness(float thickness) {
		tickPaint.setStrokeWidth(thickness);
		invalidate();
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		requestLayout();
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	// 字級 (px)
	public void setTextSize(float size) {
		textPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setTextLeftPadding(float padding) {
		textLeftPadding = padding;
		requestLayout();
		invalidate();
	}

	/* ---------- 量測與繪製 ---------- */

	private float haloWidth() {
		// The halo takes space only when showOuterCircle is on, and a negative radius counts as
		// zero.
		return showOuterCircle ? Math.max(0f, outerCircleRadius) : 0f;
	}

	// 圓的半徑: 有設定內圓半徑時用它, 但不超出可用高度
	private float circleRadius(float contentHeight) {
		// The stroke is centred on the circle's edge, so half of it is subtracted. For example,
		// height 60 px, halo 12 and border 6 give 30 - 12 - 3 = 15 px.
		float available = contentHeight / 2f - haloWidth() - borderThickness / 2f;
		float r = innerCircleRadius > 0 ? innerCircleRadius : available;
		// The clamp applies only once the height is known; a result below zero becomes 0, and
		// onDraw then skips the circle.
		if (contentHeight > 0 && r > available) {
			r = available;
		}
		return Math.max(0f, r);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Measurement falls back to a 10 dp radius because the height that circleRadius uses is
		// not known yet. At density 2 with a 4 px border and no halo, the size is 2 * (20 + 2) =
		// 44 px.
		float r = innerCircleRadius > 0 ? innerCircleRadius : 10 * density;
		float circleSize = 2 * (r + haloWidth() + borderThickness / 2f);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textHeight = text.length() > 0 ? fm.descent - fm.ascent : 0f;
		float textWidth = text.length() > 0 ? textLeftPadding + textPaint.measureText(text) : 0f;

		int desiredWidth = (int) Math.ceil(getPaddingLeft() + circleSize + textWidth + getPaddingRight());
		// resolveSize then applies the parent's EXACTLY or AT_MOST limit to the desired size.
		int desiredHeight = (int) Math.ceil(getPaddingTop() + Math.max(circleSize, textHeight) + getPaddingBottom());
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
				resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float r = circleRadius(contentHeight);
		float halo = haloWidth();
		// The centre is placed so that the widest ring, reached at full progress, starts right at
		// the left padding.
		float cx = getPaddingLeft() + halo + borderThickness / 2f + r;
		float cy = getPaddingTop() + contentHeight / 2f;

		if (r > 0) {
			// 勾選時的外圈光暈
			if (showOuterCircle && progress > 0f && halo > 0f) {
				canvas.drawCircle(cx, cy, r + borderThickness / 2f + halo * progress, outerPaint);
			}
			// 內圓 (勾選填色)
			if (progress > 0f) {
				// The fill grows to the border's outer edge. The border is drawn after it and
				// stays on top.
				canvas.drawCircle(cx, cy, (r + borderThickness / 2f) * progress, innerPaint);
			}
			// 外框
			canvas.drawCircle(cx, cy, r, borderPaint);
			// 勾
			if (progress >= 1f) {
				// The tick points are scaled by r, so the tick keeps its shape at any size.
				tickPath.reset();
				tickPath.moveTo(cx - r * 0.45f, cy + r * 0.02f);
				tickPath.lineTo(cx - r * 0.1f, cy + r * 0.35f);
				tickPath.lineTo(cx + r * 0.45f, cy - r * 0.3f);
				canvas.drawPath(tickPath, tickPaint);
			}
		}

		if (text.length() > 0) {
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// The text x position matches the text width counted in onMeasure: circle extent plus
			// textLeftPadding.
			float x = cx + r + borderThickness / 2f + halo + textLeftPadding;
			// Subtracting the midpoint of ascent and descent centres the glyphs on the circle's
			// centre line.
			float baseline = cy - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(text, x, baseline, textPaint);
		}
	}
}
