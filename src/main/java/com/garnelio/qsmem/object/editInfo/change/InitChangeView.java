/*
 * Drives the password-change screen. init gathers the context, host ChangeView and user
 * preferences into a ClassVariable, has LayoutChangeView build the views into it, then attaches
 * the send button's listener and sets the title. Pressing the button reads the three password
 * fields and runs them through a chain of checks, showing an alert for the first check that fails;
 * the request is sent only when all checks pass. The request body is the ItemResultPassword plus
 * stored credentials, serialized to JSON and passed through AppUtils.UniqueId. The response goes
 * to upPwdListener, whose success dialog either restarts ActivityMain or finishes the current
 * Activity. init must run before onResume, onPause or a click.
 */
package com.garnelio.qsmem.object.editInfo.change;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.domain.result.ItemResultPassword;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class InitChangeView {
	/**
	 * Shared state for this screen, set in init and read by the click listener and the layout
	 * builder; it is null until init runs.
	 */
	private ClassVariable variable = null;
	private LayoutChangeView layout = null;

	/**
	 * Holds the view references and settings shared between InitChangeView and LayoutChangeView;
	 * LayoutChangeView fills in the view fields, so they stay null until setView returns.
	 */
	class ClassVariable {
		// 上層容器
		Context mContext = null;
		ChangeView mChangeView = null;
		LinearLayout contentLayout = null;
		SharedPreferences mPrefs = null;
		TitleView mTitleView = null;
		
		EditText oldPassword = null;
		EditText password = null;
		EditText rePassword = null;
		Button sandButton = null;

		/**
		 * Chooses what the success dialog does: true restarts ActivityMain as a fresh task, false
		 * finishes the host Activity.
		 */
		boolean isReload = false;

	}

	void init(Context mContext, ChangeView mChangeView, boolean isReload) {

		variable = new ClassVariable();
		variable.isReload = isReload;
		variable.mContext = mContext;
		variable.mChangeView = mChangeView;
		// Source of member_token, member_id and registration_id, which are read when the request
		// is built.
		variable.mPrefs = variable.mContext.getSharedPreferences(
				SetResolution.UserData, Context.MODE_PRIVATE);

		layout = new LayoutChangeView();
		// setView creates sandButton and mTitleView, so it has to run before initListener and the
		// setTitle call below, which would otherwise hit null fields.
		layout.setView(variable);

		// 初始化View的Listener
		initListener();
		
		variable.mTitleView.setTitle(variable.mContext.getString(R.string.change_title), false);
	}

	/**
	 * Forwards to the title view; both lifecycle methods assume init already ran, because variable
	 * is null before then.
	 */
	void onResume() {
		variable.mTitleView.onResume();
	}
	
	void onPause() {
		variable.mTitleView.onPause();
	}
	
	/* 初始化監聽器 */
	private void initListener() {
		variable.sandButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order and only the first failure is reported. For example, old
				// "abc", new empty and confirmation "x" shows the new-password alert. The format
				// and match checks run only after all three fields are non-empty.
				ItemResultPassword result = new ItemResultPassword();
				result.old_password = variable.oldPassword.getText().toString();
				result.new_password = variable.password.getText().toString();
				String rePwd = variable.rePassword.getText().toString();
				
				// 若密碼未填，跳通知窗
				if ("".equals(result.old_password)) {
					new AlertDialog().showAlartDialog(variable.mContext, variable.mContext
									.getString(R.string.alert_button_ok),
									new AlertDialog.OnAlertClickListener() {

										@Override
										public void onClick(Dialog dlg) {
											dlg.dismiss();
										}
									}, null, null, variable.mContext
									.getString(R.string.alert_title_system),
									variable.mContext.getString(R.string.alert_login_pwd));
				} else if ("".equals(result.new_password)) {
					new AlertDialog().showAlartDialog(variable.mContext, variable.mContext
									.getString(R.string.alert_button_ok),
									new AlertDialog.OnAlertClickListener() {

										@Override
										public void onClick(Dialog dlg) {
											dlg.dismiss();
										}
									}, null, null, variable.mContext
									.getString(R.string.alert_title_system),
									variable.mContext.getString(R.string.alert_change_new_pwd));
				} else if ("".equals(rePwd)) {
					new AlertDialog().showAlartDialog(variable.mContext, variable.mContext
									.getString(R.string.alert_button_ok),
									new AlertDialog.OnAlertClickListener() {

										@Override
										public void onClick(Dialog dlg) {
											dlg.dismiss();
										}
									}, null, null, variable.mContext
									.getString(R.string.alert_title_system),
									variable.mContext.getString(R.string.alert_change_re_pwd));
				}else if (!AppUtils.checkPassword(result.new_password)) {
					// Reached only when all three fields are filled; the format rule itself lives
					// in AppUtils.checkPassword and is applied to the new password alone.
					new AlertDialog().showAlartDialog(variable.mContext, variable.mContext
									.getString(R.string.alert_button_ok),
									new AlertDialog.OnAlertClickListener() {

										@Override
										public void onClick(Dialog dlg) {
											dlg.dismiss();
										}
									}, null, null, variable.mContext
									.getString(R.string.alert_title_system),
									variable.mContext.getString(R.string.check_pwd_format));
				}else if (!rePwd.equals(result.new_password)) {
					// The confirmation is compared with the new password only after the new one
					// passed the format check, so a mismatch alert never hides a format error.
					new AlertDialog().showAlartDialog(variable.mContext, variable.mContext
									.getString(R.string.alert_button_ok),
									new AlertDialog.OnAlertClickListener() {

										@Override
										public void onClick(Dialog dlg) {
											dlg.dismiss();
										}
									}, null, null, variable.mContext
									.getString(R.string.alert_title_system),
									variable.mContext.getString(R.string.check_pwd_again));
				}else {
					// All checks passed; the typed values already sit in result, and
					// httpUpdatePassword adds the remaining fields.
					httpUpdatePassword(result);
				}
			}
		});
	}

	/* 用戶更新密碼 Request function */
	private void httpUpdatePassword(ItemResultPassword result) {

		HttpApiUtil mHttpApiUtil = new HttpApiUtil(variable.mContext);
		// Missing preferences default to empty strings, so the request is still sent, with blank
		// credential fields, rather than stopping here.
		result.user_access_token = variable.mPrefs.getString(
				"member_token", "");
		result.member_id = variable.mPrefs.getString("member_id", "");
		result.device_token = variable.mPrefs.getString("registration_id", "");
		result.device_uuid = new Utils().getMacUUID(variable.mContext);
		Gson gson = new Gson();
		// The whole object, passwords included, is serialized first; UniqueId returns an array
		// whose entries at index 0 and 1 are posted as trnNum and trnData.
		String resultJson = gson.toJson(result);
		AppUtils mAppUtils = new AppUtils();
		final String[] hashID = mAppUtils.UniqueId(resultJson);
		RequestParams params=new RequestParams();
		params.put("trnNum", hashID[0]);
		params.put("trnData", hashID[1]);
		// The listener is registered before the request is started, so the response is delivered
		// to upPwdListener.
		mHttpApiUtil.setOnHttpApiFinishListener(upPwdListener);
		mHttpApiUtil.httpRequestParams( variable.mContext.getString(R.string.server_domain)
				+ "api/member/updatePassword.do", params, true,false);
	}

	/* 用戶更新密碼 Response Listener */
	private HttpApiUtil.OnHttpApiFinishListener upPwdListener = new HttpApiUtil.OnHttpApiFinishListener() {

		@Override
		public void onFinish(String json, ApiHttpClient mHttpClient) {

			// The listener is created as a field initializer, so it exists before any request is
			// made; nothing in this method runs when analyzeJsonSand returns false.
			AnalyzeJson mAnalyzeJson = new AnalyzeJson(variable.mContext,
					mHttpClient);
			if (mAnalyzeJson.analyzeJsonSand(json)) {
				new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok),
						new AlertDialog.OnAlertClickListener() {

							@Override
							public void onClick(Dialog dlg) {
								// The event is logged before the dialog is dismissed and before
								// navigation, so it is recorded on every confirmed success.
								AppApplication.logEvent("左選單", "帳號管理", "左選單_帳號管理_修改密碼");
								dlg.dismiss();
								// When isReload is false, the context is cast to Activity and
								// finished, so callers passing false must supply an Activity
								// context.
								if (variable.isReload) {
									Intent intent = new Intent(
											variable.mContext,
											ActivityMain.class);
									// CLEAR_TASK together with NEW_TASK starts ActivityMain as the
									// root of a new task and removes the activities already in
									// that task.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// 開啟Intent
									variable.mContext.startActivity(intent);
								} else {
									((Activity) variable.mContext).finish();
								}
							}
						}, null, null, variable.mContext
								.getString(R.string.alert_title_system),
								variable.mContext.getString(R.string.alert_change_ok));

			}
		}
	};
}
