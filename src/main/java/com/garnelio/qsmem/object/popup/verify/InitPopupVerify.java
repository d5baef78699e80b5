/*
 * Drives the SMS verification popup. init puts the context, anchor and popup in a ClassVariable,
 * lets LayoutPopupVerify inflate views into it, then wires listeners; show must supply token and
 * edit_status before the buttons are used. A sent code goes to verify.do, then any gifts are
 * listed in a dialog and the card is queried. Card number, member id and token are then saved to
 * preferences, and PopupFinished replaces this popup. Every request serializes a param object to
 * JSON, passes it through AppUtils.UniqueId, and posts the two resulting parts as trnNum and
 * trnData.
 */
package com.garnelio.qsmem.object.popup.verify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.domain.ItemVerifyCode;
import com.garnelio.qsmem.domain.result.ItemResultPassword;
import com.garnelio.qsmem.domain.result.ItemResultResendVerify;
import com.garnelio.qsmem.domain.result.ItemResultUserToken;
import com.garnelio.qsmem.domain.result.ItemResultVerify;
import com.garnelio.qsmem.object.popup.finish.PopupFinished;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

/**註冊設定簡訊驗證
 * @category 輸入驗證碼
 * 
 */
public class InitPopupVerify {
	// variable
	private ClassVariable variable;
	private LayoutPopupVerify layout;
	/**
	 * Text for the finish popup, where an empty value selects alert_register_finish; PopupVerify
	 * assigns it right after init.
	 */
	String message;

	/**
	 * Holder shared with LayoutPopupVerify, which fills view, layout, code, resand and sand; show
	 * fills token and edit_status.
	 */
	class ClassVariable {
		Context mContext;// 複製當下activity
		SharedPreferences mPrefs;
		PopupVerify mPopupVerify;// 建構自己的元件
		View view, contentView;
		RelativeLayout layout;
		EditText code;
		Button resand;
		Button sand;
		ItemResultPassword itemRR;
		String token;
		String edit_status;
	}

	/**
	 * setView must run before initListener, because the listeners are attached to the views
	 * setView looks up; each call replaces the holder.
	 */
	public void init(Context mContext, View contentView, PopupVerify popupVerify) {
		variable = new ClassVariable();
		variable.mContext = mContext;
		variable.contentView = contentView;
		variable.mPopupVerify = popupVerify;
		variable.mPrefs = variable.mContext.getSharedPreferences(
				SetResolution.UserData, Activity.MODE_PRIVATE);
		layout = new LayoutPopupVerify();
		layout.setView(variable);
		initListener();
	}

