/*
 * Drives the date-select screen through one shared ClassVariable. init stores the context, host
 * view, step strings and preferences in it, has LayoutDateSelectView build the widgets into it,
 * and then wires the grid's click handler. setCouponId stores the gift, sets the hint text and
 * posts a request. queryListener turns the returned invoices into a sorted, deduplicated array of
 * millisecond strings and installs AdapterDateList to show them. Tapping a date opens
 * ActivityGiftChange with that value and the gift.
 */
package com.garnelio.qsmem.object.record.coupon.dateselect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.object.gridview.ScrollGridView;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityGiftChange;
import com.garnelio.qsmem.domain.ItemGiftInvoice;
import com.garnelio.qsmem.domain.ItemPurchaseGift;
import com.garnelio.qsmem.domain.result.ItemResultGiftInvoice;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class InitDateSelectView {
	
	/**
	 * Shared by this class, its adapter and LayoutDateSelectView. The layout code writes the
	 * widget fields into it.
	 */
	private ClassVariable					variable;

	class ClassVariable {
		Context								mContext;
		DateSelectView						mDateSelectView;
		SharedPreferences					mPrefs;
		LinearLayout						content;
		LinearLayout						stepLayout;
		String[]							steps;
		TextView							text2;
		ScrollGridView						dateGridView;
		/**
		 * Decimal millisecond strings, sorted. This stays null until a successful response
		 * arrives, so before then the grid has no adapter and no items.
		 */
		String[]							listDate;
		ItemPurchaseGift						itemPG;
	}

	void init(Context mContext, DateSelectView mDateSelectView) {
		variable = new ClassVariable();
		variable.mContext = mContext;
		variable.mDateSelectView = mDateSelectView;
		variable.steps = variable.mContext.getResources().getStringArray(R.array.receipt_change_step);
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

		// Must run before initListener, because setView creates dateGridView and text2, which
		// later steps use.
		layout = new LayoutDateSelectView();
		layout.setView(variable);

		initListener();
		
		// 記錄事件
		AppApplication.logEvent("優惠兌換","優惠兌換","優惠兌換_兌換流程");
	}

	private LayoutDateSelectView layout;

	private void initListener() {
		// The position indexes listDate directly, which works because AdapterDateList shows
		// listDate in the same order.
		variable.dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(variable.mContext,ActivityGiftChange.class);
				intent.putExtra("date_item", variable.listDate[position]);
				// putExtra accepts the gift only as a Serializable or Parcelable object, so
				// ItemPurchaseGift must stay one of those.
				intent.putExtra("coupon_data", variable.itemPG);
				variable.mContext.startActivity(intent);
			}
		});
	}


	/**
	 * A null list from AnalyzeJson means failure. It is shown as a dialog with the response's
	 * message field, and the OK button closes the host, which must be an Activity for the cast to
	 * work.
	 */
	private HttpApiUtil.OnHttpApiFinishListener	queryListener	= new HttpApiUtil.OnHttpApiFinishListener() {

																	@Override
																	public void onFinish(String jsonString, ApiHttpClient httpUtil) {
																		AnalyzeJson json = new AnalyzeJson(variable.mContext, httpUtil);
																		List<ItemGiftInvoice> listPGI = json.analyzeJsonQurchaseGiftInvoice(jsonString);
																		if (listPGI != null) {
																			String strDates = "";
																			for (int i = 0; i < listPGI.size(); i++) {
																				ItemGiftInvoice tempItem = listPGI.get(i);
																				String format = variable.mContext.getString(R.string.date_format2);
																				SimpleDateFormat sdf1 = new SimpleDateFormat(format);
																				try {
																					// transaction_datetime is date_format4, as the change screen reads it; the day is kept
																					Date transactionDate = sdf1.parse(sdf1.format(new SimpleDateFormat(variable.mContext.getString(R.string.date_format4)).parse(tempItem.transaction_datetime)));
																					// The parse above round-trips through date_format2,
																					// so transactions that format the same give equal
																					// millis here and are kept once. A record that fails
																					// to parse is skipped after its stack trace is
																					// printed.
																					long newDate = transactionDate.getTime();
																					// Duplicates are found by a substring search in the
																					// comma list built so far.
																					if(!strDates.contains(String.valueOf(newDate))){ 
																						strDates += newDate+"," ;
																					}
																				} catch (Exception e) {
																					e.printStackTrace();
																				}
																			}
																			// Example: values A and B build "A,B,", the trailing
																			// comma is cut to give "A,B", and split returns {A,
																			// B}. No values give an empty array and an empty
																			// grid.
																			if (strDates.length() > 0) {
																				strDates = strDates.substring(0, strDates.length()-1);
																				variable.listDate = strDates.split(",");
																			} else {
																				variable.listDate = new String[0];
																			}
																			// Sorts the strings lexicographically, not as
																			// numbers.
																			Arrays.sort(variable.listDate);
																			variable.dateGridView.setAdapter(new AdapterDateList());
																		}else{
																			new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {

																				@Override
																				public void onClick(Dialog dialog) {
																					dialog.dismiss();
																					((Activity) variable.mContext).finish();
																				}
																			}, null, null, variable.mContext.getString(R.string.alert_title_system), json.getValue("message"));
																		}
																	}
																};


	private void httpQurchaseGiftInvoice() {
		HttpApiUtil httpUtil = new HttpApiUtil(variable.mContext);
		ItemResultGiftInvoice upload = new ItemResultGiftInvoice();
		upload.user_access_token = variable.mPrefs.getString("member_token", "");
		upload.device_token = variable.mPrefs.getString("registration_id", "");//android裝置key
		// itemPG must already be set, as setCouponId does, or this throws.
		upload.purchase_gift_event_id = variable.itemPG.id;
		upload.device_uuid = new Utils().getMacUUID(variable.mContext);

		AppUtils appUtils = new AppUtils();
		String json = new Gson().toJson(upload);
		// The JSON body goes through AppUtils.UniqueId, and its first two elements are sent as
		// trnNum and trnData. The reply goes to queryListener.
		String[] fData = appUtils.UniqueId(json);

		RequestParams params = new RequestParams();
		params.put("trnNum", fData[0]);
		params.put("trnData", fData[1]);
		httpUtil.setOnHttpApiFinishListener(queryListener);
		httpUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain)
				+ "api/bonus/purchaseGiftInvoice.do", params, true, false);
	}

	void setCouponId(ItemPurchaseGift itemPG) {
		variable.itemPG=itemPG;
		
		// Category "0" and "1" each pick a hint string. Any other value leaves text2 empty.
		if("0".equals(variable.itemPG.category)){
			variable.text2.setText(R.string.record_coupon_text2_2);
		}
		if("1".equals(variable.itemPG.category)){
			variable.text2.setText(R.string.record_coupon_text2);
		}
		httpQurchaseGiftInvoice();
	}
	/**
	 * Set only once listDate is non-null, since getCount reads its length.
	 */
	class AdapterDateList extends BaseAdapter {

		@Override
		public int getCount() {
			return variable.listDate.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the date string; the click handler reads listDate itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			final AdapterDateList.ViewHolder holder;
			// A new cell is built by LayoutDateSelectView, and its holder is stored as the tag. A
			// recycled cell reuses its holder, so only the text changes.
			if (convertView == null) {
				holder = new AdapterDateList.ViewHolder();
				view = layout.setAdapterView(variable,holder);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (AdapterDateList.ViewHolder) view.getTag();
			}
			
			Date date = new Date();
			// Turns the stored millisecond string back into a Date and prints it with
			// date_format2, the same format used to truncate it.
			date.setTime(Long.valueOf(variable.listDate[position]));
			String format = variable.mContext.getString(R.string.date_format2);
			SimpleDateFormat sdf1 = new SimpleDateFormat(format);
			holder.date.setText(sdf1.format(date));

			return view;
		}

		class ViewHolder {
			TextView					date;
		}
	}
}
