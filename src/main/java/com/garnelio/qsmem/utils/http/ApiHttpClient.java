/*
 * Central list of relative API paths, plus a per-screen client that starts one request at a time
 * and manages its progress dialog and error alerts. httpClickApi builds an ItemHttpClient, posts a
 * runnable that shows its progress dialog, and passes the item to HttpClientManager for a POST or
 * GET. The response listener then calls progressStop when the call ends, onSuccess when data
 * arrives, or one of the failure handlers. The static apiSuccess flag is shared by every instance,
 * so only one network error alert is raised at a time until that alert is dismissed.
 */
package com.garnelio.qsmem.utils.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.project.util.http.HttpClientUtil;
import com.project.util.http.RequestParams;
import com.garnelio.qsmem.R;

/**
 * 統一管理API
 */
public class ApiHttpClient {

	/* ****************************************************************************
	 * ****************************************************************************
	 * **************************Api URL*******************************************
	 * ****************************************************************************
	 * ****************************************************************************
	 */
	public static final String CHECK = "確定";
	/**
	 * Button labels that HttpClientManager compares with equals. CHECK gives a single confirm
	 * button; RETRY also shows a retry button and records the request for resending.
	 */
	public static final String RETRY = "重試";

	// 會員登入
	public static final String MemberLogin = "api/member/login.do";
	// 登出
	public static final String MemberLogout = "api/member/logout.do";
	// 會員註冊
	public static final String MemberRegister = "api/member/register.do";
	// 會員資料更新
	public static final String UpdateInfo = "api/member/updateInfo.do";
	// 密碼修改
	public static final String UpdatePassword = "api/member/updatePassword.do";
	// 忘記密碼
	public static final String ForgetPassword = "api/member/forgetPassword2.do";
	// 會員升級
	public static final String MemberBound = "api/member/bound.do";
	// 手機序號
	public static final String SandVerifyCode = "api/member/verify.do";
	// 驗證碼
	public static final String VerifyCode = "api/member/verifyCode.do";
	// 重送手機序號
	public static final String ResendVerifyCode = "api/member/resendVerifyCode.do";
	// 查詢發票資訊
	public static final String QueryInvoice = "api/member/queryInvoice.do";
	// 發票綁定
	public static final String ApiUpdateInvoice = "api/QPay/updateInvoice.do";
	// 推薦好友-查推薦碼
	public static final String RecommendQuery = "api/recommend/query.do";
	//如果注冊時有推薦碼，執行
	public static final String SandRecommended = "api/member/recommended.do";
	
	//查詢QPay會員卡綁定資訊
	public static final String ApiGetCreditCardList = "api/QPay/getCreditCardList.do";
	//註冊QPay會員卡
	public static final String ApiRegisterPwd = "api/QPay/registerPwd.do";
	//驗證QPay會員卡資格
	public static final String ApiCheckIsFirst = "api/QPay/checkIsFirst.do";
	//忘記密碼
	public static final String ApiForgetPwd = "api/QPay/forgetPwd.do";
	//更新Qpay會員卡資訊
	public static final String ApiUpdatePwd = "api/QPay/updatePwd.do";
	//使用Card未註冊的使用者
	public static final String ApiCardBind = "api/QPay/cardBind.do";
	//TouchId登入成功後通知後台更新touchId狀態
	public static final String ApiUpdateTouchId = "api/QPay/updateTouchId.do";
	//檢查密碼是否正確
	public static final String ApiCheckPwd = "api/QPay/checkPwd.do";
	//取得綁卡網址
	public static final String ApiGetBindCardPage = "api/QPay/getBindCardPage.do";
	//支付確定
	public static final String ApiCreditPayment = "api/QPay/getPaymentBarcode.do";
	//如果信用卡失效就deleteCreditCard
	public static final String ApiDeleteCreditCardAuth = "api/QPay/deleteCreditCardAuth.do";
	//設定預設QPay支付工具
	public static final String ApiUpdateDefault = "api/QPay/updateDefault.do";
	//取得預設付款支付條碼
	public static final String ApiDefaultPayment = "api/QPay/getDefaultPaymentBarcode.do";
	//觀看QPay交易紀錄
	public static final String ApiCheckPayment = "api/QPay/check.do";
	
	
	// 會員vip資訊
	public static final String MemberVipinfo = "api/member/vipinfo.do";
	// 訊息推播的id註冊
	public static final String CountPush = "api/member/countPush.do";
	// 訊息推播 - 查詢
	public static final String QueryPush = "api/member/queryPush.do";
	// 卡號查詢
	public static final String QueryCard = "api/member/queryCard.do";
	// 合併卡號查詢
	public static final String QueryAllBonusSummary = "api/member/queryAllBonusSummary.do";
	// 取消綁定
	public static final String BoundCancel = "api/member/boundCancel.do";

