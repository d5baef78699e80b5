/*
 * A WebView that filters URLs before loading them. PDF links go to a registered listener and are
 * not loaded. Other URLs are either HTML-escaped or stripped of a few characters, then loaded only
 * if they start with "http". Its client routes in-page navigation through the same overriding
 * loadUrl and sends phone, message, mail, store and intent links to other apps; it returns true
 * for every URL, so the base WebView never loads one by itself. The back key steps back through
 * page history.
 */
package com.project.util.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;

/**
 * XSS対応WebView<br>
 *
 * ▼使い方 ----------------------------------<br>
 * EscapeWebView.loadUrl(String url);
 * -> html,エスケープ文字を除去し読み込む<br>
 * html強制エスケープ文字列読み込みは、<br>
 * setHtmlEscapeEnable(true)をセットする。<br>
 * pdf読み込み機能を使う場合、<br>
 * setOnPDFListener()にてを登録する。<br>
 * ---------------------------------------------
 *
 */
public class EscapeWebView extends WebView {

	/**
	 * In stripHtml, true escapes the URL with Html.escapeHtml and false deletes characters
	 * instead.
	 */
	private boolean htmlEscapeEnable = false;
	private Context mContext;
	/**
	 * Receives PDF URLs; while it is null, such URLs are dropped.
	 */
	private OnPDFListener pdfListener;

	public EscapeWebView(Context context) {
		super(context);
		init(context);
	}

	public EscapeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init (Context context){
		mContext = context;
		// JavaScript may run and open windows; pinch zoom works, with the on-screen controls
		// hidden.
		getSettings().setJavaScriptEnabled(true);
		getSettings().setLoadsImagesAutomatically(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setSupportZoom(true);
		getSettings().setDisplayZoomControls(false);
		getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		setWebViewClient(new EscapeWebViewClient());
		initListener();
	}

	private void initListener() {

		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key release is handled, and only while history exists; otherwise false
				// passes the key on to other handlers.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
					if(canGoBack()) {
						goBack();
						return true;
					}
				}else{
					return false;
				}
				return false;
			}
		});
		
	}

	@Override
	public void loadUrl(String url) {
		
		// A ".pdf" anywhere in the URL, unless it already carries the viewer prefix, sends it to
		// the listener instead of loading it.
		if (url.contains(".pdf") && !url.startsWith("https://drive.google.com/viewerng/viewer")) {
			if (pdfListener != null) pdfListener.onUrl(url);
		} else {
			String checkUrl = stripHtml(url);
			// URLs that do not start with "http" after filtering, such as javascript: ones, are
			// ignored without notice.
			if(checkHtml(checkUrl)) {
				super.loadUrl(checkUrl);
			};
		}
	}

	@Override
	public void postUrl(String url, byte[] postData) {
		
		// Applies the same filtering and http check as loadUrl, but without the PDF detour.
		String checkUrl = stripHtml(url);
		if(checkHtml(checkUrl)){
			super.postUrl(checkUrl, postData);			
		}
		
	}

	
	// リスナー ---------------------------------------------------
	public void setOnPDFListener(OnPDFListener listener) {
		this.pdfListener = listener;
	}
	
	public void setHtmlEscapeEnable(boolean enable) {
		this.htmlEscapeEnable = enable;
	}

	// イベント ---------------------------------------------------
	private String stripHtml (String str) {
		
		if(htmlEscapeEnable) {
			String finalStr = str;
			// escapeHtml also turns '&' into "&amp;", which would break query strings, so that
			// entity is turned back.
			finalStr = Html.escapeHtml(finalStr).toString().replace("&amp;", "&");
			return finalStr;
		}else {
			// Deletes every >, %, ', ; and ) wherever it occurs, including inside query values.
			return str.replace(">", "").replace("%", "").replace("'", "").replace(";", "").replace(")", "");
		}
	}
	
	// イベント ---------------------------------------------------
	private boolean checkHtml (String url){
		if(url.startsWith("http")) return true;
		return false;
	}

	private class EscapeWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			
			if (url.contains(".pdf") && !url.startsWith("https://drive.google.com/viewerng/viewer")) {
				if ( pdfListener != null) pdfListener.onUrl(url);
				return true;
			} else if (url.startsWith("tel:")
					|| url.startsWith("sms:")
					|| url.startsWith("smsto:")
					|| url.startsWith("mms:")
					|| url.startsWith("mmsto:")
					|| url.startsWith("mailto:")
					|| url.startsWith("intent:")
					|| url.startsWith("market:")
				)
			{
				// Limits the parsed intent to apps that accept browsable links: the explicit
				// component and selector are cleared and URI permission grants removed before
				// starting it.
				if(url.startsWith("intent:")){
					try{
						Intent i = Intent.parseUri(url, 0);
						i.addCategory(Intent.CATEGORY_BROWSABLE);
						i.setComponent(null);
						i.setSelector(null);
						i.setFlags(i.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
								| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
								| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
						mContext.startActivity(i);
					}catch (Exception e){
						// If parsing or starting fails for these two package ids, their store page
						// opens instead; other failures are dropped.
						if(url.contains("jp.naver.line.android")){
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.naver.line.android"));
							mContext.startActivity(i);
						}
						if(url.contains("com.nineyi.shop.s000573")){
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nineyi.shop.s000573"));
							mContext.startActivity(i);
						}
					}
				}else {
					// Other schemes go to the system; the link is ignored if no app handles them.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						mContext.startActivity(i);
					} catch (ActivityNotFoundException e) {
						// no app handles this scheme
					}
				}
				return true;
			} else {
				// Goes back through this class's loadUrl, so clicked links get the same PDF
				// routing, filtering and http check; returning true stops WebView from loading the
				// raw URL.
				loadUrl(url);
				return true;
			}
			
		}
	}
	
	/**
	 * Encodes with the named charset and falls back to the platform default when the name is
	 * unsupported; null data or a null or empty charset throws.
	 */
	private byte[] getBytes(final String data, final String charset) {
		if (data == null) {
            throw new IllegalArgumentException("data may not be null"); 
        }
		
		if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty"); 
        }

        try {
            return data.getBytes(charset);
        } catch (UnsupportedEncodingException e) { 
            return data.getBytes();
        }

	}
	
	/**
	 * リスナー
	 */
	public interface OnPDFListener {
		
		/** PDFを開くイベント */
		void onUrl(String url);

	}
	
}
