/*
 * Drives a four-button tab bar. Each button tap or setPosition call shows the matching underline
 * (line1 to line4), hides the other three, and reports the index to the listener; index 3 reports
 * the value "10" and the others an empty string. setPosition delays index 3 by 100 ms through a
 * Handler. Every selection first clears pending posts, so a late delayed callback cannot override
 * a newer choice. init must run before any other call, and LayoutTagView creates the views.
 */
package com.garnelio.qsmem.object.code.tag;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class InitTagView {

	private ClassVariable variable;
	private LayoutTagView layout;

	private OnItemSelectListener listener;
	/**
	 * Created with the instance, so it posts to the looper of the thread that constructs this
	 * object.
	 */
	private Handler handler = new Handler();

	void init(Context context, TagView tagView) {

		variable = new ClassVariable();

		variable.mContext = context;
		variable.mTagView = tagView;

		layout = new LayoutTagView();
		layout.setView(variable);

		initListener();
	}

	/**
	 * A position outside 0 to 3 does nothing at all, not even clearing pending posts.
	 */
	void setPosition(int position) {

		// Runs for position 3 as well, so repeated setPosition(3) calls leave only the last
		// delayed post pending.
		if (position >= 0 && position <= 3) {
			handler.removeCallbacksAndMessages(null);
		}

		if (position == 0) {

			variable.line1.setVisibility(View.VISIBLE);
			variable.line2.setVisibility(View.GONE);
			variable.line3.setVisibility(View.GONE);
			variable.line4.setVisibility(View.GONE);

			if (listener != null) {

				listener.onSelect(position, "");
			}
		}

		if (position == 1) {

			variable.line1.setVisibility(View.GONE);
			variable.line2.setVisibility(View.VISIBLE);
			variable.line3.setVisibility(View.GONE);
			variable.line4.setVisibility(View.GONE);

			if (listener != null) {

				listener.onSelect(1, "");
			}
		}

		if (position == 2) {

			variable.line1.setVisibility(View.GONE);
			variable.line2.setVisibility(View.GONE);
			variable.line3.setVisibility(View.VISIBLE);
			variable.line4.setVisibility(View.GONE);

			if (listener != null) {

				listener.onSelect(2, "");
			}
		}

		if (position == 3) {

			// A button tap or another in-range setPosition within the 100 ms removes this callback
			// before it runs.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					
					variable.line1.setVisibility(View.GONE);
					variable.line2.setVisibility(View.GONE);
					variable.line3.setVisibility(View.GONE);
					variable.line4.setVisibility(View.VISIBLE);

					if (listener != null) {

						listener.onSelect(3, "10");
					}
				}
			}, 100);
		}
	}

	/**
	 * May be null; each selection path checks before calling it.
	 */
	void setOnItemSelectListener(OnItemSelectListener listener) {

		this.listener = listener;
	}

	private void initListener() {

		variable.buttonQcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancels any pending delayed position-3 selection so it cannot override this tap.
				handler.removeCallbacksAndMessages(null);

				variable.line1.setVisibility(View.VISIBLE);
				variable.line2.setVisibility(View.GONE);
				variable.line3.setVisibility(View.GONE);
				variable.line4.setVisibility(View.GONE);

				if (listener != null) {

					listener.onSelect(0, "");
				}
			}
		});
		variable.buttonQpay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				handler.removeCallbacksAndMessages(null);

				variable.line1.setVisibility(View.GONE);
				variable.line2.setVisibility(View.VISIBLE);
				variable.line3.setVisibility(View.GONE);
				variable.line4.setVisibility(View.GONE);

				if (listener != null) {

					listener.onSelect(1, "");
				}
			}
		});
		variable.buttonQwallet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				handler.removeCallbacksAndMessages(null);

				variable.line1.setVisibility(View.GONE);
				variable.line2.setVisibility(View.GONE);
				variable.line3.setVisibility(View.VISIBLE);
				variable.line4.setVisibility(View.GONE);

				if (listener != null) {

					listener.onSelect(2, "");
				}
			}
		});
		// Selects index 3 immediately, unlike setPosition(3), which waits 100 ms.
		variable.buttonScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				handler.removeCallbacksAndMessages(null);

				variable.line1.setVisibility(View.GONE);
				variable.line2.setVisibility(View.GONE);
				variable.line3.setVisibility(View.GONE);
				variable.line4.setVisibility(View.VISIBLE);

				if (listener != null) {

					listener.onSelect(3, "10");
				}
			}
		});
	}

	class ClassVariable {

		Context mContext;
		TagView mTagView;

		LinearLayout layoutTag;

		Button buttonQcard;
		Button buttonQpay;
		Button buttonQwallet;
		Button buttonScreen;

		View line1;
		View line2;
		View line3;
		View line4;
	}

	/**
	 * position is 0 to 3; value is "10" for position 3 and "" otherwise.
	 */
	public interface OnItemSelectListener {
		void onSelect(int position, String value);
	}
}
