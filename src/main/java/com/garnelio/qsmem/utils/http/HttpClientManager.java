/*
 * Sends requests through HttpClientUtil with a fixed timeout, and shows the system error dialog
 * for one screen. A static map keyed by url holds requests that were reported with the RETRY
 * label. The dialog's retry button resends every stored entry, as a GET or a POST depending on
 * whether it has params. onSuccess removes an entry once its response arrives. setActivity must be
 * called before sending or showing anything, because both use mContext.
 */
package com.garnelio.qsmem.utils.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.project.util.http.HttpClientUtil;
import com.garnelio.qsmem.R;

import java.util.HashMap;
import java.util.Map;

public class HttpClientManager {
	/**
	 * Static, so it is shared across all managers. With one entry per url, a second retry for the
	 * same url replaces the first.
	 */
	private static Map<String, ItemHttpClient> mapHttpClient = new HashMap<String, ItemHttpClient>();
	private Dialog errorDialog;
	private Context mContext;
	/**
	 * 20 * 1000 = 20000, passed to HttpClientUtil.setTimeout for every GET and POST.
	 */
	private static final int TIMEOUT = 20 * 1000;

	public HttpClientManager() {
		
	}
	
	// HttpPost連線
	public void postResponse(ItemHttpClient itemHttpClient) {
		// A fresh HttpClientUtil is built with the current context for each request, including
		// retries.
		HttpClientUtil util = new HttpClientUtil(mContext);
		util.setTimeout(TIMEOUT);
		util.postResponse(itemHttpClient.url, itemHttpClient.params, itemHttpClient.listener);
	}
	
	// HttpGet連線
	public void getResponse(ItemHttpClient itemHttpClient) {
		HttpClientUtil util = new HttpClientUtil(mContext);
		util.setTimeout(TIMEOUT);
		util.getResponse(itemHttpClient.url, itemHttpClient.listener);
	}
	
