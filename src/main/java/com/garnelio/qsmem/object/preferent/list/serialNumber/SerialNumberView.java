/*
 * Adds behavior to the serial-number form: a tap on the confirm button logs an analytics event
 * and, if the field is not empty, runs two chained HTTP calls. The first posts the member id,
 * device id and typed number to getRedeemCode.do, and its listener parses a redeem code into the
 * itemRC field and passes it to a task query on task.do. When that second reply parses into an
 * ItemTask, ActivityPreferentObtain is started for a result with the typed number, the redeem code
 * and the task. Each request body is a Gson-serialized item that AppUtils.UniqueId turns into the
 * trnNum and trnData parameters.
 */
package com.garnelio.qsmem.object.preferent.list.serialNumber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityPreferentObtain;
import com.garnelio.qsmem.domain.ItemTask;
import com.garnelio.qsmem.domain.ItemTransferRedeemCode;
import com.garnelio.qsmem.domain.result.ItemResultTask;
import com.garnelio.qsmem.domain.result.ItemResultTransferRedeemCode;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.Constant;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

// 優惠兌換，輸入兌換序號
public class SerialNumberView extends LayoutHolder {

	public SerialNumberView(Context context) {
		super(context);
		// init must run from each constructor because LayoutHolder's constructors build nothing;
		// without it okButton would be null when initListener runs.
		init(context);
	}
	public SerialNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * super.init builds the views first, so okButton exists before initListener attaches the click
	 * handler.
	 */
	protected void init(Context context) {
		super.init(context);
		initListener();
	}

	private void initListener() {
		okButton.setOnClickListener(view -> {
			AppApplication.logEvent("優惠兌換", "優惠領取", "優惠兌換_優惠領取_優惠序號領取_確定領取");
			// Only an exactly empty field stops the request; input made only of spaces is still
			// sent.
			if("".equals(snEdit.getText().toString()))
				return;

			httpGetRedeemCode();
		});
	}

	/**
	 * Written by the first response and read by taskListener, so the task reply depends on the
	 * redeem-code reply having been handled first.
	 */
	private ItemTransferRedeemCode itemRC;
	private void httpGetRedeemCode() {
		HttpApiUtil httpUtil = new HttpApiUtil(mContext);
		ItemResultTransferRedeemCode itemRGC = new ItemResultTransferRedeemCode();
		itemRGC.member_id = mPrefs.getString("member_id", "");
		itemRGC.device_uuid = new Utils().getMacUUID(mContext);
		itemRGC.no = snEdit.getText().toString();

		// UniqueId returns two strings: index 0 is sent as trnNum and index 1 as trnData.
		String[] UIdAndData = new AppUtils().UniqueId(new Gson().toJson(itemRGC));
		RequestParams RP = new RequestParams();
		RP.put("trnNum", UIdAndData[0]);
		RP.put("trnData", UIdAndData[1]);

		httpUtil.setOnHttpApiFinishListener(getRedeemCodeListener);

		httpUtil.httpRequestParams(
			mContext.getString(R.string.server_domain) + "api/transferGift/getRedeemCode.do",
			RP, true, false
		);
	}

	private HttpApiUtil.OnHttpApiFinishListener getRedeemCodeListener = new HttpApiUtil.OnHttpApiFinishListener() {
		public void onFinish(String response, ApiHttpClient apiClient) {
			AnalyzeJson handle = new AnalyzeJson(mContext, apiClient);
			itemRC = handle.analyzeJsonObject(response, ItemTransferRedeemCode.class);
			Log.d("WEI", "redeem_code = "+((itemRC == null) ? null : itemRC.redeem_code));

			if(itemRC != null) {
				// A missing redeem code is sent as an empty string rather than null, and the type
				// "query" and ticket type "11" are passed as fixed values.
				httpTask("query", "11", (itemRC.redeem_code == null) ? "":itemRC.redeem_code);
			}
		}
	};

	private void httpTask(String Type, String ticketType, String redeemCode) {
		HttpApiUtil httpUtil = new HttpApiUtil(mContext);
		ItemResultTask itemRGC = new ItemResultTask();
		// This request identifies the user by the stored member_token, while the first one sent
		// member_id; both default to empty strings when not stored.
		itemRGC.user_access_token = mPrefs.getString("member_token", "");
		itemRGC.device_uuid = new Utils().getMacUUID(mContext);
		itemRGC.type = Type;
		itemRGC.ticket_type = ticketType;
		itemRGC.redeem_code = redeemCode;

		String[] UIdAndData = new AppUtils().UniqueId(new Gson().toJson(itemRGC));
		RequestParams RP = new RequestParams();
		RP.put("trnNum", UIdAndData[0]);
		RP.put("trnData", UIdAndData[1]);

		httpUtil.setOnHttpApiFinishListener(taskListener);

		httpUtil.httpRequestParams(
			mContext.getString(R.string.server_domain) + "api/transferGift/task.do",
			RP, true, false
		);
	}

	private HttpApiUtil.OnHttpApiFinishListener taskListener = new HttpApiUtil.OnHttpApiFinishListener() {
		public void onFinish(String response, ApiHttpClient apiClient) {
			AnalyzeJson handle = new AnalyzeJson(mContext, apiClient);
			ItemTask itemTask = handle.analyzeJsonItemTask(response);

			if(itemTask != null) {

				// The later cast means the context given to this view must be an Activity; the
				// result comes back to that Activity under SERIAL_NUMBER_INIT_REQUEST_CODE.
				Intent intent = new Intent(mContext, ActivityPreferentObtain.class);
				// The number is read from the field again when the reply arrives, so any edit made
				// while the calls were running is what gets passed on.
				intent.putExtra("no", snEdit.getText().toString());
				intent.putExtra("redeem_code", itemRC.redeem_code);
				intent.putExtra("item_task", itemTask);
				((Activity)mContext).startActivityForResult(intent, Constant.SERIAL_NUMBER_INIT_REQUEST_CODE);
			}
		}
	};

	// 檢查碼傳入
	public void setCode(String code) {
		// Fills the field with a code supplied by the caller; nothing is sent until the button is
		// tapped.
		snEdit.setText(code);
	}

}
