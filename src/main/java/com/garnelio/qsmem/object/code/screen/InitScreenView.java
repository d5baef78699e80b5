/*
 * Drives a code-scanning screen by building its views through LayoutScreenView into one shared
 * ClassVariable, wiring the manual-entry button and the capture view's result callback, and
 * routing each scanned code. With store id "10", or for any non-QR code, the code goes to the
 * barcode scan API; a QR code that holds the link marker or is at least 24 characters long opens
 * ActivityPreferential, and any shorter QR code goes to the QR gift API. Replies come back through
 * the two listener fields, which show an alert or a finish popup and restart capture. init must
 * run first, since every other method reads the ClassVariable it creates.
 */
package com.garnelio.qsmem.object.code.screen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureView;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.activity.ActivityRecordEntry;
import com.garnelio.qsmem.domain.ItemQrcodeGift;
import com.garnelio.qsmem.domain.result.ItemResultBarcode;
import com.garnelio.qsmem.domain.result.ItemResultQrcodeGift;
import com.garnelio.qsmem.object.popup.finish.PopupFinished;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class InitScreenView {
	
	/**
	 * Shared with LayoutScreenView: context, prefs and store id are set here, and the three views
	 * are filled in by the layout.
	 */
	private ClassVariable variable;
	private LayoutScreenView layout;

	/**
	 * Order matters: context and prefs must be set before the layout builds views, and the views
	 * must exist before initListener attaches to the manual button and capture view.
	 */
	void init(Context context, ScreenView screenView) {
		
		variable = new ClassVariable();
		
		variable.mContext = context;
		variable.mScreenView = screenView;
		// This prefs file supplies member_token and registration_id for both API requests.
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
		
		layout = new LayoutScreenView();
		layout.setView(variable);
		
		initListener();
		
		AppApplication.logEvent("發票補登", "發票補登", "發票補登");
	}
	
	/**
	 * A type other than INVOICE or SCAN_OFFER matches no case and leaves the prompt text and
	 * manual button unchanged.
	 */
	public void setType(String type) {
		
		switch (type) {
		
			case ScreenView.INVOICE:
				
				variable.text.setText(R.string.screen_invoice_text);
				variable.manual.setVisibility(View.VISIBLE);
				
				break;
				
			case ScreenView.SCAN_OFFER:
				
				variable.text.setText(R.string.screen_scan_offer_text);
				variable.manual.setVisibility(View.GONE);
				
				break;
		}
	}
	
	private void initListener() {
		
		// Passes the current store id, which is null if setStoreId has not been called or was
		// given null.
		variable.manual.setOnClickListener((v) -> {
			
			AppApplication.sandView("首頁_行動Q卡_手動輸入發票");
			AppApplication.logEvent("發票補登", "發票補登", "發票補登_手動輸入發票");
			
			Intent intent = new Intent(variable.mContext, ActivityRecordEntry.class);
			intent.putExtra("store_id", variable.strStoreId);
			variable.mContext.startActivity(intent);
		});
		variable.mCaptureView.setOnScreenItemListener((type, code) -> {
			
			// Only the exact string "10" takes this path; a null store id falls to the else
			// branch, since equals on null returns false.
			if ("10".equals(variable.strStoreId)) {
				
				httpApiScan(code);
				
			} else {
				
				if ("QR_CODE".equals(type)) {
					
					// A QR code that is neither a link nor 24 or more characters long is sent to
					// the gift API as its action key.
					if (code.contains("app.page.example/") || code.length() >= 24) {
						
						// take the value of the "code" parameter from the link
						if (code.contains("app.page.example/")) {
							
							// For a link like "x?code=ABC&y=1", splitting on "code=" gives ["x?",
							// "ABC&y=1"] and splitting on "&" leaves "ABC". Without "code=" there
							// is one part, so code becomes "". The -1 limit keeps a trailing empty
							// part, so a link ending in "code=" also yields "" and reaches the
							// alert below.
							String[] parts = code.split("code=", -1);
							code = parts.length > 1 ? parts[1] : "";
							code = code.split("&")[0];
						}
						
						// An empty code shows the alert, resumes capture and returns without
						// opening the preferential screen.
						if (("".equals(code)) || (code == null)) {
							
							new AlertDialog().showAlartDialogW(variable.mContext, true, variable.mContext.getString(R.string.alert_button_ok), 
								(dialog) -> dialog.dismiss(), null, null, variable.mContext.getString(R.string.alert_title_system), variable.mContext.getString(R.string.alert_http_screen));
							
							onResume();
							return;
						}
						
						// The extracted or full code is passed on as url_code.
						Intent intent = new Intent(variable.mContext, ActivityPreferential.class);
						intent.putExtra("tag_type", 3);
						intent.putExtra("receive_type", 1);
						intent.putExtra("url_code", code);
						variable.mContext.startActivity(intent);
						
					} else {
						
						httpApiQrcodeGift(code);
					}
					
					// Capture resumes as soon as the activity is launched or the gift request is
					// sent, without waiting for a reply.
					onResume();
					
				} else {
					
					httpApiScan(code);
				}
			}
		});
	}
	
	/**
	 * If parsing yields null, nothing is shown. Otherwise gifts A and B become "\n1.A\n2.B", which
	 * is substituted into the alert_screen_text format.
	 */
	private HttpApiUtil.OnHttpApiFinishListener qrcodeListener = new HttpApiUtil.OnHttpApiFinishListener() {
		
		@Override
		public void onFinish(String result, ApiHttpClient mClient) {
			
			AnalyzeJson mAnalyzeJson = new AnalyzeJson(variable.mContext, mClient);
			
			ItemQrcodeGift object = mAnalyzeJson.analyzeJsonObject(result, ItemQrcodeGift.class);
			
			if (object != null) {
				
				String strNumber = "";
				
				for(int i = 0; i < object.gift_send.size(); i++) {
					
					strNumber = strNumber + "\n" + (i + 1) + "." + object.gift_send.get(i).present_name;
				}
				
				String message = String.format(variable.mContext.getString(R.string.alert_screen_text), strNumber);

				new AlertDialog().showAlartDialogW(variable.mContext, true, variable.mContext.getString(R.string.alert_button_ok), 
						(dialog) -> dialog.dismiss(), null, null, variable.mContext.getString(R.string.alert_title_screen), message);
			}
		}
	};
	
	/**
	 * Shows the finish popup only when analyzeJsonScan reports success, but pauses and then
	 * resumes capture in every case so scanning restarts after each barcode request.
	 */
	private HttpApiUtil.OnHttpApiFinishListener scanListener = new HttpApiUtil.OnHttpApiFinishListener() {
		
		@Override
		public void onFinish(String result, ApiHttpClient mClient) {
			
			AnalyzeJson mAnalyzeJson = new AnalyzeJson(variable.mContext, mClient);
			
			boolean invoice = mAnalyzeJson.analyzeJsonScan(result);
			
			if (invoice) {
				
				PopupFinished finished = new PopupFinished(variable.mContext, variable.mScreenView);
				finished.show(1, R.string.code_record_entry);
			}
			
			onPause();
			onResume();
		}
	};
	
	/**
	 * Builds the request body, serializes it with Gson and passes it to AppUtils.UniqueId, whose
	 * first and second elements become trnNum and trnData. Missing prefs entries are sent as empty
	 * strings.
	 */
	private void httpApiScan(String barcode) {

		HttpApiUtil httpApiUtil = new HttpApiUtil(variable.mContext);
		
		ItemResultBarcode object = new ItemResultBarcode();
		object.user_access_token = variable.mPrefs.getString("member_token", "");
		object.device_token = variable.mPrefs.getString("registration_id", "");
		object.device_uuid = new Utils().getMacUUID(variable.mContext);
		object.barcode = barcode;
		object.store_id = variable.strStoreId;

		AppUtils appUtil = new AppUtils();

		String[] json = appUtil.UniqueId(new Gson().toJson(object));

		RequestParams params = new RequestParams();
		params.put("trnNum", json[0]);
		params.put("trnData", json[1]);

		httpApiUtil.setOnHttpApiFinishListener(scanListener);
		
		httpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/barcode/scan.do", params, true, false);
	}
	
	/**
	 * Builds its request the same way as httpApiScan, but with an action key and no store id, and
	 * its reply goes to qrcodeListener.
	 */
	@SuppressWarnings("static-access")
	private void httpApiQrcodeGift(String action_key) {

		HttpApiUtil httpApiUtil = new HttpApiUtil(variable.mContext);
		
		ItemResultQrcodeGift object = new ItemResultQrcodeGift();
		object.user_access_token = variable.mPrefs.getString("member_token", "");
		object.device_token = variable.mPrefs.getString("registration_id", "");
		object.device_uuid = new Utils().getMacUUID(variable.mContext);
		object.action_key = action_key;

		AppUtils appUtil = new AppUtils();

		String[] json = appUtil.UniqueId(new Gson().toJson(object));

		RequestParams params = new RequestParams();
		params.put("trnNum", json[0]);
		params.put("trnData", json[1]);

		httpApiUtil.setOnHttpApiFinishListener(qrcodeListener);
		
		httpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/gift/qrcodeGift.do", params, true, false);
	}
	
	/**
	 * A null id hides the manual button, but a non-null id never shows it again. A later
	 * setType(INVOICE) makes it visible regardless of the store id.
	 */
	void setStoreId(String storeId) {
		
		variable.strStoreId = storeId;
		
		if (variable.strStoreId == null) {
			
			variable.manual.setVisibility(View.GONE);
		}
	}
	
	void onResume() {
		
		variable.mCaptureView.onResume();
	}
	
	void onPause() {
		
		variable.mCaptureView.onPause();
	}
	
	void onDestroy() {
		
		variable.mCaptureView.onDestroy();
	}
	
	/**
	 * Plain holder with package access so LayoutScreenView can fill the view fields directly.
	 */
	class ClassVariable {
		
		Context mContext;
		ScreenView mScreenView;
		SharedPreferences mPrefs;
		
		CaptureView mCaptureView;
		TextView text;
		TextView manual;
		
		String strStoreId;
	}
}
