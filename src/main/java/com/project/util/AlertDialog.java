/*
 * Builds a custom Dialog from one of two layouts, sizes it to a share of the screen width, and
 * fills in a title, a message and up to two buttons. The public entry points differ only in
 * layout, width share and message alignment, and each goes through show. show stores the dialog so
 * that dismiss can close the latest one. Nothing is shown unless the context leads to an Activity
 * that is not finishing.
 */
package com.project.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garnelio.qsmem.R;

/**
 * 系統提示視窗 (R.layout.view_error_alart / view_error_alart_w, R.style.dialogStyle).
 * button1 / button2 的文字為 null 時不顯示該按鈕; 按鈕的 listener 收到 Dialog, 由呼叫端自行 dismiss
 * (listener 為 null 時按下即關閉).
 */
public class AlertDialog {
	private static final String TAG = "AlertDialog";
	// 視窗寬度佔螢幕的比例
	private static final float WIDTH_RATE = 0.8f;
	/**
	 * On a 1080 px wide screen this gives 972 px, against 864 px at the regular 80%.
	 */
	private static final float WIDTH_RATE_W = 0.9f;
	// 寬版訊息區最高佔螢幕的比例 (超過可捲動)
	private static final float MSG_HEIGHT_RATE_W = 0.5f;

	/**
	 * Only the latest dialog is kept, so after a second show, dismiss closes only the newer one.
	 */
	private Dialog dialog;

	public interface OnAlertClickListener {
		void onClick(Dialog dialog);
	}

	public AlertDialog() {
	}

	// 一般提示
	public void showAlartDialog(Context context, String btn1, OnAlertClickListener listener1,
								String btn2, OnAlertClickListener listener2, String title, String msg) {
		show(context, R.layout.view_error_alart, WIDTH_RATE, true, btn1, listener1, btn2, listener2, title, msg);
	}

	// 寬版提示 (長訊息可捲動), 訊息置中
	public void showAlartDialogW(Context context, String btn1, OnAlertClickListener listener1,
								 String btn2, OnAlertClickListener listener2, String title, String msg) {
		showAlartDialogW(context, true, btn1, listener1, btn2, listener2, title, msg);
	}

	/**
	 * 寬版提示 (長訊息可捲動).
	 *
	 * @param isCenter true: 訊息置中 (短訊息); false: 訊息靠左 (優惠內容等長文)
	 */
	public void showAlartDialogW(Context context, boolean isCenter, String btn1, OnAlertClickListener listener1,
								 String btn2, OnAlertClickListener listener2, String title, String msg) {
		show(context, R.layout.view_error_alart_w, WIDTH_RATE_W, isCenter, btn1, listener1, btn2, listener2, title, msg);
	}

	// 寬版提示, 訊息為逐行清單 (靠左)
	public void showAlartDialogW2(Context context, String btn1, OnAlertClickListener listener1,
								  String btn2, OnAlertClickListener listener2, String title, String msg) {
		// Same as the wide variant with isCenter false.
		show(context, R.layout.view_error_alart_w, WIDTH_RATE_W, false, btn1, listener1, btn2, listener2, title, msg);
	}

	// 關閉最後顯示的視窗
	public void dismiss() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// 視窗已不在畫面上
				Log.w(TAG, "dismiss: " + e);
			}
			// The reference is cleared even if dismissing threw, so a second call does nothing.
			dialog = null;
		}
	}

	private void show(Context context, int layoutId, float widthRate, boolean isCenter,
					  String btn1, final OnAlertClickListener listener1,
					  String btn2, final OnAlertClickListener listener2, String title, String msg) {
		// Dialog 需要 Activity; 已關閉的 Activity 不顯示
		Activity activity = findActivity(context);
		if (activity == null || activity.isFinishing()) {
			Log.w(TAG, "no running activity, alert not shown: " + title + " / " + msg);
			return;
		}

		final Dialog mDialog = new Dialog(context, R.style.dialogStyle);
		dialog = mDialog;
		// Not cancelable, so the dialog closes only through a button or dismiss.
		mDialog.setCancelable(false);
		mDialog.show();
		mDialog.setContentView(layoutId);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The width is a fixed share of the screen width in pixels, and the height wraps the
		// content.
		int width = (int) (metrics.widthPixels * widthRate);
		Window window = mDialog.getWindow();
		if (window != null) {
			window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// 標題
		TextView titleView = (TextView) mDialog.findViewById(R.id.error_alart_title);
		// A null or empty title hides the title view instead of leaving a blank line.
		if (title == null || title.length() == 0) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}

		// 訊息
		TextView msgView = (TextView) mDialog.findViewById(R.id.error_alart_msg);
		msgView.setText(msg == null ? "" : msg);
		msgView.setGravity(isCenter ? Gravity.CENTER : (Gravity.START | Gravity.CENTER_VERTICAL));
		// A layout without this view returns null and skips the height limit.
		View scroll = mDialog.findViewById(R.id.error_alart_scroll);
		if (scroll != null) {
			// A 2000 px tall screen caps the message area at 1000 px.
			limitHeight(scroll, msgView, width, (int) (metrics.heightPixels * MSG_HEIGHT_RATE_W));
		}

		// 按鈕; 兩個都沒有時給一個確認鈕, 讓視窗可以關閉
		Button button1 = (Button) mDialog.findViewById(R.id.error_alart_button1);
		Button button2 = (Button) mDialog.findViewById(R.id.error_alart_button2);
		// With neither label given, button2 gets the confirm text and a null listener, so pressing
		// it closes the dialog.
		if (btn1 == null && btn2 == null) {
			btn2 = context.getString(R.string.error_alart_confirm);
		}
		setButton(mDialog, button1, btn1, listener1);
		setButton(mDialog, button2, btn2, listener2);
	}

	private void setButton(final Dialog mDialog, Button button, String text, final OnAlertClickListener listener) {
		// Each button's visibility is set on every call, so a null label always hides it.
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A given listener replaces the default close, so it must dismiss the dialog
				// itself.
				if (listener != null) {
					listener.onClick(mDialog);
				} else {
					mDialog.dismiss();
				}
			}
		});
	}

	// 訊息太長時限制捲動區高度
	private void limitHeight(View scroll, TextView msgView, int dialogWidth, int maxHeight) {
		View body = (View) scroll.getParent();
		// The text width is the dialog width less the body's and the message view's horizontal
		// padding.
		int textWidth = dialogWidth - body.getPaddingLeft() - body.getPaddingRight()
				- msgView.getPaddingLeft() - msgView.getPaddingRight();
		if (textWidth <= 0) {
			return;
		}
		// Measuring at the exact width with unlimited height gives the full wrapped height before
		// layout.
		msgView.measure(View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The scroll area gets a fixed height only when the text is taller than the cap; shorter
		// text keeps wrapping.
		if (msgView.getMeasuredHeight() > maxHeight) {
			ViewGroup.LayoutParams params = scroll.getLayoutParams();
			params.height = maxHeight;
			scroll.setLayoutParams(params);
		}
	}

	private static Activity findActivity(Context context) {
		// Follows base contexts down until it reaches an Activity; a context that is not a wrapper
		// ends the walk with null.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
