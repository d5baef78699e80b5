/*
 * Plays one YouTube video in an embedded WebView shown fullscreen; the video id arrives as the
 * "item_id" intent extra. onCreate sets up the window. initWidget then sizes the WebView from
 * saved screen dimensions and installs xWebChromeClient, initListener wires the close button, and
 * getUrlId loads the embed page. When the page asks for fullscreen video, xWebChromeClient moves
 * the player view into the videoView frame and records it in xCustomView and xCustomViewCallback.
 * The back key and onHideCustomView use that shared state to bring the WebView back. Closing loads
 * a blank page before finishing, so playback stops.
 */
package com.garnelio.qsmem.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.utils.BaseActivity;

public class ActivityYoutube extends BaseActivity {

	private SharedPreferences mPrefs;
	private Activity mActivity;

	private ConstraintLayout mainView;
	private FrameLayout videoView;
	private WebView videoWebView;
	private xWebChromeClient xwebchromeclient;
	private View videoCover, videoClose;
	private String youtube_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// 視窗無標題
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 隱藏狀態列and導覽列
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		this.getWindow().setFlags(flag, flag);

		// setContentView has to follow requestWindowFeature, which Android rejects once content is
		// set. It also has to precede initWidget, whose findViewById calls need the inflated
		// layout.
		setContentView(R.layout.activity_youtube);
		youtube_id = getIntent().getStringExtra("item_id");
		// initWidget runs before initListener and getUrlId because both use views it looks up.
		initWidget();
		initListener();
		getUrlId(youtube_id);
	}

	/**
	 * Builds the embed address from the youtube_id field. The id is repeated as the playlist so
	 * that loop=1 repeats this single video: for id abc the address ends in
	 * embed/abc?fs=1&loop=1&autoplay=1&playlist=abc.
	 */
	private void getUrlId(String id){
		StringBuilder stringBuilder = new StringBuilder()
				.append("https://www.youtube.com/embed/")
				.append(youtube_id).append("?fs=1&loop=1&autoplay=1&playlist=")
				.append(youtube_id);
		videoWebView.loadUrl(stringBuilder.toString());
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initListener() {
		videoClose.setOnClickListener(new Listener());
		// Passing null still makes the cover clickable in View.setOnClickListener, so taps on it
		// are consumed and don't reach the views beneath.
		videoCover.setOnClickListener(null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWidget() {
		mPrefs = mActivity.getSharedPreferences(SetResolution.UserData, 0);
		mainView = (ConstraintLayout) findViewById(R.id.view_container);
		videoView = (FrameLayout) findViewById(R.id.video_view);
		videoClose = findViewById(R.id.video_close);
		videoCover = findViewById(R.id.video_cover);
		videoWebView = (WebView) findViewById(R.id.video_webview);
		// Zero width and height mean match-constraint in ConstraintLayout, so the WebView's size
		// comes from the four edge connections and the ratio set below.
		ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
		float mWindowWidth = mPrefs.getInt("screen_width", 0);
		float mWindowHeight = mPrefs.getInt("screen_height", 0);
		// The ints are widened to float, so a saved 1080 by 1920 screen gives "H,1920.0:1080.0".
		// ConstraintLayout reads this as width:height and derives the height, which becomes width
		// × 1080/1920.
		String mRatio = "H," + mWindowHeight + ":" + mWindowWidth;
		videoWebView.setLayoutParams(layoutParams);
		ConstraintSet constraintSet = new ConstraintSet();
		// Cloning copies the container's current constraints, so applyTo changes only what is set
		// for the WebView.
		constraintSet.clone(mainView);
		constraintSet.setDimensionRatio(R.id.video_webview, mRatio);
		constraintSet.connect(R.id.video_webview, ConstraintSet.LEFT, R.id.view_container, ConstraintSet.LEFT,0);
		constraintSet.connect(R.id.video_webview, ConstraintSet.TOP, R.id.view_container, ConstraintSet.TOP,0);
		constraintSet.connect(R.id.video_webview, ConstraintSet.BOTTOM, R.id.view_container, ConstraintSet.BOTTOM,0);
		constraintSet.connect(R.id.video_webview, ConstraintSet.RIGHT, R.id.view_container, ConstraintSet.RIGHT,0);
		constraintSet.applyTo(mainView);
		// 啟動縮放及滾動bar
		WebSettings webSettings = videoWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		// 啟動DOM Storage
		webSettings.setDomStorageEnabled(true);
		// 變更預設的工具
		xwebchromeclient = new xWebChromeClient();
		videoWebView.setWebChromeClient(xwebchromeclient);
	}

	/**
	 * Back is consumed and other keys get the default handling. Back first leaves fullscreen.
	 * Otherwise it loads a blank page to stop playback, then finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
			    hideCustomView();
			    return true;
			}
			videoWebView.loadUrl("about:blank");
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	public class xWebChromeClient extends WebChromeClient {

		private Bitmap xDefaultVideo;
		private View xProgressVideo;

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			// Forces landscape and hides the inline WebView. If a player view is already held, the
			// new one is refused through its callback and nothing else changes.
			ActivityYoutube.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			videoWebView.setVisibility(View.GONE);
			// 如果view已經存在，則隱藏
			if (ActivityYoutube.this.xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// The player view goes into the videoView frame. View and callback are stored on the
			// activity so that inCustomView, hideCustomView and onHideCustomView can reach them.
			videoView.addView(view);
			ActivityYoutube.this.xCustomView = view;
			ActivityYoutube.this.xCustomViewCallback = callback;
			videoView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			// Returns early when nothing is fullscreen, so a call made outside fullscreen changes
			// nothing.
			if (ActivityYoutube.this.xCustomView == null)// 不是全屏播放狀態
				return;

			ActivityYoutube.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ActivityYoutube.this.xCustomView.setVisibility(View.GONE);
			ActivityYoutube.this.videoView.removeView(ActivityYoutube.this.xCustomView);
			// Clearing xCustomView returns inCustomView to false, so the next back press finishes
			// the activity instead of leaving fullscreen.
			ActivityYoutube.this.xCustomView = null;
			ActivityYoutube.this.videoView.setVisibility(View.GONE);
			ActivityYoutube.this.xCustomViewCallback.onCustomViewHidden();
			videoWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// Decoded on the first request, then the same bitmap is returned on later calls.
			if (xDefaultVideo == null) {
				xDefaultVideo = BitmapFactory.decodeResource(
						ActivityYoutube.this.getResources(), R.drawable.play_icon_w);
			}
			return xDefaultVideo;
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once without a parent; later calls return the same view.
			if (xProgressVideo == null) {
				LayoutInflater inflater = LayoutInflater
						.from(ActivityYoutube.this);
				xProgressVideo = inflater.inflate(R.layout.view_progress, null);
			}
			return xProgressVideo;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			ActivityYoutube.this.setTitle(title);
		}
		
		
	}

	/**
	 * Non-null exactly while a fullscreen player view is attached to videoView; only
	 * xWebChromeClient writes it.
	 */
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		// Delegates to the chrome client, so the back key and the WebView share one teardown path.
		xwebchromeclient.onHideCustomView();
	}

	/**
	 * 返回鍵監聽
	 */
	class Listener implements View.OnClickListener{
		/**
		 * The close button loads the same blank page the back key uses to stop playback, then
		 * finishes the activity.
		 */
		@Override
		public void onClick(View v) {
			videoWebView.loadUrl("about:blank");
			finish();
		}
	}
}