	// 條碼掃描
	public static final String Scan = "api/barcode/scan.do";
	// 資訊查詢
	public static final String QueryBonusSummary = "api/member/queryBonusSummary.do";
	// 歷史查詢
	public static final String QueryBonusHistory = "api/bonus/queryBonusHistory.do";
	// 消費累計查詢
	public static final String QueryConsumptionSummary = "api/member/queryConsumptionSummary.do";
	// 消費歷史查詢
	public static final String QueryConsumptionHistory = "api/bonus/queryConsumptionHistory.do";
	//按鈕式紅利兌換首頁
	public static final String FunBannerList = "api/banner/list.do";
	// 按鈕式紅利兌換
	public static final String FunExchange = "api/bonus/exchange.do";
	// 按鈕式紅利兌換 -詳情
	public static final String FunDetail = "api/bonus/detail.do";
	// 已發行 - 兌折抵券
	public static final String Ticket = "api/bonus/ticket.do";
	// 已發行 - 折抵券兌換詳情
	public static final String TicketExchangeDetail = "api/bonus/ticketExchangeDetail.do";
	// 轉贈券 - 取得兌換代碼
	public static final String GetRedeemCode = "api/transferGift/getRedeemCode.do";
	// 已發行 - 折抵品項劵
	public static final String BonusSearch = "api/bonus/search.do";
	// 已發行 - 已發行兌換
	public static final String PurchaseGiftExchange = "api/bonus/purchaseGiftExchange.do";
	// 已發行 - 使用紀錄
	public static final String TicketRedeemHistory = "api/bonus/ticketRedeemHistory.do";
	// 已發行 - 已發行紀錄
	public static final String TicketDetail = "api/bonus/ticketVoucherQueryDetail.do";
	// 轉贈券
	public static final String ApiTransfer = "api/transferGift/transfer.do";
	/**
	 * These paths, like every constant here, are passed unchanged as the url to HttpClientUtil and
	 * also act as the key in HttpClientManager's retry map.
	 */
	public static final String ApiTask = "api/transferGift/task.do";
	public static final String ApiBankList = "api/bank/list.do";
	public static final String ApiBankExchange = "api/bank/exchange.do";
	public static final String ApiBankCreditCard = "api/bank/creditcard.do";
	public static final String ApiBankConsumption = "api/bank/consumption.do";
	public static final String ApiBankActivity = "api/bank/activity.do";
	// 交易紀錄
	public static final String ValueCardTransactionRecord = "api/valueCard/transactionRecord.do";
	// 交易紀錄 - 詳情
	public static final String ValueCardTransactionDetail = "api/valueCard/transactionDetail.do";
	// 未領取 - 查詢
	public static final String QueryUngetGiftList = "api/gift/queryUngetGiftList.do";
	// 未領取 - 查詢單筆轉贈券
	public static final String QueryUngetGiftIn = "api/gift/queryUngetGiftIn.do";
	// 未領取 - 領取轉贈券
	public static final String QueryUngetGetGift = "api/gift/getGift.do";
	// 已發行 - 已發行品項劵
	public static final String QueryPurchaseGift = "api/bonus/queryPurchaseGift.do";
	// 已發行 - 已發行品項劵詳情
	public static final String QueryPurchaseGiftDetail = "api/bonus/queryPurchaseGiftDetail.do";
	// 已發行 - 品項劵發票資料
	public static final String QurchaseGiftInvoice = "api/bonus/purchaseGiftInvoice.do";
	

