/*
 * Holds one request: its url, POST params (null for GET), response callback and progress dialog.
 */
package com.garnelio.qsmem.utils.http;

import android.app.ProgressDialog;

import com.project.util.http.HttpClientUtil;
import com.project.util.http.RequestParams;

public class ItemHttpClient {
	public String url;// url
	public RequestParams params;// 設定的連線資訊
	public HttpClientUtil.ResponseListener listener;// 自定義的Callback
	public ProgressDialog progress;
}
