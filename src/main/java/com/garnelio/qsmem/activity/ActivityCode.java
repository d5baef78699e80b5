/*
 * Shows the member code screen, where a tag strip switches between a barcode view and a screen
 * view (receipt entry or scanning), and other tags start server checks for the QPay and QWallet
 * payment flows. onCreate reads four boolean flags, finds the views and fires three asynchronous
 * requests: mobile barcode, VIP display from preferences, and value-card detail. Their listeners
 * write to SharedPreferences or to the fields point and zeroMessage, which the QWallet check reads
 * later. So what a QWallet tap does depends on whether the value-card response has arrived.
 * Resume, pause and destroy are forwarded to the two child views.
 */
package com.garnelio.qsmem.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.json.JsonUtil;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemCheckFirst;
import com.garnelio.qsmem.domain.ItemQWalletStatusResult;
import com.garnelio.qsmem.domain.ItemQueryMobileBarcode;
import com.garnelio.qsmem.domain.ItemValueCard;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.domain.result.ItemResultValueCard;
import com.garnelio.qsmem.object.code.barcode.BarcodeView;
import com.garnelio.qsmem.object.code.screen.ScreenView;
import com.garnelio.qsmem.object.code.tag.InitTagView;
import com.garnelio.qsmem.object.code.tag.TagView;
import com.garnelio.qsmem.object.popup.receipt.barcode.PopupBarcodeView;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCode extends BaseActivity {

	private Activity mActivity;
	/**
	 * Flags come from the launching intent on first creation and from saved state on re-creation;
	 * onSaveInstanceState writes them under the same four keys, so both paths read identical
	 * names.
	 */
	private boolean reFlash, gotoQrcode, gotoScan, showBarcode;
	private SharedPreferences mPrefs;
	
	private RelativeLayout phoneBarCodeLayout, memberMedalLayout, codeTagLayout;
	private View phoneInVoiceIcon;
	private TextView phoneInVoiceText, phoneInVoiceNo;
	
	private ScrollView mScrollerView;
	private TitleView mTitleView;
	private TagView mTagView;
	private TabView mTabView;
	private BarcodeView mBarcodeView;
	private ScreenView mScreenView;
	
	/**
	 * point holds the formatted B4 amount written by detailListener; qpayStatus is set by
	 * httpCheckFirst before its request and read by checkListener when the response arrives;
	 * strStoryId is the last store id the tag view reported.
	 */
	private String point, qpayStatus, strStoryId;
	/**
	 * zeroMessage is the "message" field of the value-card response, shown when point equals "0";
	 * result holds the dialog title chosen in the QWallet "20" branch.
	 */
	private String zeroMessage, result;
	
	/**
	 * Receives the tag code after the tag view listener in initListener has handled it; only one
	 * listener is held, in selectListener.
	 */
	public interface OnTagSelectListener {
		void onSelect(int position);
	}

	private OnTagSelectListener selectListener;

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("back_reflash", reFlash);
		outState.putBoolean("goto_qrcode", gotoQrcode);
		outState.putBoolean("goto_scan", gotoScan);
		outState.putBoolean("show_barcode", showBarcode);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the codes shown here out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		mActivity = this;
		setContentView(R.layout.activity_code);

		// Member token, id, card number, invoice barcode, VIP flag and density are all read from
		// this preferences file, and the response listeners write back into it.
		mPrefs = mActivity.getSharedPreferences(SetResolution.UserData, MODE_PRIVATE);
		// 首次建立
		if (savedInstanceState == null) {
			reFlash = getIntent().getBooleanExtra("back_reflash", false);
			gotoQrcode = getIntent().getBooleanExtra("goto_qrcode", false);
			gotoScan = getIntent().getBooleanExtra("goto_scan", false);
			showBarcode = getIntent().getBooleanExtra("show_barcode", false);
		}
		// 重新建立
		else {
			reFlash = savedInstanceState.getBoolean("back_reflash", false);
			gotoQrcode = savedInstanceState.getBoolean("goto_qrcode", false);
			gotoScan = savedInstanceState.getBoolean("goto_scan", false);
			showBarcode = savedInstanceState.getBoolean("show_barcode", false);
		}

		mTitleView = (TitleView) findViewById(R.id.code_title);
		mTitleView.setTitle(mActivity.getString(R.string.code_title), true);
		mTitleView.setBackReflash(reFlash);
		
		mTagView = (TagView) findViewById(R.id.tag_view);
		
		mTabView = (TabView) findViewById(R.id.code_tab);
		mTabView.setPosition(-1);
		
		mScrollerView = (ScrollView) findViewById(R.id.view_scroller);
		phoneBarCodeLayout = (RelativeLayout) findViewById(R.id.layout_phone_invoice);
		phoneInVoiceIcon = findViewById(R.id.add_icon);
		phoneInVoiceText = (TextView) findViewById(R.id.text_invoice_hint);
		phoneInVoiceNo = (TextView) findViewById(R.id.text_invoice_number);
		
		memberMedalLayout = (RelativeLayout) findViewById(R.id.layout_member_medal);
		codeTagLayout = (RelativeLayout) findViewById(R.id.layout_code_tag);
		
		mBarcodeView = (BarcodeView) findViewById(R.id.barcode_view);
		mScreenView = (ScreenView) findViewById(R.id.screen_view);
		
		// Request code 100 is the same code onActivityResult checks before raising window
		// brightness.
		AppUtils.sendCheckPermissionEnable(mActivity, 100, Manifest.permission.CAMERA);
		// These requests return before their responses arrive; until the detail response lands,
		// point is null, and a QWallet tap with result "00" then goes straight to
		// ActivityQWalletCheck because "0".equals(null) is false.
		httpQueryMobileBarcode();
		checkIsVip();
		httpValueCardDetail();
		initListener();
		// These run after initListener, so any selection callback the tag view fires for the new
		// position reaches the listeners installed there.
		setGotoPosition(gotoQrcode);
		// Called only when the flag is true, because setGotoScan(false) would reset the position
		// to 0. Example: gotoQrcode true and gotoScan false keeps position 3; if both are true,
		// the later call leaves position 2.
		if(gotoScan)
			setGotoScan(gotoScan);
		setShowBarcode(showBarcode);
		AppApplication.sandView("首頁_行動Q卡");
		AppApplication.logEvent("行動Q卡", "行動Q卡", "行動Q卡");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mBarcodeView.onResume();
		mScreenView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mBarcodeView.onPause();
		mScreenView.onPause();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		finish();
		startActivity(getIntent());
	}

	protected void onDestroy() {
		super.onDestroy();
		mScreenView.onDestroy();
	}

	private void initListener() {
		setOnTagPositionListener(new OnTagSelectListener() {
			@Override
			public void onSelect(int position) {
				// The value passed in is the tag code: code 0 shows the tab bar, codes 1 and 2
				// hide it, and codes 3 and 4 leave it as it was.
				if(position == 0)
					mTabView.setVisibility(View.VISIBLE);
				if(position == 1)
					mTabView.setVisibility(View.GONE);
				if(position == 2)
					mTabView.setVisibility(View.GONE);
			}
		});
		
		mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
			@Override
			public boolean onSelect(int pageType) {
				// Selecting a tab leaves this screen by starting ActivityMain with the chosen
				// page_type in a new, cleared task, which discards the current task including this
				// activity.
				Intent Activity = new Intent(mActivity, ActivityMain.class);
				Activity.putExtra("page_type", pageType);
				Activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				Activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(Activity);
				return false;
			}
		});
		
		mTagView.setOnItemSelectListener(new InitTagView.OnItemSelectListener() {
			@Override
			public void onSelect(int tagCode, String storyId) {
				// The store id is saved before branching so the receipt branch can hand it to the
				// screen view.
				strStoryId = storyId;
				if(tagCode == 0) // 條碼
				{
					// Without this check, tapping the barcode tag again would call onResume on an
					// already visible barcode view.
					if(mBarcodeView.getVisibility() != View.VISIBLE) // prevent repeat barcode view.
					{
						mBarcodeView.setVisibility(View.VISIBLE);
						mBarcodeView.onResume();
						mScreenView.setVisibility(View.GONE);
						codeTagLayout.setVisibility(View.VISIBLE);
						AppApplication.logEvent("行動Q卡", "行動Q卡", "行動Q卡");
					}
				}
				if(tagCode == 1) // onQPay
				{
					AppApplication.sandView("首頁_行動Q卡_行動支付");
					AppApplication.logEvent("行動Q卡", "QPay", "行動Q卡_QPay");
					// Passing "qpay" makes checkListener take its QPay branch rather than the
					// receipt branch.
					httpCheckFirst("qpay");
				}
				if(tagCode == 2) // onQW
				{
					AppApplication.sandView("首頁_行動Q卡_行動支付");
					AppApplication.logEvent("行動Q卡", "QWallet", "行動Q卡_QWallet");
					qwalletStatusCheck();
				}
				if(tagCode == 3) // onReceipt
				{
					AppApplication.sandView("首頁_行動Q卡_發票補登");
					AppApplication.logEvent("行動Q卡", "發票補登", "行動Q卡_發票補登");
					// Only when the screen view becomes visible is the store id set. Example: tag
					// 4 sets it to null; a following tag 3 finds the view visible and skips
					// setStoreId, so the id stays null.
					if(mScreenView.getVisibility() != View.VISIBLE) { // prevent repeat screen view.
						mBarcodeView.setVisibility(View.GONE);
						mScreenView.setVisibility(View.VISIBLE);
						mScreenView.setStoreId(strStoryId);
						mScreenView.onResume();
						codeTagLayout.setVisibility(View.GONE);
					}
					// setType sits outside the visibility check so switching directly between tags
					// 3 and 4, with the screen view already shown, still changes its type.
					mScreenView.setType("發票補登");
				}
				if(tagCode == 4) // onScan
				{
					// Unlike tag 3, this branch does not touch codeTagLayout, so it keeps whatever
					// visibility the previous tag gave it.
					if(mScreenView.getVisibility() != View.VISIBLE) { // prevent repeat screen view.
						mBarcodeView.setVisibility(View.GONE);
						mScreenView.setVisibility(View.VISIBLE);
						mScreenView.setStoreId(null);
						mScreenView.onResume();
					}
					mScreenView.setType("掃描優惠");
				}
				
				// The outer listener is notified only after this activity has switched views and
				// started any request.
				if(selectListener != null)
					selectListener.onSelect(tagCode);
			}
		});
		
		phoneBarCodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty stored invoice means no mobile barcode is known yet, so the row opens
				// ActivityQPayReceipt for entry; otherwise a popup anchored at the tapped view
				// shows the stored barcode.
				String invoice = mPrefs.getString("member_invoice", "");
				AppApplication.logEvent("行動Q卡", "行動Q卡", "行動Q卡_發票手機條碼");
				if("".equals(invoice)){
					Intent PayIntent = new Intent(mActivity, ActivityQPayReceipt.class);
					PayIntent.putExtra("is_finish", true);
					mActivity.startActivity(PayIntent);
				}else{
					PopupBarcodeView popup = new PopupBarcodeView(mActivity, v);
					popup.show();
				}
			}
		});
	}

	void setOnTagPositionListener(OnTagSelectListener listener) {
		this.selectListener = listener;
	}
	
	/**
	 * post defers the measurement until after layout, when the scroller's measured height is set.
	 * The pixel height is divided by the stored density to get dp, then converted back to pixels.
	 * Example: 1200 px at density 2 gives 600 dp, and the cast truncates any fraction.
	 */
	private void setScreenViewHeight() {
	    final float density = mPrefs.getFloat("density", 0);
		mScrollerView.post(new Runnable() {
	        @Override
	        public void run() {
	        	int height = (int) (mScrollerView.getMeasuredHeight() / density);
	    		RelativeLayout.LayoutParams paramsScreen = new RelativeLayout.LayoutParams(
	    				RelativeLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(height, mActivity));
	    		mScreenView.setLayoutParams(paramsScreen);
	        }
	    });
	}
	
	/**
	 * Reads the invoice stored by queryMobileBarcodeListener or checkListener; an empty string
	 * shows the add icon and a prompt and hides the number field.
	 */
	private void checkPhoneBarCodeExist() {
		String invoice = mPrefs.getString("member_invoice", "");
		if(!"".equals(invoice)){
			phoneInVoiceIcon.setBackgroundResource(R.drawable.receipt);
			phoneInVoiceText.setText("開啟發票手機條碼");
			phoneInVoiceNo.setVisibility(View.VISIBLE);
			phoneInVoiceNo.setText(mPrefs.getString("member_invoice", ""));
		}
		else{
			phoneInVoiceIcon.setBackgroundResource(R.drawable.receipt_add);
			phoneInVoiceText.setText("請輸入手機條碼");
			phoneInVoiceNo.setVisibility(View.GONE);
		}
	}
	
	private void checkIsVip()
	{
		// The flag defaults to false, so the medal stays hidden when the key was never written.
		if(mPrefs.getBoolean("is_vip", false))
			memberMedalLayout.setVisibility(View.VISIBLE);
		else
			memberMedalLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Only the first item's AmountInfo list is scanned. point takes the text of the last entry
	 * whose PayCode is "B4"; with no match, or with an empty or null item list, point and
	 * zeroMessage keep their earlier values, null at first.
	 */
	private HttpApiUtil.OnHttpApiFinishListener detailListener = new HttpApiUtil.OnHttpApiFinishListener() {
		@Override
		public void onFinish(String json, ApiHttpClient mApiHttpClient) {
			List<ItemValueCard> itemList = new AnalyzeJson(mActivity,
					mApiHttpClient).analyzeAmountInfo(json);
			if (itemList == null || itemList.isEmpty())
				return;
			else {
				for(int i=0; i<itemList.get(0).AmountInfo.size(); i++){
					if("B4".equals(itemList.get(0).AmountInfo.get(i).PayCode)){
						// A non-numeric Amount makes the BigDecimal constructor throw
						// NumberFormatException.
						BigDecimal value = new BigDecimal(String.format(itemList.get(0).AmountInfo.get(i).Amount));
						point = AppUtils.parseNumber(",###,###", value);
					}
				}
				JsonUtil mJsonUtil = new JsonUtil();
				try {
					JSONObject mJsonObject = new JSONObject(json);
					// The message is read again from the raw JSON rather than from the parsed
					// items. A parse failure is only printed and leaves zeroMessage unchanged.
					zeroMessage = mJsonUtil.checkValue(mJsonObject, "message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Missing preference keys become empty strings in the request. The object is serialized with
	 * Gson, and UniqueId returns two strings posted as trnNum and trnData; the other request
	 * methods here build their bodies the same way.
	 */
	private void httpValueCardDetail() {
		HttpApiUtil mApiUtil = new HttpApiUtil(mActivity);
		ItemResultValueCard itemPost = new ItemResultValueCard();
		itemPost.user_access_token = mPrefs.getString("member_token", "");
		itemPost.card_no = mPrefs.getString("card_number", "");
		itemPost.member_id = mPrefs.getString("member_id", "");
		itemPost.device_uuid = new Utils().getMacUUID(mActivity);
		AppUtils utils= new AppUtils();
		String[] json = utils.UniqueId(new Gson().toJson(itemPost));
        RequestParams params = new RequestParams();
        params.put("trnNum",json[0]);
        params.put("trnData",json[1]);

        mApiUtil.setOnHttpApiFinishListener(detailListener);
        String url = getString(R.string.server_domain) + "api/valueCard/detail.do";
        mApiUtil.httpRequestParams(url, params, true, false);
	}
	
	private HttpApiUtil.OnHttpApiFinishListener checkListener = new HttpApiUtil.OnHttpApiFinishListener() {
		@Override
		public void onFinish(String json, ApiHttpClient mApiHttpClient) {
			ItemCheckFirst itemObject = new AnalyzeJson(mActivity,
					mApiHttpClient).analyzeJsonObject(json, ItemCheckFirst.class);
			if (itemObject != null) {
				// Invoice and touch id are saved before branching, so they are stored whatever
				// qpayStatus holds.
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putString("member_invoice", itemObject.invoice);
				editor.putString("member_touch", itemObject.touch_id);
				editor.commit();
				
				// In the "receipt" flow, status "1" opens the receipt screen; any other status
				// shows a dialog whose go button opens ActivityQPaySetting.
				if("receipt".equals(qpayStatus) && "1".equals(itemObject.status)){
					Intent ReceiptIntent = new Intent(mActivity, ActivityQPayReceipt.class);
					ReceiptIntent.putExtra("is_finish", true);
					mActivity.startActivity(ReceiptIntent);
				}
				if("receipt".equals(qpayStatus) && !"1".equals(itemObject.status)){
					new AlertDialog().showAlartDialog(mActivity,
							getString(R.string.alert_button_cancel),
							new AlertDialog.OnAlertClickListener() {
								@Override
								public void onClick(Dialog dialog) {
									dialog.dismiss();
								}
							}, 
							getString(R.string.alert_button_go),
							new AlertDialog.OnAlertClickListener() {
								@Override
								public void onClick(Dialog dialog) {
									dialog.dismiss();
									Intent QpayIntent = new Intent(mActivity, ActivityQPaySetting.class);
									mActivity.startActivity(QpayIntent);
								}
							},
							getString(R.string.alert_title_system),
							"請先前往開通QPay行動支付，以繼續使用此功能。"
					);
				}
				// In the "qpay" flow, statuses "0", "1" and "2" open the setting, check and forget
				// screens; any other status starts nothing.
				if("qpay".equals(qpayStatus)){
					// 0: QPay尚未開通
					// 1: 已開通
					// 2: 忘記支付密碼
					if("0".equals(itemObject.status)){
						AppApplication.logEvent("QPay", "QPay登入", "QPay登入_QPay支付_設定QPay支付密碼");
						Intent QpayIntent = new Intent(mActivity, ActivityQPaySetting.class);
						mActivity.startActivity(QpayIntent);
					}
					
					if("1".equals(itemObject.status)){
						AppApplication.logEvent("QPay", "QPay登入", "QPay登入_QPay支付_輸入QPay支付密碼");
						Intent QpayIntent = new Intent(mActivity, ActivityQpayCheck.class);
						// device_def is added when the device uuid returned by the server differs
						// from this device's uuid.
						if(!(new Utils().getMacUUID(mActivity).equals(itemObject.device_uuid)))
							QpayIntent.putExtra("device_def", true);
						mActivity.startActivity(QpayIntent);
					}
					
					if("2".equals(itemObject.status)){
						AppApplication.logEvent("QPay", "QPay登入", "QPay登入_QPay支付_輸入QPay支付密碼_忘記密碼");
						Intent QpayIntent = new Intent(mActivity, ActivityQPayForget.class);
						mActivity.startActivity(QpayIntent);
					}
				}
			}
		}
	};
	
	private void httpCheckFirst(String qpayStatus)
	{
		HttpApiUtil mApiUtil = new HttpApiUtil(mActivity);
		ItemResultMemberId itemPost = new ItemResultMemberId();
        itemPost.user_access_token = mPrefs.getString("member_token", "");
        itemPost.member_id = mPrefs.getString("member_id", "");
        itemPost.device_token = mPrefs.getString("registration_id", "");
        itemPost.device_uuid = new Utils().getMacUUID(mActivity);
        // The status is stored in a field before sending. If a second call is made before the
        // first response, the field is overwritten and both responses follow the newer value.
        this.qpayStatus = qpayStatus;
        AppUtils utils= new AppUtils();
        String[] json = utils.UniqueId(new Gson().toJson(itemPost));
        RequestParams params = new RequestParams();
        params.put("trnNum",json[0]);
        params.put("trnData",json[1]);

        mApiUtil.setOnHttpApiFinishListener(checkListener);
        String url = getString(R.string.server_domain) + "api/QPay/checkIsFirst.do";
        mApiUtil.httpRequestParams(url, params, true, false);
	}
	
	private void qwalletStatusCheck() {
		HttpApiUtil mApiUtil = new HttpApiUtil(mActivity);
		ItemResultMemberId itemPost = new ItemResultMemberId();
		itemPost.user_access_token = mPrefs.getString("member_token", "");
		itemPost.member_id = mPrefs.getString("member_id", "");
		itemPost.card_no = mPrefs.getString("card_number", "");
		itemPost.device_uuid = new Utils().getMacUUID(mActivity);
		AppUtils utils= new AppUtils();
		String[] json = utils.UniqueId(new Gson().toJson(itemPost));
        RequestParams params = new RequestParams();
        params.put("trnNum",json[0]);
        params.put("trnData",json[1]);

		mApiUtil.setOnHttpApiFinishListener(new HttpApiUtil.OnHttpApiFinishListener() {
			@Override
			public void onFinish(String json, ApiHttpClient mApiHttpClient) {
				// A null parse result, or a result code other than "00" or "20", leaves the screen
				// unchanged.
				final ItemQWalletStatusResult itemQS = new AnalyzeJson(mActivity,
						mApiHttpClient).analyzeQWalletStatus(json);
				if(itemQS != null){
					if("00".equals(itemQS.result))
					{
						// Only the exact text "0" shows the zero-balance dialog with zeroMessage;
						// any other point, including a null one, opens ActivityQWalletCheck with
						// pay code B4.
						if("0".equals(point))
						{
							new AlertDialog().showAlartDialog(mActivity,
									mActivity.getString(R.string.alert_button_ok),
									new AlertDialog.OnAlertClickListener() {
										@Override
										public void onClick(Dialog dialog) {
											dialog.dismiss();
										}
									}, 
									null,
									null,
									mActivity.getString(R.string.alert_title_qwallet_pay),
									zeroMessage
							);
						}else{
							Intent QwIntent = new Intent(mActivity, ActivityQWalletCheck.class);
							QwIntent.putExtra("goToWhere", "0");
							QwIntent.putExtra("pay_code", "B4");
							QwIntent.putExtra("go_home", true);
							mActivity.startActivity(QwIntent);
						}
					}else if("20".equals(itemQS.result))
					{
						// hasQPay is compared as text, so only "false" picks the QPay title; any
						// other value picks the QWallet title.
						if("false".equals(itemQS.hasQPay))
							result = mActivity.getString(R.string.alert_title_qpay);
						else
							result = mActivity.getString(R.string.alert_title_qwallet);
						new AlertDialog().showAlartDialog(mActivity,
								mActivity.getString(R.string.alert_button_enable),
								new AlertDialog.OnAlertClickListener() {
									@Override
									public void onClick(Dialog dialog) {
										dialog.dismiss();
										Intent mIntent = new Intent(mActivity, ActivityQWalletTerms.class);
										mIntent.putExtra("show_button", true);
										// Both status strings are passed unchanged to the terms
										// screen.
										mIntent.putExtra("qwallet_status", itemQS.hasQWallet);
										mIntent.putExtra("qpay_status", itemQS.hasQPay);
										mIntent.putExtra("item_title", mActivity.getString(R.string.qwallet_terms_title2));
										mActivity.startActivity(mIntent);
									}
								}, 
								mActivity.getString(R.string.alert_button_cancel),
								new AlertDialog.OnAlertClickListener() {
									@Override
									public void onClick(Dialog dialog) {
										dialog.dismiss();
									}
								},
								result,
								itemQS.message
						);
					}
				}
			}
		});
        String url = mActivity.getString(R.string.server_domain) + "api/valueCard/checkQWalletStatus.do";
        mApiUtil.httpRequestParams(url, params, true, false);
	}
	
	private HttpApiUtil.OnHttpApiFinishListener queryMobileBarcodeListener = new HttpApiUtil.OnHttpApiFinishListener() {
		@Override
		public void onFinish(String json, ApiHttpClient mApiHttpClient) {
			ItemQueryMobileBarcode itemObject = new AnalyzeJson(mActivity,
					mApiHttpClient).analyzeJsonObject(json, ItemQueryMobileBarcode.class);
			// The barcode is stored upper-cased. checkPhoneBarCodeExist runs even when parsing
			// fails or the barcode is null, so the row always reflects whatever invoice is stored.
			if (itemObject != null && itemObject.barcode != null) {
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putString("member_invoice", itemObject.barcode.toUpperCase());
				editor.commit();
			}
			checkPhoneBarCodeExist();
		}
	};
	
	private void httpQueryMobileBarcode() {
		HttpApiUtil mApiUtil = new HttpApiUtil(mActivity);
		ItemResultMemberId itemPost = new ItemResultMemberId();
        itemPost.user_access_token = mPrefs.getString("member_token", "");
        itemPost.member_id = mPrefs.getString("member_id", "");
        itemPost.device_token = mPrefs.getString("registration_id", "");
        itemPost.device_uuid = new Utils().getMacUUID(mActivity);
        AppUtils utils= new AppUtils();
        String[] json = utils.UniqueId(new Gson().toJson(itemPost));
        RequestParams params = new RequestParams();
        params.put("trnNum",json[0]);
        params.put("trnData",json[1]);

        mApiUtil.setOnHttpApiFinishListener(queryMobileBarcodeListener);
        String url = mActivity.getString(R.string.server_domain) + "api/mobileBarcode/query.do";
        mApiUtil.httpRequestParams(url, params, true, false);
	}
	
	/**
	 * Tag position 3 is selected when the QR flag is set; otherwise position 0 is selected.
	 */
	void setGotoPosition(boolean gotoQrcode) {
		if(gotoQrcode)
			mTagView.setPosition(3);
		else
			mTagView.setPosition(0);
	}
	
	/**
	 * Tag position 2 is selected when the scan flag is set; otherwise position 0 is selected.
	 */
	void setGotoScan(boolean gotoScan) {
		if(gotoScan)
			mTagView.setPosition(2);
		else
			mTagView.setPosition(0);
	}
	
	/**
	 * With false, nothing is called, and the barcode view keeps its own state.
	 */
	void setShowBarcode(boolean showBarcode) {
		if(showBarcode)
			mBarcodeView.showBarcode();
	}
	
	public void onBackPressed() {
		// When reFlash is set, back starts ActivityMain in a new, cleared task instead of
		// returning to the previous screen.
		if (reFlash) {
			Intent Activity = new Intent(this, ActivityMain.class);
			Activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			Activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Activity);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		int length = permissions.length;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Brightness is changed only for request 100 and only once the app may write system
		// settings. It raises this window's brightness to full.
		if (requestCode == 100 && Settings.System.canWrite(this)) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
			getWindow().setAttributes(lp);
		}
	}
}
