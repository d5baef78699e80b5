/*
 * Runs the password check before opening the QWallet pay, recharge or transfer activity. Each
 * constructor runs init, which builds the inherited layout and then attaches listeners, so the
 * code view and button exist before they are wired. A finished entry or a button press posts the
 * password to the check endpoint. A "00" reply opens the screen chosen by getPayCodeType and
 * finishes the host, while "12" clears the entry and shows the server's message. The host must
 * call getPayCodeType, and getBack for the pay screen, before a reply arrives, and must forward
 * onResume and onPause.
 */
package com.garnelio.qsmem.object.qwallet.check;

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
import com.garnelio.qsmem.activity.ActivityQWalletPay;
import com.garnelio.qsmem.activity.ActivityQWalletRecharge;
import com.garnelio.qsmem.activity.ActivityQWalletTransfer;
import com.garnelio.qsmem.domain.ItemBaseResult;
import com.garnelio.qsmem.domain.result.ItemResultQPayCheckPwd;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.QPayCodeView;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class QWalletCheckView extends LayoutHolder{

	private int gotoType;
	private boolean isDef;

	private String PayCode;
	private String goToWhere;
	private boolean goHome;

	/**
	 * Matched by ordinal: gotoPay is 0, gotoRecharge 1 and gotoTransfer 2, so the order of these
	 * constants is part of what callers pass in.
	 */
	private enum TypeEnum {
		gotoPay,gotoRecharge,gotoTransfer;
	}	

	public QWalletCheckView(Context context) {
		super(context);
		init(context);

	}

	public QWalletCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private HttpApiUtil.OnHttpApiFinishListener checkListener = new HttpApiUtil.OnHttpApiFinishListener() {

		@Override
		public void onFinish(String response, ApiHttpClient client) {
			ItemBaseResult item = new AnalyzeJson(mContext, client).analyzeJsonObject(response, ItemBaseResult.class);
			if (item != null) {
				// Only "00" and "12" are handled; any other result code, or a null parse, leaves
				// the screen as it is.
				if ("00".equals(item.result)) {
					gotoPage();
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

	private void gotoPage(){
		Intent intent = null;
		// goToWhere is parsed as an ordinal, so "1" opens the recharge screen. Null or non-numeric
		// text throws NumberFormatException, and a value above 2 throws
		// ArrayIndexOutOfBoundsException.
		switch (TypeEnum.values()[Integer.parseInt(goToWhere)]) {
		case gotoPay:
			intent = new Intent(mContext, ActivityQWalletPay.class);
			intent.putExtra("pay_code", PayCode);
			intent.putExtra("go_home", goHome);
			break;
		case gotoRecharge:
			intent = new Intent(mContext, ActivityQWalletRecharge.class);
			break;
		case gotoTransfer:
			intent = new Intent(mContext, ActivityQWalletTransfer.class);
			break;
		}
		// The cast below requires the view's context to be an Activity; the check screen closes
		// only after the next one has been started.
		mContext.startActivity(intent);
		((Activity)mContext).finish();
	}

	@Override
	public void init(Context context) {
		super.init(context);
		initListener();
		AppApplication.logEvent("QWallet", "QWallet支付碼", "輸入QWallet支付密碼");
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
				intent.putExtra("forget_type", 1);
				mContext.startActivity(intent);
			}
		});
	}

	private void httpCheckPwd(String pwd){
		HttpApiUtil httpApi = new HttpApiUtil(mContext);
		ItemResultQPayCheckPwd item = new ItemResultQPayCheckPwd();
		item.user_access_token = mPrefs.getString("member_token", "");
		item.member_id = mPrefs.getString("member_id", "");
		item.card_no = mPrefs.getString("card_number", "");
		// The body combines stored login details from preferences (empty strings when a key is
		// missing), a device identifier and the entered password. touch_id is always "0" on this
		// path.
		item.device_uuid = new Utils().getMacUUID(mContext);
		item.pwd = pwd;
		item.touch_id = "0";

		AppUtils appUtils = new AppUtils();
		// UniqueId turns the JSON body into an array whose first two entries are posted as trnNum
		// and trnData, in that order.
		String[] data = appUtils.UniqueId(new Gson().toJson(item));

		RequestParams params = new RequestParams();
		params.put("trnNum", data[0]);
		params.put("trnData", data[1]);

		httpApi.setOnHttpApiFinishListener(checkListener);
		httpApi.httpRequestParams(mContext.getString(R.string.server_domain) + "api/valueCard/checkPassword.do", params, true, false);
	}	

	public void onResume(){
		codeView.onResume();
	}

	public void onPause(){
		codeView.onPause();
	}

	/**
	 * Despite the get prefix, it only stores values: payCode is forwarded to the pay screen and
	 * type selects the destination ordinal.
	 */
	public void getPayCodeType(String payCode, String type){
		PayCode = payCode;
		goToWhere = type;
	}

	/**
	 * The stored value is passed as the go_home extra, and only when the destination is the pay
	 * screen.
	 */
	public void getBack(boolean isGoHome){
		goHome = isGoHome;
	}
}
