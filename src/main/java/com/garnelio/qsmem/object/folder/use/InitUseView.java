/*
 * Builds the use view and requests the coupon redeem history from the server during init. The
 * request item takes the member and registration tokens from shared preferences and adds the
 * device UUID. Gson turns the item into JSON, which is passed to AppUtils.UniqueId, and its two
 * results are posted as trnNum and trnData.
 */
package com.garnelio.qsmem.object.folder.use;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.result.ItemResultTicket;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class InitUseView {
	private ClassVariable variable;

	private LayoutUseView layout;

	void init(Context mContext, UseView mUseView) {
		variable = new ClassVariable();
		variable.mContext = mContext;
		variable.mUseView = mUseView;
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

		layout = new LayoutUseView();
		layout.setView(variable);

		// The request is sent from init, so every new UseView sends one.
		httpTicketRedeemHistory();
	}

	class ClassVariable {

		Context mContext;
		SharedPreferences mPrefs;
		UseView mUseView;

	}

	/**
	 * Requests the coupon redeem history from the server.
	 */
	private void httpTicketRedeemHistory() {
		HttpApiUtil httpApiUtil = new HttpApiUtil(variable.mContext);

		ItemResultTicket itemRT = new ItemResultTicket();
		// Missing preferences give empty strings, and these are still sent.
		itemRT.user_access_token = variable.mPrefs.getString("member_token", "");
		itemRT.device_token = variable.mPrefs.getString("registration_id", "");
		itemRT.type = "coupon";
		itemRT.device_uuid = new Utils().getMacUUID(variable.mContext);

		AppUtils appUtils = new AppUtils();
		String dataJson = new Gson().toJson(itemRT);
		String[] aes = appUtils.UniqueId(dataJson);

		RequestParams params = new RequestParams();
		params.put("trnNum", aes[0]);
		params.put("trnData", aes[1]);

		// The listener is registered before the request starts, so the response is delivered to
		// ticketListener.
		httpApiUtil.setOnHttpApiFinishListener(ticketListener);
		httpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/bonus/ticketRedeemHistory.do", params, true, false);
	}

	private HttpApiUtil.OnHttpApiFinishListener ticketListener = new HttpApiUtil.OnHttpApiFinishListener() {
		@Override
		public void onFinish(String jsonString, ApiHttpClient httpClient) {
		}
	};
}
