/*
 * Wraps ApiHttpClient so that screens only supply a url, params and a finish listener.
 * httpRequestParams builds a ResponseListener that routes a success to OnHttpApiFinishListener
 * after a delay and routes failures to ApiHttpClient's alert handlers. When the call ends, it also
 * stops the progress dialog. The listener field is read when the response arrives, so it must be
 * set before then.
 */
package com.garnelio.qsmem.utils.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.project.util.http.HttpClientUtil;
import com.project.util.http.RequestParams;

/**
 * API 通訊 
 */
public class HttpApiUtil {
	/*Set*/
	public final static boolean justSand = true;//只處理回傳訊息
	/**
	 * Both flags are true; callers pass them as the isProgress and justSand arguments.
	 */
	public final static boolean isProcess = true;//回傳後再做動畫效果
	
	/**
	 * Created on the constructing thread's Looper; the delayed onFinish callback runs there.
	 */
	private Handler handler = new Handler();
	private OnHttpApiFinishListener listener;
	private ApiHttpClient httpClick;
	
	public HttpApiUtil(Context context) {
		httpClick = new ApiHttpClient(context);
	}
	
	public void onResume(Context context) {
		httpClick.onResume(context);
	}
	
	public ApiHttpClient getHttpClient() {
		return httpClick;
	}
	
	// 介面set 
	public interface OnHttpApiFinishListener {
		// Json respon 透過json取值
		// ApiHttpClient httpClick , 透過httpClick拿context
		void onFinish(String respon, ApiHttpClient httpClick);
	}

	// 使用此方法，並傳入ListenerFinish
	public void setOnHttpApiFinishListener(OnHttpApiFinishListener listener) {
		this.listener = listener;
	}

	// 設置url與各項設定 
	public void httpRequestParams(String url, RequestParams params,boolean isProgress, final boolean justSand) {
		// The justSand parameter shadows the static field. When it is true, the failure,
		// exception, timeout and connectivity callbacks do nothing, so no network alert is shown.
		httpClick.httpClickApi(url, params, isProgress, new HttpClientUtil.ResponseListener() {
			//檢查網路狀態
			@Override
			public void onCheckIntenternet(String url, RequestParams params,
					HttpClientUtil.ResponseListener listener) {
				if (!justSand)
					httpClick.checkIntenternetEvent(httpClick.getItemHttpClient(url, params, listener));
			}
			
			//查詢後有資料進行處理
			@Override
			public void onSuccess(final String respon) {
				// Runs before the listener is called, so the url's retry entry is cleared even if
				// no listener is set.
				httpClick.onSuccess();// 告知Api已回傳
				if (listener != null) {
					// The 500 ms delay comes after the progress dismiss, which is delayed 200 ms.
					// The null check is repeated because the listener may be cleared during the
					// wait.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(listener != null)
								listener.onFinish(respon, httpClick);
						}
					}, 500);
				}
			}
			
			//顯示完整的log
			public void showCompleteLog(String inputStr) {
				// Logs in 1000-character slices, up to 100 of them. For a length of 2500: 0–1000,
				// 1000–2000, then 2000–2500 in the else branch. Text beyond 100,000 characters is
				// not logged.
				int startIndex = 0;
				int endIndex = 1000;
				int sum = inputStr.length();
				for (int i = 0; i < 100; i++) {
					if (sum > endIndex) {
						if(i==0)
							Log.d("WEI", inputStr.substring(startIndex, endIndex));
						else
							Log.d("WEI", inputStr.substring(startIndex, endIndex));

						startIndex = endIndex;
						endIndex = endIndex + 1000;
					} else {

						Log.d("WEI", inputStr.substring(startIndex, sum));
						break;
					}
				}
			}
			
			//連線失敗
			@Override
			public void onFailure(String url, RequestParams params,
					HttpClientUtil.ResponseListener listener, int statusCode) {
				if (!justSand) {
					httpClick.onFailure(httpClick.getItemHttpClient(url, params, listener));
				}
			}
			//連線Exception
			@Override
			public void onException(String url, RequestParams params,
					HttpClientUtil.ResponseListener listener, String errorMsg) {
				if (!justSand)
					httpClick.onException(httpClick.getItemHttpClient(url, params, listener));
			}
			//連線逾時
			@Override
			public void onTimeout(String url, RequestParams params,
					HttpClientUtil.ResponseListener listener) {
				if (!justSand) {
					httpClick.onTimeout(httpClick.getItemHttpClient(url, params, listener));
				}
			}
			//結束進度動畫
			@Override
			public void onFinish() {
				// Called when the request ends, whatever its outcome, so the progress dialog is
				// dismissed even when failures are ignored.
				httpClick.progressStop();//結束等待進度
			}
		});
	}
}
