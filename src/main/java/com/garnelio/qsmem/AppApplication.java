package com.garnelio.qsmem;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnelio.qsmem.utils.FirebaseanalyticsUtil;
import com.garnelio.qsmem.utils.GAUtil;

/**
 * アプリケーションクラス
 */
public class AppApplication extends MultiDexApplication {

	/** Google Analytics API */
	private static GAUtil mGAUtil;
    /** Firebase Analytics API */
	private static FirebaseanalyticsUtil mFAUtil;

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs before any activity starts, so Fresco is ready before any image view is inflated.
		Fresco.initialize(this);
		
		// GoogleAnalytics初期化・設定
		setGoogleAnalytics();

		// FirebaseAnalytics初期化・設定
		setFirebaseAnalytics();

	}

	/**
	 * GoogleAnalyticsの初期化・設定
	 */
	private void setGoogleAnalytics(){
		mGAUtil = new GAUtil(this);
		
	}

	/**
	 * GA用画面インスタンス登録
	 * @param screenName 画面名
	 */
	public static void sandView(String screenName){
		
		// These static helpers do nothing until onCreate has created the tracker, so early calls
		// are dropped rather than failing.
		if(mGAUtil==null)
			return;
		mGAUtil.sandView(screenName);
	}

	/**
	 * GA用インスタンス登録<br>
	 * @param screenName 画面名<br>
	 * @param category アクションのカテゴリ
	 * @param action 実行したアクション
	 */
	public static void sandView(String screenName, String category, String action){
		
		if(mGAUtil==null)
			return;
		
		// 画面登録
		mGAUtil.sandView(screenName);
		// アクション登録
		mGAUtil.sandEvent(category, action);
	}

	/**
	 * GA用インスタンス登録<br>
	 * @param category アクションのカテゴリ
	 * @param action 実行したアクション
	 */
	public static void sandEvent(String category, String action){
		
		if(mGAUtil==null)
			return;
		mGAUtil.sandEvent(category, action);
	}


	/**
	 * GA用インスタンス登録<br>
	 * @param category アクションのカテゴリ
	 * @param action 実行したアクション
	 * @param opt_label 登録したいラベル
	 * @param opt_value 値
	 */
	public static void sandEvent(String category, String action, String opt_label, long opt_value){
		
		if(mGAUtil==null)
			return;
		mGAUtil.sandEvent(category, action, opt_label, opt_value);
	}
	
	/**
	 * Firebaseの初期化・設定
	 */
	private void setFirebaseAnalytics(){
		mFAUtil = new FirebaseanalyticsUtil(this);

	}

	/**
	 * Firebaseインスタンス登録
	 * @param event イベント名
	 * @param key パラメータのキー
	 * @param value パラメータの値
	 */
	public static void logEvent(String event, String key, String value){
		
		// Firebase events are likewise dropped before setFirebaseAnalytics has run.
		if(mFAUtil==null)
			return;
		mFAUtil.logEvent(event, key, value);
	}

	/**
	 * マルチDEX初期化
	 */
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here, before onCreate, so classes in secondary dex files can be loaded when
		// onCreate runs.
		MultiDex.install(this);
	}

}