	// 交換序號，轉其它券時使用
	public static final String QrcodeGift = "api/gift/qrcodeGift.do";
	// 發行券 - 品項券查詢
	public static final String PurchaseGiftSearch = "api/bonus/purchaseGiftSearch.do";
	// 意見反應
	public static final String QaSave = "api/qa/save.do";
	// 我要找券
	public static final String SearchGift = "api/gift/searchGift.do";
	// 手動輸入條碼
	public static final String Manual = "api/barcode/manual.do";
	// QWallet 查詢
	public static final String CheckQwalletStatus = "api/valueCard/checkQWalletStatus.do";
	// 儲值卡開通
	public static final String ValueCardOpen = "api/valueCard/open.do";
	// 儲值卡付款碼
	public static final String ValueCardPayCode = "api/valueCard/payCode.do";
	// 檢查支付密碼
	public static final String ValueCardCheckPwd = "api/valueCard/checkPassword.do";
	// 儲值卡詳情
	public static final String ValueCardDetail = "api/valueCard/detail.do";
	// 新增裝置
	public static final String AddDevice = "api/device/add.do";
	// 手機條碼
	public static final String ApiQueryMobileBarcode = "api/mobileBarcode/query.do";
	// 新增、修改/刪除手機條碼
	public static final String ApiUpdateMobileBarcode = "api/mobileBarcode/update.do";
	// 點數活動查詢
	public static final String QueryPointEvent = "api/pointEvent/query.do";
	// 裝置自動更新
	public static final String AutoUpdate = "api/device/autoUpdate.do";
	// 遊戲列表
	public static final String ApiGameLotteryList = "/lottery/list";
	// 遊戲狀態
	public static final String ApiGameLotteryDetail = "/lottery/detail";
	// 廣告
	public static final String AdContents = "api/ad/adContents.do";
	// 廣告
	public static final String AdQwallet = "api/ad/adQwallet.do";
	// 廣告
	public static final String AdDm = "api/ad/adDm.do";
	/**
	 * The ad paths differ only in their last segment; each is a separate endpoint string with no
	 * shared prefix constant.
	 */
	public static final String AdDmPoint = "api/ad/adDmPoint.do";
	public static final String AdDmV2 = "api/ad/adDmV2.do";
	public static final String AdDmPointV2 = "api/ad/adDmPointV2.do";
	public static final String AdQpay = "api/ad/adQpay.do";
	public static final String AdPop = "api/ad/adPop.do";
	public static final String AdPri = "api/ad/adPri.do";
	public static final String AdSec = "api/ad/adSec.do";
	public static final String AdSecList = "api/ad/adSecList.do";
	// 廣告 - Youtube
	public static final String getYoutubeLink = "api/ad/getYoutubeLink.do";

	/* ****************************************************************************
	 * ****************************************************************************
	 * **************************Global********************************************
	 * ****************************************************************************
	 * ****************************************************************************
	 */
	public static int apiSuccess = -1;
	/**
	 * Set once in the constructor; onResume does not replace it. It is used to build progress
	 * dialogs and is cast to Activity to check isFinishing.
	 */
	private Context mContext;
	private HttpClientManager manager;
	/**
	 * Bound to the Looper of the thread that constructs this client, so the show and dismiss
	 * runnables run on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * The most recent request only. Each httpClickApi call replaces it, and the show runnable,
	 * progressStop, onSuccess and getItemHttpClient all read whatever item is current when they
	 * run.
	 */
	private ItemHttpClient itemHttpClient;

