package com.project.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Http 連線 (OkHttp). 連線在背景執行緒進行, 所有回調都在主執行緒, onFinish 最後一個.
 */
public class HttpClientUtil {
	private static final String TAG = "HttpClientUtil";
	// 共用連線池與執行緒, 各次連線只換逾時設定
	private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

	private final Context mContext;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int timeout = 10 * 1000;

	/**
	 * @param context 用來檢查網路狀態; null 時不檢查
	 */
	public HttpClientUtil(Context context) {
		mContext = context;
	}

	// 連線與讀取逾時 (毫秒)
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	// 回調介面
	public interface ResponseListener {
		// 沒有網路
		void onCheckIntenternet(String url, RequestParams params, ResponseListener listener);

		// 成功 (2xx), 回傳內容
		void onSuccess(String response);

		// 伺服器回應非 2xx
		void onFailure(String url, RequestParams params, ResponseListener listener, int statusCode);

		// 連線錯誤
		void onException(String url, RequestParams params, ResponseListener listener, String errorMsg);

		// 連線逾時
		void onTimeout(String url, RequestParams params, ResponseListener listener);

		// 結束 (每次連線最後呼叫)
		void onFinish();
	}

	// HttpPost: application/x-www-form-urlencoded, UTF-8
	public void postResponse(final String url, final RequestParams params, final ResponseListener listener) {
		Request request;
		try {
			FormBody.Builder form = new FormBody.Builder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
					form.add(entry.getKey(), entry.getValue());
				}
			}
			request = new Request.Builder().url(url).post(form.build()).build();
		} catch (RuntimeException e) {
			// url 格式錯誤
			deliverException(url, params, listener, e);
			return;
		}
		execute(request, url, params, listener);
	}

	// HttpGet
	public void getResponse(final String url, final ResponseListener listener) {
		Request request;
		try {
			request = new Request.Builder().url(url).get().build();
		} catch (RuntimeException e) {
			deliverException(url, null, listener, e);
			return;
		}
		execute(request, url, null, listener);
	}

	// 2xx 視為成功
	public boolean state(int statusCode) {
		return statusCode >= 200 && statusCode < 300;
	}

	// 安全關閉 (可為 null)
	public void saveClose(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Log.w(TAG, "close: " + e);
			}
		}
	}

	// 安全中斷連線 (可為 null)
	public void saveClose(HttpURLConnection connection) {
		if (connection != null) {
			connection.disconnect();
		}
	}

	private void execute(final Request request, final String url, final RequestParams params,
						 final ResponseListener listener) {
		if (mContext != null && !isNetworkConnected()) {
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onCheckIntenternet(url, params, listener);
						listener.onFinish();
					}
				}
			});
			return;
		}

		OkHttpClient client = BASE_CLIENT.newBuilder()
				.connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS)
				.writeTimeout(timeout, TimeUnit.MILLISECONDS)
				.build();

		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (e instanceof SocketTimeoutException) {
					post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onTimeout(url, params, listener);
								listener.onFinish();
							}
						}
					});
				} else {
					deliverException(url, params, listener, e);
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				final int code = response.code();
				final String body;
				try {
					ResponseBody responseBody = response.body();
					body = responseBody != null ? responseBody.string() : "";
				} catch (IOException e) {
					// 讀取內容時逾時或中斷
					onFailure(call, e);
					return;
				} finally {
					response.close();
				}

				post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (state(code)) {
							listener.onSuccess(body);
						} else {
							listener.onFailure(url, params, listener, code);
						}
						listener.onFinish();
					}
				});
			}
		});
	}

	private void deliverException(final String url, final RequestParams params, final ResponseListener listener,
								  final Exception e) {
		Log.w(TAG, url + ": " + e);
		final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onException(url, params, listener, msg);
					listener.onFinish();
				}
			}
		});
	}

	private void post(Runnable runnable) {
		mainHandler.post(runnable);
	}

	// 檢查網路連線; 無法取得狀態時視為有網路
	@SuppressWarnings("deprecation")
	private boolean isNetworkConnected() {
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return true;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (SecurityException e) {
			return true;
		}
	}
}
