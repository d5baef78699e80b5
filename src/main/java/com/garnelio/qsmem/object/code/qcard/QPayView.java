/*
 * Shows a payment QR code and polls the server until the payment is done. onResume, a tap on the
 * overlay or a card picked in the card manager asks for a barcode, using either the default card
 * or the chosen cardId. The reply goes to defaultListener, which renders the QR code on a worker
 * thread and starts checking 1 s later. The rendered bitmap is handed to qrCodeRunn on the main
 * thread, which fills in the bank row and starts a one-second countdown; at zero the overlay
 * appears and tapping it asks for a new code. checkListener polls every 3 s until a result
 * arrives, then opens the result screen and finishes the activity. The host must be an Activity
 * and must forward onPause, onResume and onActivityResult.
 */
package com.garnelio.qsmem.object.code.qcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFolder;
import com.garnelio.qsmem.activity.ActivityQPayManager;
import com.garnelio.qsmem.activity.ActivityQPayReceipt;
import com.garnelio.qsmem.activity.ActivityQPayResult;
import com.garnelio.qsmem.domain.ItemCheckPayment;
import com.garnelio.qsmem.domain.ItemQPayPayment;
import com.garnelio.qsmem.domain.result.ItemResultCreditPayment;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.object.popup.receipt.barcode.PopupBarcodeView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.Constant;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.EnumMap;
import java.util.Map;