	public ApiHttpClient(Context context) {
		mContext = context;
		manager = new HttpClientManager();
		// The manager needs the context before any request, because HttpClientUtil and the error
		// dialogs are built from it.
		manager.setActivity(mContext);
	}
	// context更新
	public void onResume(Context context) {
		// Only the manager's context is switched, so new error dialogs attach to the resumed
		// screen while progress dialogs still use the constructor's context.
		manager.setActivity(context);
	}
	public Context getContext() {
		return mContext;
	}
	/**
	 * Values for the static apiSuccess. NON, equal to its initial -1, means no network alert is
	 * pending. FAILED means one alert has been raised and later failures stay silent until that
	 * dialog is dismissed.
	 */
	public class TypeStates {
		public static final int NON = -1;
		public static final int SUCCESS = 1;
		public static final int FAILED = 2;
	}
	// 結束等待進度
	public void progressStop() {
		// Removing the pending show runnable means a response that arrives before the posted show
		// has run keeps the dialog from ever appearing.
		handler.removeCallbacks(runnable);
		try{
			// A context that is not an Activity, or a call made before any request so that
			// itemHttpClient is null, throws here and ends in the empty catch.
			if (itemHttpClient.progress != null && !((Activity) mContext).isFinishing()) {
				if (itemHttpClient.progress.isShowing()) {
					// The dismiss runs 200 ms later on the handler thread, against the dialog
					// that was current when this was called.
					final ProgressDialog progress = itemHttpClient.progress;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							progress.dismiss();
						}
					}, 200);
				}
			}
		}catch(Exception e){
			
		}
	}
	// 開始等待畫面
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try{
				// If the Activity is already finishing, showing a dialog on its window would fail,
				// so the show is skipped.
				if (!((Activity) mContext).isFinishing()) {
					
					itemHttpClient.progress.show();
					// The layout is set after show because Dialog.onCreate runs on the first show,
					// and a ProgressDialog sets its own content there, which would replace an
					// earlier layout.
					itemHttpClient.progress.setContentView(R.layout.view_progress);
				}
			}catch(Exception e){
				
			}
			
		}
	};
	
	/**
	 * POST variant. Progress appears only when isProgress is true, and it is hidden by
	 * progressStop once the listener's onFinish runs.
	 */
	public void httpClickApi(String url, RequestParams params,
			boolean isProgress, HttpClientUtil.ResponseListener listener) {
	
		// A new item is built on every call, so later progressStop and onSuccess calls act on this
		// newest request.
		itemHttpClient = new ItemHttpClient();
		itemHttpClient.url = url;
		itemHttpClient.params = params;
		itemHttpClient.listener = listener;

		itemHttpClient.progress = new ProgressDialog(mContext,
				R.style.progressStyle);
		// The dialog cannot be dismissed by the user, so it stays up until progressStop dismisses
		// it.
		itemHttpClient.progress.setCancelable(false);
		itemHttpClient.progress.setCanceledOnTouchOutside(false);
		// The show is posted rather than run directly, so progressStop can still cancel it with
		// removeCallbacks if the response arrives first.
		if (isProgress)
			handler.post(runnable);
		
		manager.postResponse(itemHttpClient);
	}

	/**
	 * GET variant. params stays null, and HttpClientManager.startReTry relies on that null to
	 * resend this item as a GET.
	 */
	public void httpClickApi(String url, boolean isProgress,
							 HttpClientUtil.ResponseListener listener) {
		itemHttpClient = new ItemHttpClient();
		itemHttpClient.url = url;
		itemHttpClient.listener = listener;
		itemHttpClient.progress = new ProgressDialog(mContext,
				R.style.progressStyle);
		itemHttpClient.progress.setCancelable(false);
		itemHttpClient.progress.setCanceledOnTouchOutside(false);
		if (isProgress)
			handler.post(runnable);

			// A null url sends nothing, although the progress show may already have been posted.
			if (itemHttpClient.url != null)
				manager.getResponse(itemHttpClient);

	}
	
	// 告知Api已回傳
	public void onSuccess() {
		// Uses the current item's url. A successful response therefore removes that url's pending
		// entry from the shared retry map.
		manager.onSuccess(itemHttpClient.url);
	}
	
	//檢查網路狀態
	public synchronized void checkIntenternetEvent(ItemHttpClient itemHttpClient) {
		// Synchronized, and shared with the three handlers below through the static apiSuccess.
		// For example, if two requests time out, the first sees NON, sets FAILED and shows an
		// alert. The second sees FAILED and does nothing until dismissing the alert sets NON
		// again.
		if (apiSuccess == TypeStates.NON) {
			apiSuccess = TypeStates.FAILED;
			if (itemHttpClient != null) {
				// Passing CHECK means the alert has only a confirm button, and the request is not
				// recorded for retry.
				manager.showErrorAlart(itemHttpClient, CHECK, "請確認網路狀態！");
			}
		}
	}

	//onFailure
	public synchronized void onFailure(ItemHttpClient itemHttpClient) {
		// Same one-alert guard as checkIntenternetEvent; only the message differs.
		if (apiSuccess == TypeStates.NON) {
			apiSuccess = TypeStates.FAILED;
			if (itemHttpClient != null)
				manager.showErrorAlart(itemHttpClient, CHECK, "網路連線失敗！");
		}
	}

	//onException
	public synchronized void onException(ItemHttpClient itemHttpClient) {
		// Same guard again, used for exceptions raised while connecting.
		if (apiSuccess == TypeStates.NON) {
			apiSuccess = TypeStates.FAILED;
			if (itemHttpClient != null)
				manager.showErrorAlart(itemHttpClient, CHECK, "網路連線錯誤！");
		}
	}

	//onTimeout
	public synchronized void onTimeout(ItemHttpClient itemHttpClient) {
		// Same guard, used when the 20-second timeout set in HttpClientManager expires.
		if (apiSuccess == TypeStates.NON) {
			apiSuccess = TypeStates.FAILED;
			if (itemHttpClient != null)
				manager.showErrorAlart(itemHttpClient, CHECK, "網路連線逾時！");
		}
	}
	
	/**
	 * The arguments are not read; this returns whichever item the most recent httpClickApi call
	 * stored.
	 */
	public ItemHttpClient getItemHttpClient(String url, RequestParams params,HttpClientUtil.ResponseListener listener) {
		return itemHttpClient;
	}
	
	//顯示錯誤訊息
	public synchronized void showErrorAlart(String btnCheck, String message) {
		// Delegates to the manager's two-argument overload, which registers no retry and whose
		// dismiss does not reset apiSuccess.
		manager.showErrorAlart(btnCheck, message);
	}
	
}
