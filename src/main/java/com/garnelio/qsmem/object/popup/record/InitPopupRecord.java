/*
 * Fetches one transaction's detail from the server by id and shows it in the record popup. init
 * builds the shared ClassVariable holder, lets LayoutPopupRecord inflate the window's views into
 * it, then wires the close button. show sends the request, and the asynchronous queryListener
 * fills the views and only then displays the window. The context given to init must be an
 * Activity, because close and the listener cast it to check isFinishing.
 */
package com.garnelio.qsmem.object.popup.record;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemRecord;
import com.garnelio.qsmem.domain.result.ItemResultTransactionRecord;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.math.BigDecimal;

public class InitPopupRecord {
	
	/**
	 * Holds the context, preferences, window and view references shared with LayoutPopupRecord; it
	 * is null until init runs, so show and close must come after init.
	 */
	private ClassVariable variable;
	private LayoutPopupRecord layout;

	@SuppressWarnings("deprecation")
	void init(Context mContext, View contentView, PopupRecord mPopupReceipt){
		
		variable = new ClassVariable();
		variable.mContext = mContext;
		variable.mPrefs = mContext.getSharedPreferences(SetResolution.UserData,mContext.MODE_PRIVATE);
		variable.contentView = contentView;
		variable.mPopupReceipt = mPopupReceipt;
		
		layout = new LayoutPopupRecord();
		// This must run before initListener, because setView assigns closeBtn and every view that
		// the listener later writes to.
		layout.setView(variable);
		
		initListener();
	}
	
	private void initListener(){
		variable.closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
				
			}
		});
	}
	
	/**
	 * This only starts the request. The popup becomes visible later in queryListener, so it is not
	 * showing yet when this returns.
	 */
	void show(int id){
		ValueCardTransactionDetail(id);
		AppApplication.sandView("QWallet_儲值支付記錄詳情");
		AppApplication.logEvent("QWallet", "儲值支付記錄", "QWallet_儲值支付記錄詳情");
	}
	
	void close(){
		if (variable.mPopupReceipt.isShowing() && !((Activity) variable.mContext).isFinishing()) {
			variable.mPopupReceipt.dismiss();
		}
	}
	
	private void ValueCardTransactionDetail(int id) {
	
		HttpApiUtil mHttp = new HttpApiUtil(variable.mContext);

		ItemResultTransactionRecord p = new ItemResultTransactionRecord();
		// A missing token or member id falls back to an empty string instead of stopping the
		// request.
		p.user_access_token = variable.mPrefs.getString("member_token", "");
		p.device_uuid = new Utils().getMacUUID(variable.mContext);
		p.member_id = variable.mPrefs.getString("member_id","");
		p.transaction_id = id;

		String Json = new Gson().toJson(p);
		// The serialized request goes through UniqueId, and its two results are sent as the trnNum
		// and trnData parameters.
		String[] trn = new AppUtils().UniqueId(Json);

		RequestParams params = new RequestParams();
		params.put("trnNum", trn[0]);
		params.put("trnData", trn[1]);

		mHttp.setOnHttpApiFinishListener(queryListener);
		mHttp.httpRequestParams(
				variable.mContext.getString(R.string.server_domain)+ "api/valueCard/transactionDetail.do", params, true, false);
	}
	
	private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener() {
		
		@Override
		public void onFinish(String json, ApiHttpClient client) {

			AnalyzeJson mAnalyze = new AnalyzeJson(variable.mContext,client);
			ItemRecord record = mAnalyze.analyzeJsonQueryTranscationDetail(
					variable.mContext,json);

			// A null record ends handling silently: the views keep their old values and the window
			// is not shown.
			if (record != null) {
				
				// AmountType 0 fills the type row and uses a positive currency prefix; any other
				// value hides that row and puts a minus sign before the amount.
				if (record.AmountType == 0) {
					
					// Card details appear only for COMMON transactions from APP. The regex
					// rewrites the first twelve-digit run, so 1234567812345678 becomes 1234 5678
					// **** 5678.
					if ("COMMON".equals(record.TransactionType)&&"APP".equals(record.TradeFrom)) {
						variable.title.setText("APP儲值");
						// masks the third group of four card digits
						variable.type.setText(record.CreditCardBank
								+ record.CreditCardNo.replaceAll(
										"(\\d{4})(\\d{4})\\d{4}", "$1 $2 **** "));
					} else if ("COMMON".equals(record.TransactionType)) {
						variable.title.setText(record.StoreName
								+ record.TransactionTypeName);
						variable.type.setText("現金儲值");
					} else {
						variable.title.setText(record.TenantName + " "
								+ record.StoreName + " "
								+ record.TransactionTypeName);
						variable.type.setText("-");
					}
					
					variable.timeTitle.setText("儲值時間：");
					variable.moneyTitle.setText("儲值金額：");
					variable.moneyIcon.setText("$");
					variable.typeLayout.setVisibility(View.VISIBLE);
				} else {
					
					variable.timeTitle.setText("支付時間：");
					variable.moneyTitle.setText("支付金額：");
					variable.moneyIcon.setText("-$");
					variable.title.setText(record.TenantName);
					variable.typeLayout.setVisibility(View.GONE);
				}

				// Turns a yyyy-MM-ddTHH:mm:ss stamp into yyyy/MM/dd HH:mm by swapping separators
				// and keeping the first 16 characters; a shorter string makes substring throw.
				variable.time.setText(record.TransactionDate.replace("-", "/").replace("T", " ")
						.substring(0, 16));

				BigDecimal amount = new BigDecimal(String.format(String
						.valueOf(record.Amount)));
				String amount_string = AppUtils.parseNumber(",###,###", amount);

				variable.money.setText(amount_string);
				variable.invoice.setText(record.InvoiceNo);

				BigDecimal total = new BigDecimal(String.format(String
						.valueOf(record.AfterAmount)));
				
				String total_string = AppUtils.parseNumber(",###,###", total);

				variable.total.setText(total_string);
				// The window is shown only if it is hidden, so a repeated reply refreshes the text
				// in place; it is centred over the host view passed to init.
				if (!variable.mPopupReceipt.isShowing() && !((Activity) variable.mContext).isFinishing()) {
					variable.mPopupReceipt.showAtLocation(variable.contentView,Gravity.CENTER, 0, 0);
				}
			}
		}
	};

	
/**
 * Field bag filled partly by init and partly by LayoutPopupRecord.setView, then read by the
 * listeners.
 */
class ClassVariable{
		
		Context mContext;
		View contentView;
		SharedPreferences mPrefs;
		PopupRecord mPopupReceipt;
		LinearLayout layout;

		
		TextView title;
		TextView timeTitle;
		TextView time;
		TextView moneyTitle;
		TextView moneyIcon;
		TextView money;
		TextView type;
		RelativeLayout typeLayout;
		TextView invoice;
		TextView total;
		Button closeBtn;
	}
}