	public synchronized void showErrorAlart(final ItemHttpClient itemHttpClient,String btnText,String text) {
		// Dialogs are only built on an Activity that is still running; any other context makes the
		// call do nothing.
		if (mContext instanceof Activity) {
			if (((Activity) mContext).isFinishing()) {
				return;
			}
			if(errorDialog == null)
				errorDialog = new Dialog(mContext, R.style.dialogStyle);
			
			if(itemHttpClient!=null)
				if(ApiHttpClient.RETRY.equals(btnText)){
					setReTryAPI(itemHttpClient.url, itemHttpClient);
					if(mapHttpClient.size() != 0 && errorDialog.isShowing())
						return;
				}
				
			errorDialog.setCancelable(false);
			errorDialog.show();
			errorDialog.setContentView(R.layout.view_error_alart);

			TextView errorTitle = (TextView) errorDialog.findViewById(R.id.error_alart_title);
			errorTitle.setText(R.string.alert_title_system);
			TextView errorMsg = (TextView) errorDialog.findViewById(R.id.error_alart_msg);
			errorMsg.setText(text);
			
			//重送按鈕
			if(btnText==null)
				btnText = "";
			// The extra button appears only for a label that is neither empty nor CHECK; a null
			// label counts as empty.
			if(!"".equals(btnText) && !ApiHttpClient.CHECK.equals(btnText)){
				Button btnReturnCheck = (Button) errorDialog.findViewById(R.id.error_alart_button1);
				btnReturnCheck.setVisibility(View.VISIBLE);
				btnReturnCheck.setText(btnText);
				btnReturnCheck
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Button button = (Button) v;
								errorDialog.dismiss();

								// A click always dismisses the dialog, but only the RETRY label
								// resends the stored requests.
								if (ApiHttpClient.RETRY.equals(button.getText())) {
									startReTry();
								}
							}
						});
			}
			//確定按鈕
			Button btnCheck = (Button) errorDialog.findViewById(R.id.error_alart_button2);
			btnCheck.setVisibility(View.VISIBLE);
			// With CHECK, the confirm button gets a different wording; with an empty label, it
			// keeps the text from the layout.
			if ("".equals(btnText) || ApiHttpClient.CHECK.equals(btnText)) {
				if(ApiHttpClient.CHECK.equals(btnText)){
					btnCheck.setText("確認");
				}
			}
			
			btnCheck.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					errorDialog.dismiss();	
				}
			});
			
			// Dismissal resets ApiHttpClient.apiSuccess, so the next network failure can raise an
			// alert again. It also clears errorDialog, so the next call builds a new dialog.
			errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					ApiHttpClient.apiSuccess = ApiHttpClient.TypeStates.NON;
					errorDialog = null;
				}
			});
			
		}
	}
	
	/**
	 * Same layout and buttons as the overload above, but no request is recorded for retry.
	 */
	public synchronized void showErrorAlart(String btnText, String text) {
		if (mContext instanceof Activity) {
			// 1.如果是activity有被關閉,不進行任何處理
			if (((Activity) mContext).isFinishing()) {
				return;
			}

			if (errorDialog == null)
				errorDialog = new Dialog(mContext, R.style.dialogStyle);
			
			errorDialog.setCancelable(false);
			errorDialog.show();
			errorDialog.setContentView(R.layout.view_error_alart);

			TextView errorTitle = (TextView) errorDialog.findViewById(R.id.error_alart_title);
			errorTitle.setText(mContext.getString(R.string.alert_title_system));
			TextView errorMsg = (TextView) errorDialog.findViewById(R.id.error_alart_msg);
			errorMsg.setText(text); 

			// 重送按鈕
			if (btnText == null)
				btnText = "";
			if (!"".equals(btnText) && !ApiHttpClient.CHECK.equals(btnText)) {
				Button btnReturnCheck = (Button) errorDialog
						.findViewById(R.id.error_alart_button1);
				btnReturnCheck.setVisibility(View.VISIBLE);
				btnReturnCheck.setText(btnText);
				btnReturnCheck
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Button button = (Button) v;

								errorDialog.dismiss();

								if (ApiHttpClient.RETRY.equals(button
										.getText())) {
									startReTry();
								}
							}
						});
			}
			// 確定按鈕
			Button btnCheck = (Button) errorDialog.findViewById(R.id.error_alart_button2);
			btnCheck.setVisibility(View.VISIBLE);
			if ("".equals(btnText) || ApiHttpClient.CHECK.equals(btnText)) {
				if (ApiHttpClient.CHECK.equals(btnText)) {
					btnCheck.setText("確認");
				}
			}
			btnCheck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					errorDialog.dismiss();
				}
			});
			
			// Unlike the overload above, this listener does not reset ApiHttpClient.apiSuccess.
			errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					errorDialog = null;
				}
			});
		}
	}

	// 重送api
	private void startReTry() {
		// Entries are not removed here; each stays until onSuccess reports its url.
		for (Object object : mapHttpClient.keySet()) {
			ItemHttpClient client = mapHttpClient.get(object);
			
			// BadTokenException occurs when the item's dialog belongs to a window that no longer
			// exists; that request is skipped and not resent.
			try {
				client.progress.show();
			} catch (WindowManager.BadTokenException e) {
				continue;
			}
			// A null params marks a request made through the GET overload.
			if (client.params == null) {
				getResponse(client);
			} else {
				postResponse(client);
			}
		}
	}
	
	//每次重試後紀錄
	private void setReTryAPI(String url, ItemHttpClient item) {
		mapHttpClient.put(url, item);
	}
	// 在有接到回調時將暫存Api刪除
	public void onSuccess(String url) {
		// An unknown url is ignored, so a success for a request that was never stored has no
		// effect.
		if(mapHttpClient.containsKey(url))
			mapHttpClient.remove(url);
	}
	// 拿取activity
	public void setActivity(Context cot) {
		mContext = cot;
	}
}
