/*
 * Drives a point-summary panel. It fills a shared ClassVariable with the context, preferences and
 * host PointView, lets LayoutPointView inflate the widgets into it, then wires click handlers.
 * onResume and updatePoint each send two server requests, one for the bonus total and one for the
 * value-card balance, and their listeners write the formatted results into point1 and point2 and
 * notify the refresh listener. The QPay and QWallet controls send status requests whose responses
 * decide which activity or alert dialog to show. Every request reads the member credentials from
 * the same SharedPreferences and posts them as a trnNum/trnData pair built by AppUtils.UniqueId.
 */
package com.garnelio.qsmem.object.point;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.json.JsonUtil;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.activity.ActivityMyPage;
import com.garnelio.qsmem.activity.ActivityQPayForget;
import com.garnelio.qsmem.activity.ActivityQPaySetting;
import com.garnelio.qsmem.activity.ActivityQWallet;
import com.garnelio.qsmem.activity.ActivityQWalletCheck;
import com.garnelio.qsmem.activity.ActivityQWalletTerms;
import com.garnelio.qsmem.activity.ActivityQpayCheck;
import com.garnelio.qsmem.domain.ItemBonus;
import com.garnelio.qsmem.domain.ItemCheckFirst;
import com.garnelio.qsmem.domain.ItemQWalletStatusResult;
import com.garnelio.qsmem.domain.ItemValueCard;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.domain.result.ItemResultValueCard;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;
import com.garnelio.qsmem.utils.http.HttpApiUtil.OnHttpApiFinishListener;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InitPointView {
	/**
	 * Holds the context, preferences, host view and widget references shared between this class
	 * and LayoutPointView. init fills the first fields, and LayoutPointView.setView assigns the
	 * buttons, text views and layouts.
	 */
	class ClassVariable {
		Context mContext;
		TextView text1;
		TextView point1;
		TextView point2;
		TextView point3;
		Button code;
		Button qpay;
		Button qwallet;
		SharedPreferences mPrefs;
		LinearLayout myPageLayout;
		LinearLayout qWalletPageLayout;
		PointView mPointView;
		boolean isHome;
	}
	
	private ClassVariable variable;
	private LayoutPointView layout;
	private OnReflishFinishListener finishListener;
	/**
	 * Formatted QWallet balance from the last value-card response whose AmountInfo had a "B4"
	 * entry, and null until then. qwalletStatusCheck compares it to "0" to decide whether payment
	 * may proceed.
	 */
	private String point;
	/**
	 * Value of the "message" field of the last non-empty value-card response, shown as the alert
	 * text when the balance is "0".
	 */
	private String zeroMessage;
	/**
	 * Alert title picked in the status-check callback just before the dialog is built.
	 */
	private String result;
	
	/**
	 * Called by PointView.init. Every other method reads variable, so they must run only after
	 * this one.
	 */
	void init(final Context mContext, PointView mPointView, boolean isHome) {
		variable = new ClassVariable();
		variable.mContext = mContext;
		variable.mPointView = mPointView;
		variable.isHome = isHome;

		// All credentials used by the requests below come from this preferences file, and missing
		// keys fall back to empty strings.
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Activity.MODE_PRIVATE);
		layout = new LayoutPointView();
		// Must run before initListener, because setView assigns the buttons and layouts that
		// initListener attaches handlers to, and they are null until then.
		layout.setView(variable);

		initListener();
	}
	
	/**
	 * Both refresh requests show the progress dialog. Since each response calls finishListener,
	 * one refresh notifies it twice.
	 */
	void onResume() {
		httpQueryBonusSummary(true);
		httpValueCardDetail(true);
	}
	
	/**
	 * Sends the same two requests as onResume, but the bonus query runs without the dialog, so
	 * only the balance request shows one.
	 */
	void updatePoint() {
		httpQueryBonusSummary(false);
		httpValueCardDetail(true);
	}
	
	void setOnReflishFinishListener(OnReflishFinishListener listener) {
		finishListener = listener;
	}
	
	private void initListener() {
		variable.myPageLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(variable.mContext, ActivityMyPage.class);
				AppApplication.logEvent("首頁", "首頁", "首頁_MyPage個人專區");
				variable.mContext.startActivity(intent);
			}
		});
		
		variable.qWalletPageLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A 1 routes a successful status check to the QWallet management screen, while the
				// qwallet button below passes 2 for payment.
				qwalletStatusCheck(1);
				AppApplication.logEvent("首頁", "首頁", "首頁_QWallet管理");
			}
		});

		variable.code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(variable.mContext, ActivityCode.class);
				AppApplication.logEvent("首頁", "首頁", "首頁_行動Q卡");
				variable.mContext.startActivity(intent);
			}
		});

		variable.qpay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppApplication.logEvent("首頁", "首頁", "首頁_QPay支付");
				// Which QPay screen opens depends on the server's setup status, so the button asks
				// the server first instead of starting an activity directly.
				httpCheckFirst();
			}
		});
		variable.qwallet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppApplication.logEvent("首頁", "首頁", "首頁_QWallet支付");
				qwalletStatusCheck(2);
			}
		});
	}

	/**
	 * 查詢點數加總
	 * 
	 * @param isShowDialog
	 */
	private void httpQueryBonusSummary(boolean isShowDialog) {
		HttpApiUtil webUtil = new HttpApiUtil(variable.mContext);
		ItemResultMemberId api = new ItemResultMemberId();

		// The member token, id, push registration id and device UUID identify the caller. Gson
		// serializes them, and UniqueId turns the JSON into the two values sent as trnNum and
		// trnData.
		api.user_access_token = variable.mPrefs.getString("member_token", "");
		api.member_id = variable.mPrefs.getString("member_id", "");
		api.device_token = variable.mPrefs.getString("registration_id", "");
		api.device_uuid = new Utils().getMacUUID(variable.mContext);

		AppUtils util = new AppUtils();
		String[] trn = util.UniqueId(new Gson().toJson(api));

		RequestParams params = new RequestParams();
		params.put("trnNum", trn[0]);
		params.put("trnData", trn[1]);

		// The listener is registered before the request is sent, so the response reaches
		// bonusListener.
		webUtil.setOnHttpApiFinishListener(bonusListener);
		webUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/member/queryBonusSummary.do", params, isShowDialog, false);
	}

	private OnHttpApiFinishListener bonusListener = new OnHttpApiFinishListener() {

		@Override
		public void onFinish(String Json, ApiHttpClient mClient) {
			AnalyzeJson analyze = new AnalyzeJson(variable.mContext, mClient);
			ItemBonus bonus = analyze.analyzeJsonBonus(Json);
			if (bonus != null) {
				// An empty bonus string becomes "0" so the BigDecimal constructor gets a number.
				// The value is then passed to AppUtils.parseNumber with the ",###,###" pattern for
				// display.
				BigDecimal point = new BigDecimal(bonus.bonus.isEmpty() ? "0" : bonus.bonus + "");
				variable.point1.setText(AppUtils.parseNumber(",###,###", point));
			}
			// This is reached whether or not parsing produced a result, so the listener also hears
			// about failed refreshes.
			if (finishListener != null) {
				finishListener.onFinish();
			}
		}
	};

	/**
	 * 查詢Q Wallet餘額
	 * 
	 * @param isShowdialog
	 */
	private void httpValueCardDetail(boolean isShowdialog) {
		HttpApiUtil webUtil = new HttpApiUtil(variable.mContext);
		ItemResultValueCard api = new ItemResultValueCard();

		api.user_access_token = variable.mPrefs.getString("member_token", "");
		// The value-card query sends the stored card number instead of the push registration id.
		api.card_no = variable.mPrefs.getString("card_number", "");
		api.member_id = variable.mPrefs.getString("member_id", "");
		api.device_uuid = new Utils().getMacUUID(variable.mContext);

		AppUtils util = new AppUtils();
		String[] trn = util.UniqueId(new Gson().toJson(api));
		RequestParams params = new RequestParams();
		params.put("trnNum", trn[0]);
		params.put("trnData", trn[1]);

		webUtil.setOnHttpApiFinishListener(detailListener);
		webUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/valueCard/detail.do", params, isShowdialog, false);
	}

	private OnHttpApiFinishListener detailListener = new OnHttpApiFinishListener() {
		@Override
		public void onFinish(String Json, ApiHttpClient mClient) {

			AnalyzeJson analyze = new AnalyzeJson(variable.mContext, mClient);

			List<ItemValueCard> card_info = analyze.analyzeAmountInfo(Json);
			if (card_info != null && !card_info.isEmpty()) {
				// Only the first card is read. Each AmountInfo entry with PayCode "B4" overwrites
				// point2 and point, so the last matching entry wins. If none matches, point keeps
				// its earlier value.
				for (int i = 0; i < card_info.get(0).AmountInfo.size(); i++) {
					if ("B4".equals(card_info.get(0).AmountInfo.get(i).PayCode)) {
						BigDecimal number = new BigDecimal(String.format(card_info.get(0).AmountInfo.get(i).Amount));
						variable.point2.setText(AppUtils.parseNumber(",###,###", number));
						point = AppUtils.parseNumber(",###,###", number);
					}
				}
				JsonUtil jsonUtil = new JsonUtil();
				try {
					JSONObject json = new JSONObject(Json);
					// The message is stored only when a card list arrived. A JSONException is
					// printed and leaves the earlier message in place.
					zeroMessage = jsonUtil.checkValue(json, "message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// This fires even when the card list is null or empty.
			if (finishListener != null) {
				finishListener.onFinish();
			}
		}
	};
	
	private void httpQueryInvoice() {
		HttpApiUtil webUtil = new HttpApiUtil(variable.mContext);

		ItemResultMemberId api = new ItemResultMemberId();

		String member_token = variable.mPrefs.getString("member_token", "");
		String member_id = variable.mPrefs.getString("member_id", "");
		String device_token = variable.mPrefs.getString("registration_id", "");
		String uuid = new Utils().getMacUUID(variable.mContext);

		api.user_access_token = member_token;
		api.member_id = member_id;
		api.device_token = device_token;
		api.device_uuid = uuid;

		AppUtils util = new AppUtils();
		String json = new Gson().toJson(api);
		String[] jsonString = util.UniqueId(json);

		RequestParams params = new RequestParams();
		params.put("trnNum", jsonString[0]);
		params.put("trnData", jsonString[1]);

		webUtil.setOnHttpApiFinishListener(invoiceListener);
		webUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/member/queryInvoice.do", params, true, false);
	}

	private OnHttpApiFinishListener invoiceListener = new OnHttpApiFinishListener() {

		@Override
		public void onFinish(String Json, ApiHttpClient mClient) {

			AnalyzeJson analyze = new AnalyzeJson(variable.mContext, mClient);
			analyze.analyzeJsonInvoice(Json);
		}
	};

	/**
	 * 判斷是否設定QPay支付
	 */
	private void httpCheckFirst() {
		HttpApiUtil webUtil = new HttpApiUtil(variable.mContext);

		ItemResultMemberId api = new ItemResultMemberId();

		String member_token = variable.mPrefs.getString("member_token", "");
		String member_id = variable.mPrefs.getString("member_id", "");
		String device_token = variable.mPrefs.getString("registration_id", "");
		String uuid = new Utils().getMacUUID(variable.mContext);

		api.user_access_token = member_token;
		api.member_id = member_id;
		api.device_token = device_token;
		api.device_uuid = uuid;

		AppUtils util = new AppUtils();
		String json = new Gson().toJson(api);
		String jsonString[] = util.UniqueId(json);

		RequestParams params = new RequestParams();
		params.put("trnNum", jsonString[0]);
		params.put("trnData", jsonString[1]);

		webUtil.setOnHttpApiFinishListener(checkListener);
		webUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/QPay/checkIsFirst.do", params, true, false);
	}

	private OnHttpApiFinishListener checkListener = new OnHttpApiFinishListener() {

		@Override
		public void onFinish(String Json, ApiHttpClient mClient) {

			AnalyzeJson analyze = new AnalyzeJson(variable.mContext, mClient);
			// When parsing yields null, nothing is saved and no screen opens.
			ItemCheckFirst first = analyze.analyzeJsonObject(Json, ItemCheckFirst.class);

			if (first != null) {
				// invoice and touch_id are written synchronously with commit before any activity
				// is started below.
				Editor mEditor = variable.mPrefs.edit();
				mEditor.putString("member_invoice", first.invoice);
				mEditor.putString("member_touch", first.touch_id);
				mEditor.commit();
				
				// status selects the screen: "0" opens password setup, "1" opens the password
				// check and "2" opens the forgot-password flow. Any other value opens nothing.
				if ("0".equals(first.status)) {
					AppApplication.logEvent("QPay", "QPay登入", "QPay登入_QPay支付_設定QPay支付密碼");
					Intent intent = new Intent(variable.mContext, ActivityQPaySetting.class);
					variable.mContext.startActivity(intent);
				}
				if ("1".equals(first.status)) {
					AppApplication.logEvent("QPay", "QPay登入", "QPay登入_QPay支付_輸入QPay支付密碼");
					Intent intent = new Intent(variable.mContext, ActivityQpayCheck.class);
					// 如果本機UUID與已綁定裝置不同顯示綁定裝置
					String local_uuid = new Utils().getMacUUID(variable.mContext);
					String ser_uuid = first.device_uuid;
					// A server UUID that differs from this device's, including a null one, adds
					// the device_def flag to the intent.
					if (!local_uuid.equals(ser_uuid)) {
						intent.putExtra("device_def", true);
					}
					variable.mContext.startActivity(intent);
				}
				if ("2".equals(first.status)) {
					AppApplication.logEvent("QPay", "QPay登入", "QPay登入_QPay支付_輸入QPay支付密碼_忘記密碼");
					Intent intent = new Intent(variable.mContext, ActivityQPayForget.class);
					variable.mContext.startActivity(intent);
				}
			}
		}
	};
	
	public interface OnReflishFinishListener {
		void onFinish();
	}
	
	/**
	 * gowhere =
	 * 1:進入QWallet管理中心，
	 * 2:進入QWallet支付
	 * @param gowhere
	 */
	private void qwalletStatusCheck(final int gowhere) {
		HttpApiUtil webUtil = new HttpApiUtil(variable.mContext);

		ItemResultMemberId api = new ItemResultMemberId();

		String member_token = variable.mPrefs.getString("member_token", "");
		String member_id = variable.mPrefs.getString("member_id", "");
		// Unlike the member queries, this request sends the card number and no push registration
		// id.
		String card_no = variable.mPrefs.getString("card_number", "");
		String uuid = new Utils().getMacUUID(variable.mContext);

		api.user_access_token = member_token;
		api.member_id = member_id;
		api.card_no = card_no;
		api.device_uuid = uuid;

		AppUtils util = new AppUtils();
		String json = new Gson().toJson(api);
		String jsonString[] = util.UniqueId(json);

		RequestParams params = new RequestParams();
		params.put("trnNum", jsonString[0]);
		params.put("trnData", jsonString[1]);
		
		webUtil.setOnHttpApiFinishListener(new OnHttpApiFinishListener() {
			
			@Override
			public void onFinish(String Json, ApiHttpClient mClient) {
				AnalyzeJson analyze = new AnalyzeJson(variable.mContext, mClient);
                final ItemQWalletStatusResult itemQS = analyze.analyzeQWalletStatus(Json);
                
                if (itemQS != null) {
					// "00" means the check passed, and gowhere picks the screen. "20" shows an
					// enable prompt. Other results and a null parse do nothing.
					if ("00".equals(itemQS.result)) {
	                    if (gowhere == 1) {
	                        Intent intent = new Intent(variable.mContext, ActivityQWallet.class);
	                        variable.mContext.startActivity(intent);
	                    }

	                    if (gowhere == 2) {
	                        // A balance formatted as "0" shows an alert whose text is zeroMessage
	                        // instead of opening payment. Because point stays null until a balance
	                        // response with a "B4" entry arrives, "0".equals(point) is false in
	                        // that case and the payment screen opens.
	                        if ("0".equals(point)) {
	                            new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
	                                @Override
	                                public void onClick(Dialog alert) {
	                                    alert.dismiss();
	                                }
	                            }, null, null, variable.mContext.getString(R.string.alert_title_qwallet_pay), zeroMessage);
	                        } else {
	                            Intent mIntent = new Intent(variable.mContext, ActivityQWalletCheck.class);
	                            mIntent.putExtra("goToWhere", "0");
	                            // The pay code matches the AmountInfo entry whose amount is shown
	                            // in point2.
	                            mIntent.putExtra("pay_code", "B4");
	                            mIntent.putExtra("go_home", true);
	                            variable.mContext.startActivity(mIntent);
	                        }
	                    }
	                } else if ("20".equals(itemQS.result)) {
	                    // hasQPay is compared as the string "false", so any other value, including
	                    // null, picks the QWallet title.
	                    if ("false".equals(itemQS.hasQPay)) {
	                        result = variable.mContext.getString(R.string.alert_title_qpay);
	                    } else {
	                        result = variable.mContext.getString(R.string.alert_title_qwallet);
	                    }
	                    new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_enable),
	                            new AlertDialog.OnAlertClickListener() {
	                                @Override
	                                public void onClick(Dialog alert) {
	                                    alert.dismiss();
	                                    // Confirming opens the terms screen and passes hasQWallet
	                                    // and hasQPay through unchanged. Cancel only dismisses the
	                                    // dialog.
	                                    Intent intent = new Intent(variable.mContext, ActivityQWalletTerms.class);
	                                    intent.putExtra("show_button", true);
	                                    intent.putExtra("qwallet_status", itemQS.hasQWallet);
	                                    intent.putExtra("qpay_status", itemQS.hasQPay);
	                                    intent.putExtra("item_title", variable.mContext.getString(R.string.qwallet_terms_title2));
	                                    variable.mContext.startActivity(intent);
	                                }
	                            }, variable.mContext.getString(R.string.alert_button_cancel),
	                            new AlertDialog.OnAlertClickListener() {
	                                @Override
	                                public void onClick(Dialog alert) {
	                                    alert.dismiss();
	                                }
	                            }, result, itemQS.message);
					}
				}
                
			}
		});
		webUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/valueCard/checkQWalletStatus.do", params, true, false);
	}
}
