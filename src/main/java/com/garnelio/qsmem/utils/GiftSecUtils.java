/*
 * Checks whether the server holds gifts for the current DM event a set number of seconds after the
 * screen resumes, and offers to claim them. onResume schedules secRunnable after
 * itemDM.event_second seconds, but only when a member_id is stored. The runnable posts the search
 * request, searchGiftListener parses the reply and shows a list dialog when app_gift is non-empty,
 * and the dialog's get button posts the point request, whose listener shows a confirmation.
 * onPause cancels the pending search and dismisses the list dialog, so the owner should forward
 * both lifecycle calls.
 */
package com.garnelio.qsmem.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemDM;
import com.garnelio.qsmem.domain.ItemSearchGiftList;
import com.garnelio.qsmem.domain.result.ItemResultActionKey;
import com.garnelio.qsmem.domain.result.ItemResultAdDmPoint;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class GiftSecUtils {
	private Context mContext;
	private ItemDM itemDM;
	private ItemSearchGiftList giftList;
	/**
	 * Holds only the gift-list dialog so onPause can dismiss it; the confirmation in adDMListener
	 * is a separate local instance.
	 */
	private AlertDialog dialog;
	private SharedPreferences mPrefs;

	private Handler handlerSec = new Handler();
	private HttpApiUtil.OnHttpApiFinishListener adDMListener = new HttpApiUtil.OnHttpApiFinishListener() {

		@Override
		public void onFinish(String result, ApiHttpClient httpClient) {
			AnalyzeJson json = new AnalyzeJson(mContext, httpClient);
			// The confirmation appears only when analyzeJsonSand reports success; on failure
			// nothing is shown here.
			boolean state = json.analyzeJsonSand(result);

			if (state) {
				AlertDialog dialog = new AlertDialog();
				dialog.showAlartDialog(mContext,
						mContext.getString(R.string.alert_button_ok),
						new AlertDialog.OnAlertClickListener() {

							@Override
							public void onClick(Dialog dialog) {
								dialog.dismiss();
							}
						}, null, null, mContext.getString(R.string.alert_msg_title), mContext.getString(R.string.alert_dm_ok));
			}
		}
	};
	private HttpApiUtil.OnHttpApiFinishListener searchGiftListener = new HttpApiUtil.OnHttpApiFinishListener() {

		@Override
		public void onFinish(String result, ApiHttpClient httpClient) {
			AnalyzeJson json = new AnalyzeJson(mContext, httpClient);
			giftList = json.analyzeJsonObject(result, ItemSearchGiftList.class);

			// No dialog is shown when the parse returns null, the list is missing or the list is
			// empty.
			if (giftList != null && giftList.app_gift != null && giftList.app_gift.size() != 0) {
				showAlert();
			}
		}
	};
	private Runnable secRunnable = new Runnable() {

		@Override
		public void run() {
			httpSearchGift();
		}
	};

	public GiftSecUtils(Context context, ItemDM itemDM) {
		mContext = context;
		this.itemDM = itemDM;
		mPrefs = context.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
	}

	private void httpSearchGift() {
		HttpApiUtil httpApi = new HttpApiUtil(mContext);
		ItemResultActionKey resultItem = new ItemResultActionKey();
		resultItem.action_key = itemDM.event_id;

		AppUtils utils = new AppUtils();
		// The request body is serialized to JSON and passed through UniqueId; its first result is
		// sent as trnNum and its second as trnData.
		String[] arr = utils.UniqueId(new Gson().toJson(resultItem));

		RequestParams parmas = new RequestParams();
		parmas.put("trnNum", arr[0]);
		parmas.put("trnData", arr[1]);

		httpApi.setOnHttpApiFinishListener(searchGiftListener);
		String url = mContext.getString(R.string.server_domain) + "api/gift/searchGift.do";
		httpApi.httpRequestParams(url, parmas, true, false);
	}

	public void onResume() {
		if (!"".equals(mPrefs.getString("member_id", ""))) {
			// event_second is in seconds, so a value of 5 delays the search by 5000 ms; with no
			// member_id nothing is scheduled.
			handlerSec.postDelayed(secRunnable, itemDM.event_second * 1000);
		}
	}

	public void onPause() {
		handlerSec.removeCallbacks(secRunnable);

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void showAlert() {
		String msg = "";

		// Each gift becomes one marked line, e.g. gifts A and B give "◎A\n◎B\n", which is then
		// placed into the alert_dm_content format string.
		for (int i = 0; i < giftList.app_gift.size(); i++) {
			msg += "◎" + giftList.app_gift.get(i).present_name + "\n";
		}

		msg = String.format(mContext.getString(R.string.alert_dm_content), msg);

		dialog = new AlertDialog();
		dialog.showAlartDialogW2(mContext,
				mContext.getString(R.string.alert_button_skip),
				new AlertDialog.OnAlertClickListener() {

					@Override
					public void onClick(Dialog dialog) {
						dialog.dismiss();
					}
				}, mContext.getString(R.string.alert_button_get), new AlertDialog.OnAlertClickListener() {

					@Override
					public void onClick(Dialog dialog) {
						dialog.dismiss();
						HttpAdDmPointV2();
					}
				}, mContext.getString(R.string.alert_dm_title), msg);
	}

	private void HttpAdDmPointV2() {
		HttpApiUtil httpApi = new HttpApiUtil(mContext);
		ItemResultAdDmPoint resultItem = new ItemResultAdDmPoint();
		resultItem.dm_id = itemDM.dm_id;
		// member_id and registration_id fall back to empty strings when they are absent from
		// preferences.
		resultItem.member_id = mPrefs.getString("member_id", "");
		resultItem.device_token = mPrefs.getString("registration_id", "");
		resultItem.device_uuid = new Utils().getMacUUID(mContext);

		AppUtils utils = new AppUtils();
		String[] arr = utils.UniqueId(new Gson().toJson(resultItem));

		RequestParams parmas = new RequestParams();
		parmas.put("trnNum", arr[0]);
		parmas.put("trnData", arr[1]);

		httpApi.setOnHttpApiFinishListener(adDMListener);
		String url = mContext.getString(R.string.server_domain) + "api/ad/adDmPointV2.do";
		httpApi.httpRequestParams(url, parmas, true, false);
	}
}