public class QPayView extends LayoutHandler{
	private String numberPay;
	private ItemQPayPayment itemBR;
	private Bitmap numberBitmap;
	/**
	 * The handlers are built on the thread that constructs the view, so posted runnables run on
	 * that thread's looper; the UI runnables depend on this being the main thread.
	 */
	private Handler qrCodeHandler=new Handler(), checkHandler=new Handler(), timeHandler=new Handler();
	private int timeDuration;
	private String cardId;
	private QPayView mQPayView;
	/**
	 * Indexed directly by the numeric CardType from the server; slot 0 holds no resource id, and
	 * the other entries are icons for codes 1 to 6.
	 */
	private int[] types={0,
						 R.mipmap.icon_card_visa,
						 R.mipmap.icon_card_mastercard,
						 R.mipmap.icon_card_jcb,
						 R.mipmap.icon_card_americanexpress,
						 R.mipmap.icon_card_unionpay,
						 R.mipmap.icon_card_smartpay};
	/**
	 * When true, onPause finishes the host activity; only the card-manager click clears it, and
	 * each onPause sets it back to true.
	 */
	private boolean isFinish=true;
	/**
	 * Set while paused so that check responses arriving late do not start new polls.
	 */
	private boolean isPaused;
	public QPayView(Context context) {
		super(context);
		init(context);
	}
	public QPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	@Override
	public void init(Context context) {
		super.init(context);

		mQPayView=this;
		initListener();
	}
	/**
	 * Asks for a barcode for the card in cardId: a JSON of the saved tokens plus that id is turned
	 * by UniqueId into two strings, sent as trnNum and trnData, and the reply goes to
	 * defaultListener.
	 */
	private void httpCreditPayment(){
		HttpApiUtil mHttpApi=new HttpApiUtil(mContext);
		ItemResultCreditPayment itemResult=new ItemResultCreditPayment();
		itemResult.user_access_token=mPrefs.getString("member_token", "");
		itemResult.member_id=mPrefs.getString("member_id", "");
		itemResult.device_token=mPrefs.getString("registration_id", "");
		itemResult.device_uuid=new Utils().getMacUUID(mContext);
		itemResult.id=cardId;
		String[] dataValue=new AppUtils().UniqueId(new Gson().toJson(itemResult));

		RequestParams params = new RequestParams();
		params.put("trnNum",dataValue[0]);//trnNum
		params.put("trnData",dataValue[1]);//trnData
		mHttpApi.setOnHttpApiFinishListener(defaultListener);
		mHttpApi.httpRequestParams(mContext.getString(R.string.server_domain)+"api/QPay/getPaymentBarcode.do", params, true, false);
	}
	/**
	 * Same request as httpCreditPayment but without a card id, to a separate endpoint for the
	 * default payment method.
	 */
	private void httpDefaultPayment(){
		HttpApiUtil mHttpApi=new HttpApiUtil(mContext);
		ItemResultMemberId itemResult=new ItemResultMemberId();
		itemResult.user_access_token=mPrefs.getString("member_token", "");
		itemResult.member_id=mPrefs.getString("member_id", "");
		itemResult.device_token=mPrefs.getString("registration_id", "");
		itemResult.device_uuid=new Utils().getMacUUID(mContext);
		String[] dataValue=new AppUtils().UniqueId(new Gson().toJson(itemResult));

		RequestParams params = new RequestParams();
		params.put("trnNum",dataValue[0]);//trnNum
		params.put("trnData",dataValue[1]);//trnData
		mHttpApi.setOnHttpApiFinishListener(defaultListener);
		mHttpApi.httpRequestParams(mContext.getString(R.string.server_domain)+"api/QPay/getDefaultPaymentBarcode.do", params, true, false);
	}
	/**
	 * One poll of the payment status; checkListener decides whether to poll again.
	 */
	private void httpCheckPayment(){
		HttpApiUtil mHttpApi=new HttpApiUtil(mContext);
		ItemResultMemberId itemResult=new ItemResultMemberId();
		itemResult.user_access_token=mPrefs.getString("member_token", "");
		itemResult.user_access_token=mPrefs.getString("member_token", "");
		itemResult.member_id=mPrefs.getString("member_id", "");
		itemResult.device_token=mPrefs.getString("registration_id", "");
		itemResult.device_uuid=new Utils().getMacUUID(mContext);
		String[] dataValue=new AppUtils().UniqueId(new Gson().toJson(itemResult));

		RequestParams params = new RequestParams();
		params.put("trnNum",dataValue[0]);//trnNum
		params.put("trnData",dataValue[1]);//trnData
		mHttpApi.setOnHttpApiFinishListener(checkListener);
		mHttpApi.httpRequestParams(mContext.getString(R.string.server_domain)+"api/QPay/check.do", params, false, true);
	}
	private HttpApiUtil.OnHttpApiFinishListener checkListener =new HttpApiUtil.OnHttpApiFinishListener() {
		@Override
		public void onFinish(String httpCode, ApiHttpClient client) {
			AnalyzeJson analyzeJson=new AnalyzeJson(mContext, client);
			ItemCheckPayment itemCheckPayment=null;
			// A paused view drops the response without posting another poll, so the poll chain
			// stops until onResume asks for a new barcode.
			if(isPaused)return;
			itemCheckPayment=analyzeJson.analyzeJsonObjectNoError(httpCode, ItemCheckPayment.class);
			// A non-empty RequestParams means the payment has finished; a null RequestParams also
			// takes this branch, because only an empty string fails the test.
			if(itemCheckPayment!=null && !"".equals(itemCheckPayment.RequestParams)){
				Intent in=new Intent(mContext, ActivityQPayResult.class);
				in.putExtra("item_data", itemCheckPayment.RequestParams);
				in.putExtra("tag_type", itemCheckPayment.type);
				mContext.startActivity(in);
				((Activity)mContext).finish();
			}else{
				// Payment not done yet, poll again
				checkHandler.postDelayed(paymentRunn, 3000);
			}
		}
	};
	private HttpApiUtil.OnHttpApiFinishListener defaultListener =new HttpApiUtil.OnHttpApiFinishListener() {
		@Override
		public void onFinish(String httpCode, ApiHttpClient client) {
			AnalyzeJson analyzeJson=new AnalyzeJson(mContext, client);
			// A failed parse leaves itemBR null, so nothing is rendered and no polling starts.
			itemBR=analyzeJson.analyzeJsonObject(httpCode, ItemQPayPayment.class);

			if(itemBR!=null){
				threadCreateQrCode();
				// Removing any pending check before posting keeps only one poll scheduled, even
				// when a barcode is refreshed several times.
				checkHandler.removeCallbacks(paymentRunn);
				checkHandler.postDelayed(paymentRunn, 1000);
			}
		}
	};
	// Counts down the validity of the QR code once per second
	private Runnable timeRunn=new Runnable() {
		@Override
		public void run() {
			String time= AppUtils.formatTimeMs(timeDuration);
			String temp=String.format(mContext.getString(R.string.qpay_time_text), time);
			SpannableString spannableString=new SpannableString(temp);
			// The time is colored red on the assumption that it starts at index 7 of the formatted
			// text: a five-character time colors characters 7 to 11.
			spannableString.setSpan(new ForegroundColorSpan(Color.RED), 7, 7+time.length(), 0);
			timeText.setText(spannableString);
			// At zero the overlay appears and no further tick is posted; from Duration 60 the text
			// shows 60 down to 0, which is 61 ticks.
			if(timeDuration==0){
				markView.setVisibility(VISIBLE);
			}else{
				markView.setVisibility(GONE);
				timeDuration--;
				timeHandler.postDelayed(timeRunn, 1000);
			}
		}
	};
	private Runnable paymentRunn=new Runnable() {
		@Override
		public void run() {
			httpCheckPayment();
		}
	};
	private Runnable qrCodeRunn=new Runnable() {
		@Override
		public void run() {
			// Runs on the main thread; if the worker thread failed, numberBitmap keeps its last
			// value, but the bank row and the countdown are still refreshed.
			if(numberBitmap!=null)qrCode.setImageBitmap(numberBitmap);
			// CardType is parsed as an int and used as an index into types.
			icon.setImageResource(types[Integer.valueOf(itemBR.CardType)]);
			bankName.setText(itemBR.CardName);
			bankCard.setText(itemBR.Card.CardNumber);
			timeDuration=Integer.valueOf(itemBR.Duration);
			// Cancels any running countdown so that a refresh does not run two chains at double
			// speed.
			timeHandler.removeCallbacks(timeRunn);
			timeHandler.post(timeRunn);
		}
	};