	private void initListener() {
		// The content view is made focusable in setView so this listener sees the back key;
		// returning true on key-down consumes it, so the user must confirm before leaving.
		variable.mPopupVerify.getContentView().setOnKeyListener(
				new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							// OK dismisses the dialog and calls close, which restarts
							// ActivityMain; cancel only dismisses the dialog.
							new AlertDialog().showAlartDialog(
									variable.mContext,
									variable.mContext
											.getString(R.string.alert_button_ok),
									new AlertDialog.OnAlertClickListener() {

										@Override
										public void onClick(Dialog dialog) {
											dialog.dismiss();
											close();
										}
									},
									variable.mContext
											.getString(R.string.alert_button_cancel),
									new AlertDialog.OnAlertClickListener() {

										@Override
										public void onClick(Dialog dialog) {
											dialog.dismiss();
										}
									},
									variable.mContext
											.getString(R.string.alert_title_system),
									variable.mContext
											.getString(R.string.alert_verify_close));
							return true;
						}
						return false;
					}
				});

		// A tap anywhere on the popup_verify layout asks the same leave confirmation as the back
		// key.
		variable.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog()
						.showAlartDialog(
								variable.mContext,
								variable.mContext
										.getString(R.string.alert_button_ok),
								new AlertDialog.OnAlertClickListener() {

									@Override
									public void onClick(Dialog dialog) {
										dialog.dismiss();
										close();
									}
								},
								variable.mContext
										.getString(R.string.alert_button_cancel),
								new AlertDialog.OnAlertClickListener() {

									@Override
									public void onClick(Dialog dialog) {
										dialog.dismiss();
									}
								},
								variable.mContext
										.getString(R.string.alert_title_system),
								variable.mContext
										.getString(R.string.alert_verify_close));
			}
		});

		// Resend posts at once; it does not read the code field.
		variable.resand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				httpResendVerifyCode();
			}
		});

		variable.sand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = variable.code.getText().toString();
				// Empty input, or text that Integer.valueOf cannot parse, is caught here.
				// httpSendVerifyCode parses the text with Integer.valueOf.
				if ("".equals(code) || !AppUtils.checkInt(code)) {
					new AlertDialog()
							.showAlartDialog(
									variable.mContext,
									variable.mContext
											.getString(R.string.alert_button_ok),
									new AlertDialog.OnAlertClickListener() {

										@Override
										public void onClick(Dialog dialog) {
											dialog.dismiss();
										}
									},
									null,
									null,
									variable.mContext
											.getString(R.string.alert_title_system),
									variable.mContext
											.getString(R.string.popup_phone_verify));
					return;
				}

				httpSendVerifyCode(code);
			}
		});

	}

	/**
	 * Uses itemRR's token only when token is null and itemRR's token is not; otherwise token is
	 * sent as is, e.g. token "abc" is sent whatever itemRR holds.
	 */
	private void httpQueryCard() {
		HttpApiUtil httpApi = new HttpApiUtil(variable.mContext);
		ItemResultUserToken param = new ItemResultUserToken();
		if (variable.token == null && variable.itemRR.user_access_token != null)
			param.user_access_token = variable.itemRR.user_access_token;
		else
			param.user_access_token = variable.token;
		// An empty string is sent when no registration_id is stored.
		param.device_token = variable.mPrefs
				.getString("registration_id", "");// 裝置registration_id
		param.device_uuid = new Utils().getMacUUID(variable.mContext);// 裝置uuid

		String[] data = new AppUtils().UniqueId(new Gson().toJson(param));
		RequestParams httpParams = new RequestParams();
		httpParams.put("trnNum", data[0]);// 機碼
		httpParams.put("trnData", data[1]);// 資料主體

		httpApi.setOnHttpApiFinishListener(qcardListener);
		httpApi.httpRequestParams(variable.mContext.getString(
				R.string.server_domain)
				+ "api/member/queryCard.do", httpParams, true,false);
	}

	/**
	 * Same token choice as httpQueryCard; edit_status is forwarded exactly as passed to show.
	 */
	private void httpSendVerifyCode(String code) {
		HttpApiUtil httpApi = new HttpApiUtil(variable.mContext);
		ItemResultVerify param = new ItemResultVerify();

		if (variable.token == null && variable.itemRR.user_access_token != null)
			param.user_access_token = variable.itemRR.user_access_token;
		else
			param.user_access_token = variable.token;
		// Parsing drops leading zeros, e.g. "00123" is sent as 123.
		param.code = Integer.valueOf(code);
		param.edit_status = variable.edit_status;
		param.device_token = variable.mPrefs
				.getString("registration_id", "");// 裝置registration_id
		param.device_uuid = new Utils().getMacUUID(variable.mContext);// 裝置uuid

		String[] data = new AppUtils().UniqueId(new Gson().toJson(param));
		RequestParams httpParams = new RequestParams();
		httpParams.put("trnNum", data[0]);// 機碼
		httpParams.put("trnData", data[1]);// 資料主體

		httpApi.setOnHttpApiFinishListener(sandListener);
		httpApi.httpRequestParams(variable.mContext.getString(
				R.string.server_domain)
				+ "api/member/verify.do", httpParams, true,false);
	}

	private void httpResendVerifyCode() {
		HttpApiUtil httpApi = new HttpApiUtil(variable.mContext);
		ItemResultResendVerify param = new ItemResultResendVerify();

		// Unlike the other requests, only token is sent here, with no itemRR fallback.
		param.user_access_token = variable.token;
		param.device_token = variable.mPrefs
				.getString("registration_id", "");// 裝置registration_id
		param.device_uuid = new Utils().getMacUUID(variable.mContext);// 裝置uuid
		// verify_type is set to 1 only when edit_status is "0"; for any other value it keeps the
		// field's default.
		if (variable.edit_status.equals("0"))
			param.verify_type = 1;

		String[] data = new AppUtils().UniqueId(new Gson().toJson(param));
		RequestParams httpParams = new RequestParams();
		httpParams.put("trnNum", data[0]);// 機碼
		httpParams.put("trnData", data[1]);// 資料主體

		httpApi.setOnHttpApiFinishListener(resandListener);
		httpApi.httpRequestParams(variable.mContext.getString(
				R.string.server_domain)
				+ "api/member/resendVerifyCode.do", httpParams, true, false);
	}

	/**
	 * A null parse result ends the flow; an empty gift_send goes straight to the card query, and
	 * otherwise the card query waits until the user presses OK on the gift summary.
	 */
	private HttpApiUtil.OnHttpApiFinishListener sandListener = new HttpApiUtil.OnHttpApiFinishListener() {

		@Override
		public void onFinish(String json, ApiHttpClient client) {
			AnalyzeJson analyze = new AnalyzeJson(variable.mContext, client);
			ItemVerifyCode item = analyze.analyzeJsonObject(json,
					ItemVerifyCode.class);
			if (item != null) {
				if (item.gift_send.size() == 0) {
					httpQueryCard();
				} else {
					String give_message = variable.mContext
							.getString(R.string.alert_member_open);
					// Each gift adds one line: give_point when it is non-null and not "0",
					// otherwise present_name if non-null, e.g. points "50" appends
					// alert_member_open2 formatted with "50"; a gift with point "0" and no name
					// adds nothing.
					for (int i = 0; i < item.gift_send.size(); i++) {
						ItemVerifyCode.Item mItem = item.gift_send.get(i);
						if (mItem.give_point != null
								&& !"0".equals(mItem.give_point)) {
							give_message += String.format(variable.mContext
									.getString(R.string.alert_member_open2),
									mItem.give_point);
						} else if (mItem.present_name != null) {
							give_message += String.format(variable.mContext
									.getString(R.string.alert_member_open3),
									mItem.present_name);
						}
					}

					new AlertDialog()
							.showAlartDialogW(
									variable.mContext,
									variable.mContext
											.getString(R.string.alert_button_ok),
									new AlertDialog.OnAlertClickListener() {

										@Override
										public void onClick(Dialog dialog) {
											dialog.dismiss();
											httpQueryCard();
										}
									},
									null,
									null,
									variable.mContext
											.getString(R.string.alert_verify_title),
									give_message);
				}
			}
		}
	};

	/**
	 * Confirms the resend only when analyzeJsonSand accepts the reply; nothing is shown here
	 * otherwise.
	 */
	private HttpApiUtil.OnHttpApiFinishListener resandListener = new HttpApiUtil.OnHttpApiFinishListener() {

		@Override
		public void onFinish(String json, ApiHttpClient client) {
			AnalyzeJson analyze = new AnalyzeJson(variable.mContext, client);
			if (analyze.analyzeJsonSand(json)) {
				new AlertDialog()
						.showAlartDialog(
								variable.mContext,
								variable.mContext
										.getString(R.string.alert_button_ok),
								new AlertDialog.OnAlertClickListener() {

									@Override
									public void onClick(Dialog dialog) {
										dialog.dismiss();
									}
								},
								null,
								null,
								variable.mContext
										.getString(R.string.alert_title_system),
								variable.mContext
										.getString(R.string.alert_verify_resand));
			}
		}
	};

	/**
	 * The member is saved only when both card number and member id are non-empty; the token stored
	 * is variable.token even if itemRR supplied the token sent.
	 */
	private HttpApiUtil.OnHttpApiFinishListener qcardListener = new HttpApiUtil.OnHttpApiFinishListener() {

		@Override
		public void onFinish(String json, ApiHttpClient client) {
			AnalyzeJson analyze = new AnalyzeJson(variable.mContext, client);
			if (analyze.analyzeJsonQueryCard(json)) {
				String card_number = analyze.getValue("card_number");// 卡號
				String member_id = analyze.getValue("member_id");// 會員id
				if (!"".equals(card_number) && !"".equals(member_id)) {//取得卡號與會員id後儲存
					SharedPreferences.Editor editor = variable.mPrefs.edit();
					editor.putString("card_number", card_number);
					editor.putString("member_id", member_id);
					editor.putString("member_token", variable.token);
					// commit writes synchronously, so the values are stored before the finish
					// popup opens.
					editor.commit();

					popupRegiserFinish();
				}else{
					new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {						
						@Override
						public void onClick(Dialog dialog) {
							dialog.dismiss();
						}
					}, null, null, variable.mContext.getString(R.string.alert_title_system),variable.mContext.getString(R.string.alert_card_emprt));
				}
			}
		}
	};

	private HttpApiUtil.OnHttpApiFinishListener upPwdListener = new HttpApiUtil.OnHttpApiFinishListener() {

		@Override
		public void onFinish(String json, ApiHttpClient client) {
			// Finishes registration when analyzeJsonSand accepts the reply.
			AnalyzeJson analyze = new AnalyzeJson(variable.mContext, client);
			if (analyze.analyzeJsonSand(json)) {
				popupRegiserFinish();
			}
		}
	};

	/**
	 * Dismisses the verify popup before opening PopupFinished, passing 3 and the message, or the
	 * default finish text when message is empty.
	 */
	private void popupRegiserFinish() {
		//開啟完成註冊
		variable.mPopupVerify.dismiss();
		new PopupFinished(variable.mContext, variable.contentView).show(3,message.isEmpty() ? variable.mContext
				.getString(R.string.alert_register_finish) :message);
	}

	/**
	 * token and edit_status are replaced on every successful show, so a reopened popup uses the
	 * new values; when show is skipped, earlier values remain.
	 */
	void show(String token, String edit_status) {
		if (!variable.mPopupVerify.isShowing())
			if (!((Activity) variable.mContext).isFinishing()) {
				this.variable.token = token;// 重新啟動給值
				this.variable.edit_status = edit_status;// 重新啟動給值
				variable.mPopupVerify.showAtLocation(variable.contentView,
						Gravity.CENTER, 0, 0);
			}
	}

	/**
	 * Acts only while showing and while the activity is not finishing; CLEAR_TASK takes effect
	 * together with NEW_TASK, leaving ActivityMain as the only activity in the new task.
	 */
	void close() {
		if (variable.mPopupVerify.isShowing())
			if (!((Activity) variable.mContext).isFinishing()) {
				variable.mPopupVerify.dismiss();
				Intent intent = new Intent(variable.mContext,
						ActivityMain.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);// 清除既有的activity堆疊
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				variable.mContext.startActivity(intent);
			}
	}

}
