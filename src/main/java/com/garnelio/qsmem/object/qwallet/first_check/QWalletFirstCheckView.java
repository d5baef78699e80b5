/*
 * Confirms the QPay password and then opens a QWallet through two chained requests. Each
 * constructor runs init, which builds the inherited layout and wires the code view, button and
 * forgot link. A finished entry or a button press posts the password to the QPay check endpoint.
 * On "00", the open request is sent with the status given to setDef and the code view's current
 * text. When that reply parses as success, the host moves to the QWallet screen and finishes.
 * setDef has to be called before a password is submitted, and the host forwards onResume and
 * onPause.
 */
package com.garnelio.qsmem.object.qwallet.first_check;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityQPayForget;
import com.garnelio.qsmem.activity.ActivityQWallet;
import com.garnelio.qsmem.domain.ItemBaseResult;
import com.garnelio.qsmem.domain.result.ItemResultQPayCheckPwd;
import com.garnelio.qsmem.domain.result.ItemResultValueCard;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.QPayCodeView;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class QWalletFirstCheckView extends LayoutHolder{

	private int gotoType;
	private boolean isDef;
	private String qwalletStatus;

	public QWalletFirstCheckView(Context context) {
		super(context);
		init(context);

	}

	public QWalletFirstCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private HttpApiUtil.OnHttpApiFinishListener checkListener = new HttpApiUtil.OnHttpApiFinishListener() {

		@Override
		public void onFinish(String response, ApiHttpClient client) {
			ItemBaseResult item = new AnalyzeJson(mContext, client).analyzeJsonObject(response, ItemBaseResult.class);
			if (item != null) {
				// The password is read again from the code view rather than kept from the first
				// request, so the open request sends whatever the view holds when this reply
				// arrives.
				if ("00".equals(item.result)) {
					httpValueCardOpen(qwalletStatus, codeView.getTextData());
				} else if ("12".equals(item.result)) {
					codeView.clearText();
					new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {

						@Override
						public void onClick(Dialog alertDialog) {
							alertDialog.dismiss();
						}
					}, null, null, mContext.getString(R.string.alert_title_system), item.message);
				}
			}
		}
	};

	//開通qwallet
	private HttpApiUtil.OnHttpApiFinishListener openListener = new HttpApiUtil.OnHttpApiFinishListener() {

		@Override
		public void onFinish(String response, ApiHttpClient client) {
			// Only a true result from analyzeJsonJustSand moves on; otherwise the view stays on
			// the password screen.
			if (new AnalyzeJson(mContext, client).analyzeJsonJustSand(response)) {
				gotoPage();
			}
		}
	};

	private void gotoPage(){
		Intent intent = null;
		// Only type 13 builds an intent; any other gotoType from setDef leaves intent null when it
		// reaches startActivity. The cast below needs an Activity context.
		if (gotoType == 13) {
			intent = new Intent(mContext, ActivityQWallet.class);
		}

		mContext.startActivity(intent);
		((Activity)mContext).finish();
	}

	@Override
	public void init(Context context) {
		super.init(context);
		initListener();
		AppApplication.logEvent("QWallet", "開通QWallet", "輸入QPay支付密碼");
	}

	private void initListener(){

		codeView.setOnFinishListener(new QPayCodeView.OnFinishListener() {

			@Override
			public void onSelect() {
			}

			@Override
			public void onFinish(String str) {
				httpCheckPwd(str);
			}
		});

		sandButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = codeView.getTextData();
				if ("".equals(pwd)) {
					new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {

						@Override
						public void onClick(Dialog alertDialog) {
							alertDialog.dismiss();
						}
					}, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.qpay_check_empty));
				} else {
					httpCheckPwd(pwd);
				}
			}
		});

		forgetText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityQPayForget.class);
				mContext.startActivity(intent);
			}
		});
	}

	private void httpCheckPwd(String pwd){
		HttpApiUtil httpApi = new HttpApiUtil(mContext);
		ItemResultQPayCheckPwd item = new ItemResultQPayCheckPwd();
		item.user_access_token = mPrefs.getString("member_token", "");
		item.member_id = mPrefs.getString("member_id", "");
		// This body carries the stored registration_id as device_token and no card number. Missing
		// keys become empty strings, and touch_id is always "0".
		item.device_token = mPrefs.getString("registration_id", "");
		item.device_uuid = new Utils().getMacUUID(mContext);
		item.pwd = pwd;
		item.touch_id = "0";

		AppUtils appUtils = new AppUtils();
		// UniqueId wraps the JSON body into an array whose first two entries are posted as trnNum
		// and trnData.
		String[] data = appUtils.UniqueId(new Gson().toJson(item));

		RequestParams params = new RequestParams();
		params.put("trnNum", data[0]);
		params.put("trnData", data[1]);

		httpApi.setOnHttpApiFinishListener(checkListener);
		httpApi.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/checkPwd.do", params, true, false);
	}

	//開通qwallet
	private void httpValueCardOpen(String isOpen, String pwd){
		HttpApiUtil httpApi = new HttpApiUtil(mContext);
		ItemResultValueCard item = new ItemResultValueCard();
		item.user_access_token = mPrefs.getString("member_token", "");
		item.card_no = mPrefs.getString("card_number", "");
		item.member_id = mPrefs.getString("member_id", "");
		item.device_uuid = new Utils().getMacUUID(mContext);
		// Boolean.parseBoolean is true only for "true" in any letter case, so a null or any other
		// status string sends hasQWallet false.
		item.hasQWallet = Boolean.parseBoolean(isOpen);
		item.pwd = pwd;

		AppUtils appUtils = new AppUtils();
		String[] data = appUtils.UniqueId(new Gson().toJson(item));

		RequestParams params = new RequestParams();
		params.put("trnNum", data[0]);
		params.put("trnData", data[1]);

		// openListener, not checkListener, handles this reply, and that listener ends the chain in
		// gotoPage.
		httpApi.setOnHttpApiFinishListener(openListener);
		httpApi.httpRequestParams(mContext.getString(R.string.server_domain) + "api/valueCard/open.do", params, true, false);
	}

	public void onResume(){
		codeView.onResume();
	}

	public void onPause(){
		codeView.onPause();
	}

	/**
	 * Stores the navigation inputs: type is compared with 13 in gotoPage, and isOpen becomes
	 * hasQWallet in the open request.
	 */
	public void setDef(boolean def, int type, String isOpen){
		isDef = def;
		gotoType = type;
		qwalletStatus = isOpen;
	}
}