	private void initListener() {
		couponBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AppApplication.logEvent("QPay", "Qpay支付碼", "Qpay支付碼_優惠券");
				Intent in=new Intent(mContext, ActivityFolder.class);
				// Opens the folder screen with tag_type 1.
				in.putExtra("tag_type", 1);
				mContext.startActivity(in);
			}
		});
		bankLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AppApplication.logEvent("QPay", "Qpay支付碼", "Qpay支付碼_更換卡片");
				// Clears isFinish before leaving, so the onPause that follows does not finish this
				// activity while the card manager is open.
				isFinish=false;
				Intent in=new Intent(mContext, ActivityQPayManager.class);
				in.putExtra("frome_qpay", true);
				((Activity)mContext).startActivityForResult(in, Constant.RESULT_ACTIVITY_CARD);
			}
		});
		markView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Asks for the default barcode until a card has been chosen, then for that card's
				// barcode.
				if(cardId==null)httpDefaultPayment();
				else httpCreditPayment();
			}
		});
		receiptBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AppApplication.logEvent("QPay", "Qpay支付碼", "Qpay支付碼_發票手機條碼");
				// With no member_invoice saved, the receipt setup screen opens; otherwise the
				// saved barcode is shown in a popup.
				if("".equals(mPrefs.getString("member_invoice", ""))){
					Intent in =new Intent(mContext, ActivityQPayReceipt.class);
					in.putExtra("is_finish", true);
					mContext.startActivity(in);
				}else{
					PopupBarcodeView popup=new PopupBarcodeView(mContext, view);
					popup.show();
				}
			}
		});
	}

	private void threadCreateQrCode() {
		Thread thread=new Thread(){
			public void run() {
				// Runs off the main thread and gives up silently when no card_number is saved, so
				// no code is drawn.
				String cardNumber=mPrefs.getString("card_number", "");

				if("".equals(cardNumber))return;
				// The QR payload is the server barcode followed by the saved card number.
				numberPay=itemBR.Barcode+cardNumber;
				if("".equals(numberPay))return;

				int width = (int)(160*mPrefs.getFloat(SetResolution.RateX, 0));
				int height = (int)(160*mPrefs.getFloat(SetResolution.RateX, 0));
				Map<EncodeHintType, Object> hints=new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
				hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
				MultiFormatWriter writer=new MultiFormatWriter();
				try{
					// Level H error correction lets the code still scan with the logo covering its
					// center.
					hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
					BitMatrix bitMatrix=writer.encode(numberPay,
							BarcodeFormat.QR_CODE, width, height,hints);

					// Cropping changes the size, so width and height are read again from the
					// cropped matrix.
					bitMatrix=deleteWhite(bitMatrix);

					width=bitMatrix.getWidth();
					height=bitMatrix.getHeight();
					// Pixels are stored row by row at y × width + x: set modules are black, all
					// others transparent, so the view's white background shows through.
					int[] pixels=new int[width*height];
					for(int y=0;y<height;y++){
						for(int x=0;x<width;x++){
							if(bitMatrix.get(x, y))pixels[y*width+x]=Color.BLACK;
							else pixels[y*width+x]=Color.TRANSPARENT;
						}
					}
					Bitmap bitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

					numberBitmap=addLogo(bitmap);
					// The bitmap is posted to the main thread, because views cannot be touched
					// from this worker thread.
					qrCodeHandler.post(qrCodeRunn);
				}catch(Exception e){
					e.printStackTrace();
				}
			};
		};
		thread.start();
	}

	// Crops the matrix to the enclosing rectangle of its set bits, removing the quiet zone
	private static BitMatrix deleteWhite(BitMatrix matrix) {
		// rec holds left, top, width and height; the copy starts at left and top and spans width +
		// 1 by height + 1: for {4, 4, 25, 25} it gives a 26 × 26 matrix read from (4, 4).
		int[] rec = matrix.getEnclosingRectangle();
		int resWidth = rec[2] + 1;
		int resHeight = rec[3] + 1;

		BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
		resMatrix.clear();
		for (int i = 0; i < resWidth; i++) {
			for (int j = 0; j < resHeight; j++) {
				if (matrix.get(i + rec[0], j + rec[1]))
					resMatrix.set(i, j);
			}
		}
		return resMatrix;
	}

	private Bitmap addLogo(Bitmap src) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();

		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.qpay_qrcode);
		// The logo is scaled to a quarter of each side and centered: on a 200 px code it is 50 ×
		// 50, drawn at (75, 75).
		int scaling_x = (int) (srcWidth * 0.25f);
		int scaling_y = (int) (srcHeight * 0.25f);
		logo = Bitmap.createScaledBitmap(logo, scaling_x, scaling_y, false);
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();

		Bitmap result=Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.save();

		canvas.drawBitmap(logo, (srcWidth-logoWidth)/2, (srcHeight-logoHeight)/2, null);
		canvas.restore();
		return result;
	}

	public void onPause() {
		// Stops polling and the countdown so nothing keeps running while the view is hidden.
		checkHandler.removeCallbacks(paymentRunn);
		timeHandler.removeCallbacks(timeRunn);
		isPaused=true;

		// Leaving the screen for any reason other than the card manager closes the payment
		// activity.
		if (isFinish) {
			((Activity) mContext).finish();
		}
		isFinish = true;
	}
	public void onResume() {
		isPaused=false;
		// Each resume asks for a fresh barcode, which restarts rendering, polling and the
		// countdown.
		if(cardId==null)httpDefaultPayment();
		else httpCreditPayment();
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK && requestCode==Constant.RESULT_ACTIVITY_CARD){
			// The chosen card id is kept for later refreshes and resumes, and a barcode for it is
			// requested straight away.
			cardId=data.getStringExtra("card_id");
			httpCreditPayment();
		}
	}
}
