/*
 * Shows a fixed menu of payment functions as rows with an icon and a title, and opens a screen for
 * the tapped row. Both constructors call init, which runs the parent setup first, so mListView and
 * mContext exist before the adapter reads them. Titles come from a string array and icons from a
 * parallel array, matched by position. The click handler maps the same positions to screens and
 * logs an analytics event before each launch.
 */
package com.garnelio.qsmem.object.qpay.func;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityQPay;
import com.garnelio.qsmem.activity.ActivityQPayChange;
import com.garnelio.qsmem.activity.ActivityQPayManager;
import com.garnelio.qsmem.activity.ActivityQPayReceipt;
import com.garnelio.qsmem.activity.ActivityQPayRecord;
import com.garnelio.qsmem.activity.ActivityQPayTerms;

public class QPayFuncView extends LayoutHolder {


	public QPayFuncView(Context context) {
		super(context);
		init(context);
	}

	public QPayFuncView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(final Context context) {
		super.init(context);
	
		mListView.setAdapter(new AdapterList());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 5 each pick a screen. Any other position leaves the intent null,
				// so the check below starts nothing.
				Intent intent = null;
				switch (position) {
				case 0:
					AppApplication.logEvent("QPay", "QPay行動支付設定", "QPay_QPay行動支付設定_開啟支付條碼");
					intent = new Intent(mContext, ActivityQPay.class);
					break;
				case 1:
					AppApplication.logEvent("QPay", "QPay行動支付設定", "QPay_QPay行動支付設定_支付記錄");
					intent = new Intent(mContext, ActivityQPayRecord.class);
					break;
				case 2:
					AppApplication.logEvent("QPay", "QPay行動支付設定", "QPay_QPay行動支付設定_管理信用卡");
					intent = new Intent(mContext, ActivityQPayManager.class);
					break;
				case 3:
					AppApplication.logEvent("QPay", "QPay行動支付設定", "QPay_QPay行動支付設定_重設支付密碼");
					intent = new Intent(mContext, ActivityQPayChange.class);
					break;
				case 4:
					AppApplication.logEvent("QPay", "QPay行動支付設定", "QPay_QPay行動支付設定_發票手機條碼");
					intent = new Intent(mContext, ActivityQPayReceipt.class);
					break;
				case 5:
					AppApplication.logEvent("QPay", "QPay行動支付設定", "QPay_QPay行動支付設定_服務條款");
					intent = new Intent(mContext, ActivityQPayTerms.class);
					intent.putExtra("show_button", false);
					break;
				}
				if (intent != null) {
					mContext.startActivity(intent);
				}
			}
		});
	}

	class AdapterList extends BaseAdapter {

		String[] titles;
		/**
		 * Icons are read with the same index as titles, so the string array must not hold more
		 * than these six entries, or getView would index past the end of this array.
		 */
		int[] icons = new int[] { R.mipmap.pay_code, R.mipmap.pay_history, R.mipmap.manage_card, R.mipmap.reset_code,
				R.mipmap.pay_barcode, R.mipmap.pay_info };

		public AdapterList() {
			titles = mContext.getResources().getStringArray(R.array.qpay_func_item);
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed, because the rows carry no model object.
			return position;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, final View convertView, ViewGroup parent) {
			View view;
			final ViewHolder holder;
			// A row is inflated and its holder stored as the tag only when the list offers no
			// recycled view. A recycled row reuses its tagged holder and is only rebound below.
			if (convertView == null) {
				holder = new ViewHolder();
				view = setAdapterLayout(holder);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			holder.icon.setBackgroundResource(icons[index]);
			holder.title.setText(titles[index]);

			return view;
		}

		class ViewHolder {
			View icon;
			TextView title;
		}
	}
}
