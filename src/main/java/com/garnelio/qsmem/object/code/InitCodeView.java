/*
 * Builds a screen with a title, a tab bar and two full-size panels (a barcode view and a screen
 * view), and switches between them as tabs are picked. All views and shared values live in one
 * ClassVariable that LayoutCodeView fills before the tab listener is set. Tab 4 sends a request
 * built from saved member data, and the reply's status chooses which payment activity to start.
 * Host lifecycle calls are passed on to the child views.
 */
package com.garnelio.qsmem.object.code;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityQPayForget;
import com.garnelio.qsmem.activity.ActivityQPaySetting;
import com.garnelio.qsmem.activity.ActivityQpayCheck;
import com.garnelio.qsmem.domain.ItemCheckFirst;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.object.code.barcode.BarcodeView;
import com.garnelio.qsmem.object.code.screen.ScreenView;
import com.garnelio.qsmem.object.code.tag.InitTagView;
import com.garnelio.qsmem.object.code.tag.TagView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class InitCodeView {

	private ClassVariable variable;

	private LayoutCodeView layout;

	/**
	 * LayoutCodeView.setView must run before initListener and the title calls, because it creates
	 * mTagView and mTitleView; in the other order those fields would still be null.
	 */
	void init(Context context, CodeView codeView, boolean blnBackReflash) {
		variable = new ClassVariable();
		variable.mContext = context;
		variable.mCodeView = codeView;
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

		layout = new LayoutCodeView();
		layout.setView(variable);

		initListener();

		variable.mTitleView.setTitle(variable.mContext.getString(R.string.code_title), true);
		variable.mTitleView.setBackReflash(blnBackReflash);

		/* 檢查相機使用權限 */
		AppUtils.sendCheckPermissionEnable(variable.mContext, 100, Manifest.permission.CAMERA);

		AppApplication.sandView("首頁_行動Q卡");
	}

	/**
	 * true selects tab 1, false returns to tab 0.
	 */
	void setGotoPosition(boolean blnOpen) {
		if (blnOpen) {
			variable.mTagView.setPosition(1);
		} else {
			variable.mTagView.setPosition(0);
		}
	}

	/**
	 * true selects tab 2, false returns to tab 0.
	 */
	void setGotoScan(boolean blnOpen) {
		if (blnOpen) {
			variable.mTagView.setPosition(2);
		} else {
			variable.mTagView.setPosition(0);
		}
	}

	private void initListener() {
		variable.mTagView.setOnItemSelectListener(new InitTagView.OnItemSelectListener() {
			@Override
			public void onSelect(int position, String store_link_id) {
				// Saved before the branches so tab 1 can hand this id to the screen view.
				variable.strStoryId = store_link_id;
				/** 選單點選事件 **/
				// 條碼顯示頁
				if (position == 0) {
					// The visibility check keeps onResume from running again when tab 0 is picked
					// while the barcode panel is already showing.
					if (variable.mBarcodeView.getVisibility() != View.VISIBLE) {
						variable.mBarcodeView.setVisibility(View.VISIBLE);
						variable.mBarcodeView.onResume();
						variable.mScreenView.setVisibility(View.GONE);
					}
				}
				// 發票補登
				if (position == 1) {
					AppApplication.sandView("首頁_行動Q卡_發票補登");
					AppApplication.logEvent("行動Q卡頁右上角條碼", "發票補登", "行動Q卡_發票補登");
					if (variable.mScreenView.getVisibility() != View.VISIBLE) {
						variable.mBarcodeView.setVisibility(View.GONE);
						variable.mScreenView.setVisibility(View.VISIBLE);
						variable.mScreenView.setStoreId(variable.strStoryId);
						variable.mScreenView.onResume();
					}

					// Set outside the visibility check so that moving from tab 2 to tab 1 still
					// changes the type, since the screen view stays visible between them.
					variable.mScreenView.setType("發票補登");
				}
				// 掃描優惠
				if (position == 2) {
					AppApplication.sandView("首頁_行動Q卡_掃描優惠");
					AppApplication.logEvent("行動Q卡頁右上角條碼", "掃描優惠", "行動Q卡_掃描優惠QRcode");
					if (variable.mScreenView.getVisibility() != View.VISIBLE) {
						variable.mBarcodeView.setVisibility(View.GONE);
						variable.mScreenView.setVisibility(View.VISIBLE);
						// Unlike tab 1, the scan tab clears the store id.
						variable.mScreenView.setStoreId(null);
						variable.mScreenView.onResume();
					}
					variable.mScreenView.setType("掃描優惠");
				}
				// QPay支付
				if (position == 4) {
					AppApplication.sandView("首頁_行動Q卡_行動支付");
					httpCheckFirst();
				}

				// The outside listener hears every position, including 4, after the local handling
				// is done.
				if (selectListener != null) {
					selectListener.onSelect(position);
				}
			}
		});
	}

	private OnTagSelectListener selectListener;

	void setOnTagPositionListener(OnTagSelectListener l) {
		selectListener = l;
	}

	void onResume() {
		variable.mTitleView.onResume();
		variable.mBarcodeView.onResume();
		variable.mScreenView.onResume();
	}

	void onPause() {
		variable.mTitleView.onPause();
		variable.mBarcodeView.onPause();
		variable.mScreenView.onPause();
	}

	/**
	 * Only the screen view gets a destroy call; the title and barcode views get only resume and
	 * pause.
	 */
	void onDestroy() {
		variable.mScreenView.onDestroy();
	}

	public interface OnTagSelectListener {
		public void onSelect(int position);
	}

	/**
	 * Shared state that LayoutCodeView fills and this class reads; fLayout holds both panels and
	 * strStoryId is the last store id from the tab bar.
	 */
	class ClassVariable {
		Context mContext;

		CodeView mCodeView;
		SharedPreferences mPrefs;

		RelativeLayout fLayout;

		TitleView mTitleView;
		TagView mTagView;

		BarcodeView mBarcodeView;
		ScreenView mScreenView;
		String strStoryId;
	}

	/** QPay : checkIsFirst 請求結果處理 */
	private HttpApiUtil.OnHttpApiFinishListener checkListener = new HttpApiUtil.OnHttpApiFinishListener() {

		@Override
		public void onFinish(String result, ApiHttpClient httpClient) {

			AnalyzeJson analyze = new AnalyzeJson(variable.mContext, httpClient);
			ItemCheckFirst itemCheckFirst = analyze.analyzeJsonObject(result, ItemCheckFirst.class);

			// A null parse result skips everything, so neither prefs nor any activity change.
			if (itemCheckFirst != null) {
				// 設置 invoice & touch
				SharedPreferences.Editor edit = variable.mPrefs.edit();
				// The values are saved before the status is checked, so they are stored even when
				// the status matches no branch; commit writes them synchronously.
				edit.putString("member_invoice", itemCheckFirst.invoice);
				edit.putString("member_touch", itemCheckFirst.touch_id);
				edit.commit();

				// Status "0" opens payment password setup, "1" opens password entry and "2" opens
				// the forgot-password page; a null or any other status starts nothing.
				if ("0".equals(itemCheckFirst.status)) {
					// 前往 設置支付密碼
					AppApplication.logEvent("行動Q卡頁右上角條碼", "QPay", "行動Q卡_QPay_設定QPay支付密碼");

					Intent intent = new Intent(variable.mContext, ActivityQPaySetting.class);
					variable.mContext.startActivity(intent);
				}
				if ("1".equals(itemCheckFirst.status)) {
					AppApplication.logEvent("行動Q卡頁右上角條碼", "QPay", "行動Q卡_QPay_輸入QPay支付密碼");

					Intent intent = new Intent(variable.mContext, ActivityQpayCheck.class);

					// When the server's device uuid is not this device's (for example null), the
					// check screen gets device_def=true.
					if (!(new Utils()).getMacUUID(variable.mContext).equals(itemCheckFirst.device_uuid)) {
						intent.putExtra("device_def", true);
					}
					variable.mContext.startActivity(intent);
				}
				if ("2".equals(itemCheckFirst.status)) {
					// 前往忘記密碼頁面
					Intent intent = new Intent(variable.mContext, ActivityQPayForget.class);
					variable.mContext.startActivity(intent);
				}

			}
		}

	};

	/**
	 * QPay : 檢查是否首次註冊請求 api/QPay/checkIsFirst.do
	 */
	private void httpCheckFirst() {
		HttpApiUtil util = new HttpApiUtil(variable.mContext);

		ItemResultMemberId item = new ItemResultMemberId();
		// Missing prefs fall back to empty strings, so the request is still sent without a saved
		// token.
		item.user_access_token = variable.mPrefs.getString("member_token", "");
		item.member_id = variable.mPrefs.getString("member_id", "");
		item.device_token = variable.mPrefs.getString("registration_id", "");
		item.device_uuid = (new Utils()).getMacUUID(variable.mContext);

		String jsonString = new Gson().toJson(item);
		// The JSON is passed through UniqueId, and its first two results go out as trnNum and
		// trnData.
		String[] strUnique = (new AppUtils()).UniqueId(jsonString);

		RequestParams params = new RequestParams();
		params.put("trnNum", strUnique[0]);
		params.put("trnData", strUnique[1]);

		// The listener is set before the request so the reply always reaches checkListener.
		util.setOnHttpApiFinishListener(checkListener);
		util.httpRequestParams((variable.mContext.getString(R.string.server_domain)
				+ "api/QPay/checkIsFirst.do"), params, true, false);
	}
}
