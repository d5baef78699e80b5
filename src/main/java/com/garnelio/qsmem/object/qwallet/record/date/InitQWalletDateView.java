/*
 * Keeps a date range for a wallet transaction list, shows it as text between two arrow buttons,
 * and loads the records for that range from the server. QWalletDateView creates it and calls init,
 * where LayoutDateView fills the shared ClassVariable with the child views before listeners are
 * attached to them. setPayType builds the first range and starts the first query. The arrows shift
 * the range and the picker activity's result replaces it. Every change ends in an HTTP request
 * whose parsed records go to the registered listener.
 */
package com.garnelio.qsmem.object.qwallet.record.date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityQWalletPopDate;
import com.garnelio.qsmem.domain.ItemRecord;
import com.garnelio.qsmem.domain.result.ItemResultTransactionRecord;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class InitQWalletDateView{

	/**
	 * Period kinds held in gap. setDataTime matches QUARTERLY and MONTH by value and adds any
	 * other gap, NONO included, to both dates as a number of days.
	 */
	public static class TYPE{
		public static final int NONO = -3;
		public static final int QUARTERLY = -1;
		public static final int MONTH = -2;
	}

	public interface OnReturnReceiptDataListener{
		void onData(List<ItemRecord> list);
	}
	
	/**
	 * Request code for the date picker; onActivityResult ignores results that carry any other
	 * code.
	 */
	private final static int SELECT_DATE = 100;
	
	private LayoutDateView layout;
	private ClassVariable variable;
	
	private OnReturnReceiptDataListener dataListener;
	
	/**
	 * State shared with LayoutDateView, which creates left, right and time here; the calendars
	 * stay null until setPayType runs initDateTime.
	 */
	class ClassVariable{
		
		Context mContext;
		SharedPreferences mPrefs;
		
		QWalletDateView mDateView;
		AutoResizeTextView time;
		
		View left, right;
		
		Calendar startCalendar, endCalendar;
		SimpleDateFormat sdf;
		
		/**
		 * gap starts as QUARTERLY, which matches the quarter range that initDateTime builds.
		 */
		String cardNo, payType = "B4";
		int gap = TYPE.QUARTERLY;
		
		List<ItemRecord> listReceipt;
		Fragment mFragment;
	}
	
	void init(Context context, QWalletDateView dateView){
		variable = new ClassVariable();
		variable.mContext = context;
		variable.mDateView = dateView;
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
		
		layout = new LayoutDateView();
		// Layout has to run before initListener, because it creates the views the listeners attach
		// to.
		layout.setView(variable);
		
		initListener();
		
		String m_format = variable.mContext.getString(R.string.date_format2);
		variable.sdf = new SimpleDateFormat(m_format);
	}
	
	private void initListener(){
		
		variable.time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(variable.mContext, ActivityQWalletPopDate.class);
				
				// The picker gets the current range as strings in the date_format2 pattern and has
				// to return them under the same keys and in the same pattern.
				it.putExtra("start_time", variable.sdf.format(variable.startCalendar.getTime()));
				it.putExtra("end_time", variable.sdf.format(variable.endCalendar.getTime()));
				
				// Without a fragment the context must be an Activity. Whichever one receives the
				// result must pass it to QWalletDateView.onActivityResult.
				if(variable.mFragment == null)
					((Activity)variable.mContext).startActivityForResult(it, SELECT_DATE);
				else{
					variable.mFragment.startActivityForResult(it, SELECT_DATE);
				}
			}
		});
		
		variable.right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setDataTime(true, true);
			}
		});
		
		variable.left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setDataTime(true, false);
			}
		});
	}
	
	void setOnReturnReceiptDataListener(OnReturnReceiptDataListener l){
		dataListener = l;
	}
	
	/**
	 * Call this before the arrows or the time text are used, since initDateTime creates the
	 * calendars they read. Each call resets the range to the current quarter and queries again.
	 */
	void setPayType(String cardNo, String payType){
		variable.cardNo = cardNo;
		variable.payType = payType;
		
		initDateTime();
	}
	
	void setFragment(Fragment mFragment) {
		variable.mFragment = mFragment;
	}

	void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == Activity.RESULT_OK && requestCode == SELECT_DATE){
			
			String m_start_time = data.getStringExtra("start_time");
			String m_end_time = data.getStringExtra("end_time");
			
			String m_format = variable.mContext.getString(R.string.date_format2);
			SimpleDateFormat sdf = new SimpleDateFormat(m_format);
			
			try{
				// Zeroing the time makes an end date of today earlier than the current moment, so
				// the right arrow stays visible.
				variable.startCalendar.setTime(sdf.parse(m_start_time));
				variable.startCalendar.set(Calendar.HOUR_OF_DAY, 0);
				variable.startCalendar.set(Calendar.MINUTE, 0);
				variable.startCalendar.set(Calendar.SECOND, 0);
				
				variable.endCalendar.setTime(sdf.parse(m_end_time));
				variable.endCalendar.set(Calendar.HOUR_OF_DAY, 0);
				variable.endCalendar.set(Calendar.MINUTE, 0);
				variable.endCalendar.set(Calendar.SECOND, 0);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// With no gap extra the range is treated as quarterly for later arrow steps.
			variable.gap = data.getIntExtra("gap", TYPE.QUARTERLY);
			
			// isNext false skips the shift, so the picked range is shown and queried as it is.
			setDataTime(false, true);
		}
	}

	// Shifts the shown period by the current gap (when isNext) and reloads the records.
	private void setDataTime(boolean isNext, boolean isPlus){
		
		if(isNext){
			if(isPlus){
				
				// The end moves one month past the target and rolls back to the day before the
				// 1st, which is that month's last day whatever its length. For example, 30 Jun
				// becomes 30 Oct, then 1 Oct, then 30 Sep, while a start of 1 Apr becomes 1 Jul.
				if(variable.gap == TYPE.QUARTERLY){
					variable.startCalendar.add(Calendar.MONTH, 3);
					variable.endCalendar.add(Calendar.MONTH, 4);
					variable.endCalendar.set(Calendar.DATE, 1);
					variable.endCalendar.add(Calendar.DATE, -1);
				} else if(variable.gap == TYPE.MONTH) {
					// Same roll-back: 31 Jan plus two months is 31 Mar, then 1 Mar, then the last
					// day of February.
					variable.startCalendar.add(Calendar.MONTH, 1);
					variable.endCalendar.add(Calendar.MONTH, 2);
					variable.endCalendar.set(Calendar.DATE, 1);
					variable.endCalendar.add(Calendar.DATE, -1);
				} else{
					variable.startCalendar.add(Calendar.DATE, variable.gap);
					variable.endCalendar.add(Calendar.DATE, variable.gap);
				}
				
			}else{
				
				if(variable.gap == TYPE.QUARTERLY){
					variable.startCalendar.add(Calendar.MONTH, -3);
					// Backward: 30 Jun minus two months is 30 Apr, then 1 Apr, then 31 Mar; a
					// start of 1 Apr becomes 1 Jan.
					variable.endCalendar.add(Calendar.MONTH, -2);
					variable.endCalendar.set(Calendar.DATE, 1);
					variable.endCalendar.add(Calendar.DATE, -1);
				} else if(variable.gap == TYPE.MONTH){
					variable.startCalendar.add(Calendar.MONTH, -1);
					// Rolling to the 1st and back one day is enough here: 28 Feb becomes 1 Feb,
					// then 31 Jan.
					variable.endCalendar.set(Calendar.DATE, 1);
					variable.endCalendar.add(Calendar.DATE, -1);
				} else{
					variable.startCalendar.add(Calendar.DATE, variable.gap * -1);
					variable.endCalendar.add(Calendar.DATE, variable.gap * -1);
				}
			}
		}
		
		String start = variable.sdf.format(variable.startCalendar.getTime());
		String end = variable.sdf.format(variable.endCalendar.getTime());
		
		variable.time.setText(start + " ~ " + end);		
		
		// The forward arrow is hidden while the range ends after now, so paging cannot go into the
		// future.
		if(variable.endCalendar.compareTo(Calendar.getInstance()) > 0){
			variable.right.setVisibility(View.GONE);
		}else{
			variable.right.setVisibility(View.VISIBLE);
		}
		
		httpQueryTranscationRecord(variable.cardNo, variable.payType);
	}
	
	/**
	 * Sets the range to the calendar quarter that contains today. For May this gives 1 Apr to 30
	 * Jun. From October on, the end moves to next year, is set to 1 Jan and rolls back to 31 Dec.
	 */
	private void initDateTime() {
		Calendar now = Calendar.getInstance();
		
		variable.startCalendar = Calendar.getInstance();
		variable.endCalendar = Calendar.getInstance();

		// Calendar.MONTH counts from zero, hence the +1 before comparing with month numbers.
		if(now.get(Calendar.MONTH)+1 >=10){
			variable.startCalendar.set(Calendar.MONTH, 9);
			variable.startCalendar.set(Calendar.DATE, 1);
		
			variable.endCalendar.add(Calendar.YEAR, 1);
			variable.endCalendar.set(Calendar.MONTH, 0);
			variable.endCalendar.set(Calendar.DATE, 1);
			variable.endCalendar.add(Calendar.DATE,-1);
			
		}else if(now.get(Calendar.MONTH)+1 >=7){
			variable.startCalendar.set(Calendar.MONTH, 6);
			variable.startCalendar.set(Calendar.DATE, 1);
			
			variable.endCalendar.set(Calendar.MONTH, 9);
			variable.endCalendar.set(Calendar.DATE, 1);
			variable.endCalendar.add(Calendar.DATE,-1);
			
		}else if(now.get(Calendar.MONTH)+1 >=4){
			variable.startCalendar.set(Calendar.MONTH, 3);
			variable.startCalendar.set(Calendar.DATE, 1);
			
			variable.endCalendar.set(Calendar.MONTH, 6);
			variable.endCalendar.set(Calendar.DATE, 1);
			variable.endCalendar.add(Calendar.DATE,-1);
			
		}else{
			variable.startCalendar.set(Calendar.MONTH, 0);
			variable.startCalendar.set(Calendar.DATE, 1);
			
			variable.endCalendar.set(Calendar.MONTH, 3);
			variable.endCalendar.set(Calendar.DATE, 1);
			variable.endCalendar.add(Calendar.DATE,-1);
		}
		
		String start = variable.sdf.format(variable.startCalendar.getTime());
		String end = variable.sdf.format(variable.endCalendar.getTime());
		
		variable.time.setText(start + " ~ " + end);
		
		if(variable.endCalendar.compareTo(Calendar.getInstance()) > 0){
			variable.right.setVisibility(View.GONE);
		}else{
			variable.right.setVisibility(View.VISIBLE);
		}
		
		httpQueryTranscationRecord(variable.cardNo, variable.payType);
	}
	
	/**
	 * Each response replaces listReceipt and is passed on only if a listener is set.
	 */
	private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener() {
		
		@Override
		public void onFinish(String Json, ApiHttpClient mApiHttpClient) {
			AnalyzeJson mJson = new AnalyzeJson(variable.mContext, mApiHttpClient);
			
			variable.listReceipt = mJson.analyzeJsonQueryTranscationRecord(variable.mContext, Json);
			
			if(dataListener != null){
				dataListener.onData(variable.listReceipt);
			}
		}
	};
	
	private void httpQueryTranscationRecord(String card_no, String pay_code) {
		HttpApiUtil httpApi = new HttpApiUtil(variable.mContext);	
		
		ItemResultTransactionRecord item = new ItemResultTransactionRecord();
		// Tokens and member id come from the preferences opened in init, and missing keys are sent
		// as empty strings.
		item.user_access_token = variable.mPrefs.getString("member_token", "");
		item.device_token = variable.mPrefs.getString("registration_id", "");
		
		item.card_no = card_no;
		item.start_date = variable.sdf.format(variable.startCalendar.getTime());
		item.end_date = variable.sdf.format(variable.endCalendar.getTime());
		item.device_uuid = new Utils().getMacUUID(variable.mContext);
		item.member_id = variable.mPrefs.getString("member_id", "");
		item.pay_code = pay_code;
		
		// The request is serialized to JSON and passed through AppUtils.UniqueId. Its first two
		// results are posted as trnNum and trnData.
		String str_jsondata = new Gson().toJson(item);
		String results[] = new AppUtils().UniqueId(str_jsondata);
		
		
		RequestParams params = new RequestParams();
		params.put("trnNum", results[0]);
		params.put("trnData", results[1]);
		
		httpApi.setOnHttpApiFinishListener(queryListener);
		
		String url = variable.mContext.getString(R.string.server_domain) +"api/valueCard/transactionRecord.do";
		
		httpApi.httpRequestParams(url, params, true, false);	
	}
}
