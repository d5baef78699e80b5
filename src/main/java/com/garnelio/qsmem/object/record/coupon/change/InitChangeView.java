/*
 * Runs a coupon-exchange screen in which the user picks invoices from one day and exchanges their
 * combined amount for a gift. `init` builds the shared `ClassVariable` and has `LayoutChangeView`
 * fill in its views. `setCouponId` must then run before `onResume`, since the invoice request
 * reads `itemPG.id` and the response filter reads `dateItem`. Server responses fill
 * `listGiftSection` and `listGiftInvoice`, and rows are built by calling the adapter directly into
 * a `LinearLayout`. Every row tap, checkbox change, section change or select-all updates the
 * index-keyed `listSelect`, then calls `countCouponData` to refresh the totals and the send
 * button.
 */
package com.garnelio.qsmem.object.record.coupon.change;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.project.object.checkbox.CircleCheckBox;
import com.project.object.checkbox.CircleCheckBox.OnCheckedChangeListener;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.AlertDialog;
import com.project.util.AlertDialog.OnAlertClickListener;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityChengeComplete;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.domain.ItemGiftDetail;
import com.garnelio.qsmem.domain.ItemGiftExchange;
import com.garnelio.qsmem.domain.ItemGiftInvoice;
import com.garnelio.qsmem.domain.ItemGiftSection;
import com.garnelio.qsmem.domain.ItemPurchaseGift;
import com.garnelio.qsmem.domain.result.ItemResultGiftExchange;
import com.garnelio.qsmem.domain.result.ItemResultGiftInvoice;
import com.garnelio.qsmem.object.record.coupon.change.tag.InitTagView;
import com.garnelio.qsmem.object.record.coupon.change.tag.TagView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InitChangeView {
	/**
	 * Single holder for views, preferences and selection state; this class never assigns the view
	 * fields, so `layout.setView` must set them before any listener uses them.
	 */
	private ClassVariable variable;

	private LayoutChangeView layout;

	private Handler handler = new Handler();

	/**
	 * The order matters: `variable` must exist before `layout.setView` fills it, and
	 * `initListener` attaches listeners to the views that `setView` assigned.
	 */
	void init(Context context, ChangeView cv) {
		variable = new ClassVariable();
		variable.mContext = context;
		variable.mChangeView = cv;

		// The request builders later read `member_token` and `registration_id` from these
		// preferences, falling back to empty strings.
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
		variable.itemCondition = variable.mContext.getResources().getStringArray(R.array.record_change_condition);

		layout = new LayoutChangeView();
		layout.setView(variable);

		initListener();
	}

	/**
	 * Package-private so that `LayoutChangeView` can populate the view fields through `setView`.
	 */
	class ClassVariable {
		Context mContext;

		SharedPreferences mPrefs;

		AutoResizeTextView name;
		
		TagView mTagView;
		LinearLayout content;
		
		TextView exName;
		TextView pleaseSelect;
		LinearLayout description;
		Button addMore;
		LinearLayout conditionL;
		CircleCheckBox allSelect;

		LinearLayout mListView;

		TextView sumText;
		TextView number;
		TextView difference;

		Button sand;

		String[] itemCondition;

		ChangeView mChangeView;

		ItemPurchaseGift itemPG;
		ItemGiftDetail itemGD;
		List<ItemGiftSection> listGiftSection;
		List<ItemGiftInvoice> listGiftInvoice;

		/**
		 * Sum of `consumption_amount` over the selected invoices, recomputed from scratch by each
		 * `countCouponData` call.
		 */
		int intSum = 0;
		/**
		 * Index into `listGiftSection` of the section chosen in the tag view; starts at the first
		 * section.
		 */
		int poitionSection = 0;
		/**
		 * Row index of the single selected invoice when `exchange_type` is "0"; -1 means no row is
		 * selected.
		 */
		int selectPosition = -1;
		
		/**
		 * Selected day as text in the `date_format2` pattern; invoices are kept only when their
		 * reformatted date equals it.
		 */
		String dateItem;

		AdapterListView adapter;

		/**
		 * Maps row index to a selected flag; a missing key counts as not selected, which is why
		 * every read checks for null first.
		 */
		SparseArray<Boolean> listSelect = new SparseArray<Boolean>();
	}

	/**
	 * Totals the selected invoices against the current section's unit amount, shows sum, count and
	 * difference, then sets the send button's state and tag. Any exception, such as a non-numeric
	 * title or amount, a zero unit amount with something selected, or lists not loaded yet, shows
	 * the count-error alert instead.
	 */
	private void countCouponData() {
		try {
			// The section title is used as the unit amount once thousands separators are removed;
			// for example, "1,000" becomes 1000.
			int unitAmount = Integer.valueOf(variable.listGiftSection
					.get(variable.poitionSection).section_title.replace(",", ""));

			variable.intSum = 0;
			for (int i = 0; i < variable.listGiftInvoice.size(); i++) {

				// Only indices flagged true count toward the sum, so unselected rows with no entry
				// are skipped.
				if (variable.listSelect.get(i) != null && variable.listSelect.get(i))
					variable.intSum += Integer.valueOf(
							variable.listGiftInvoice.get(i).consumption_amount);
			}

			// With nothing selected, the division below is skipped and all three fields show "0".
			if (variable.intSum == 0) {
				variable.sumText.setText("0");
				variable.number.setText("0");
				variable.difference.setText("0");
			} else {
				variable.sumText.setText(String.valueOf(variable.intSum));

				int number = 0;
				int difference = 0;

				// Integer division; with a unit of 1000 and selected amounts 800 and 700, intSum
				// is 1500 and number is 1.
				number = variable.intSum / unitAmount;

				variable.number.setText(String.valueOf(number));

				// Amount still needed to reach the next whole unit; for the same example, (1 + 1)
				// * 1000 - 1500 = 500.
				difference = (number + 1) * unitAmount - variable.intSum;

				variable.difference.setText(String.valueOf(difference));
			}

			// Tag -1 marks the button as ready; the click handler in `initListener` branches on
			// this tag.
			variable.sand.setTag(-1);
			variable.sand.setText(R.string.change_sand);
			variable.sand.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));

			if (variable.intSum == 0)
				variable.sand.setBackgroundResource(R.drawable.bg_button_gray2);
			else
				variable.sand.setBackgroundResource(R.drawable.bg_button_green);

			// the first gift that cannot be redeemed disables the button and stores its index as tag
			for (int j = 0; j < variable.listGiftSection.get(variable.poitionSection).gift_info.size(); j++) {
				if (!variable.listGiftSection.get(variable.poitionSection).gift_info.get(j).redeem_button_enable) {
					variable.sand.setTag(j);
					variable.sand.setText(variable.listGiftSection.get(variable.poitionSection).gift_info.get(j).redeem_button_title);
					variable.sand.setBackgroundResource(R.drawable.bg_button_gray2);
					variable.sand.setTextColor(Color.WHITE);
					break;
				}
			}
		} catch (Exception e) {
			// The alert has only an OK button, which just dismisses it; the screen stays open with
			// whatever it showed before the failure.
			new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok),
					new OnAlertClickListener() {

						@Override
						public void onClick(Dialog mDialog) {
							mDialog.dismiss();
						}
					}, null, null, variable.mContext.getString(R.string.alert_title_system),
					variable.mContext.getString(R.string.alert_count_error));
		}
	}

	/**
	 * Stores the purchase-gift event and formats `itemDate`, which is epoch milliseconds as text,
	 * into `dateItem`. A non-numeric `itemDate` throws from `Long.valueOf`, which is not caught
	 * here. The method also sets visibility from `trial_type` and `exchange_type`, then starts the
	 * section search.
	 */
	void setCouponId(ItemPurchaseGift mItemPurchaseGift, String itemDate) {
		variable.itemPG = mItemPurchaseGift;
		Date datetime = new Date();
		datetime.setTime(Long.valueOf(itemDate));
		SimpleDateFormat  simpleDateFormat = new SimpleDateFormat(variable.mContext.getString(R.string.date_format2));
		variable.dateItem = simpleDateFormat.format(datetime);
		
		variable.name.setText(variable.itemPG.app_title);
		
		// Only "0" and "1" change visibility; any other `trial_type` leaves the condition layout
		// as it was.
		if("0".equals(variable.itemPG.trial_type)){
			variable.conditionL.setVisibility(View.GONE);
		}
		
		if("1".equals(variable.itemPG.trial_type)){
			variable.conditionL.setVisibility(View.VISIBLE);
		}

		// Select-all appears only when `exchange_type` is "1", the multiple-selection mode the
		// click handlers support.
		if ("0".equals(variable.itemPG.exchange_type)) {
			variable.allSelect.setVisibility(View.GONE);
		} 
		
		if ("1".equals(variable.itemPG.exchange_type)) {
			variable.allSelect.setVisibility(View.VISIBLE);
		}
		
		httpPurchaseGiftSearch();
		AppApplication.logEvent("消費記錄","優惠兌換","消費記錄_優惠兌換_兌換流程_挑選兌換發票");
	}

	/**
	 * A new empty list both receives the filtered invoices and signals `queryListener` that the
	 * screen is active again.
	 */
	void onResume() {
		variable.listGiftInvoice = new ArrayList<ItemGiftInvoice>();
		httpQurchaseGiftInvoice();
	}

	/**
	 * Clearing the rows and nulling the list makes a response that arrives while paused return
	 * early. `listSelect` is not reset, so selections stay keyed by row index across a pause and
	 * resume.
	 */
	void onPause() {
		variable.mListView.removeAllViews();
		variable.listGiftInvoice = null;
	}

	/**
	 * Handles the invoice query, filters the invoices to `dateItem`, and builds one row view per
	 * kept invoice.
	 */
	private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener() {

		@Override
		public void onFinish(String strResult, ApiHttpClient mApiHttpClient) {
			// The screen was paused while the request ran; onResume requests again.
			if (variable.listGiftInvoice == null)
				return;

			AnalyzeJson mAnalyzeJson = new AnalyzeJson(variable.mContext, mApiHttpClient);

			List<ItemGiftInvoice> invoice = mAnalyzeJson.analyzeJsonQurchaseGiftInvoice(strResult);

			// A null parse result means the query failed; the alert below shows the server's
			// "message" value.
			if (invoice != null) {

				// keep only the invoices of the selected day
				for (int i = 0; i < invoice.size(); i++) {
					ItemGiftInvoice	itemGiftInvoice = invoice.get(i);

					try {
						SimpleDateFormat format = new SimpleDateFormat(variable.mContext.getString(R.string.date_format4));
						Date taxDate = format.parse(itemGiftInvoice.transaction_datetime);
						SimpleDateFormat targetFormat = new SimpleDateFormat(variable.mContext.getString(R.string.date_format2));
						String item = targetFormat.format(taxDate);

						if(variable.dateItem.equals(item))
							variable.listGiftInvoice.add(itemGiftInvoice);
					} catch (Exception e) {
						// An invoice whose date fails to parse is skipped, and the rest of the
						// list is still processed.
						e.printStackTrace();
					}
				}

				// Rows are produced by calling `getView` with a null `convertView`, so each row is
				// newly built and appended to `mListView` rather than shown through an
				// `AdapterView`.
				variable.adapter = new AdapterListView();
				for (int i = 0; i < variable.adapter.getCount(); i++) {
					View mView = variable.adapter.getView(i, null, null);
					// The index `i` replaces the `ViewHolder` tag set in `getView`;
					// `itemClickListener` reads it back as the row's position.
					mView.setTag(i);
					mView.setOnClickListener(itemClickListener);
					variable.mListView.addView(mView);
				}
			} else {
				// Closing the alert also finishes the activity, which assumes `mContext` is an
				// `Activity`.
				new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok),
						new OnAlertClickListener() {

							@Override
							public void onClick(Dialog mDialog) {
								mDialog.dismiss();
								((Activity) variable.mContext).finish();
							}
						}, null, null, variable.mContext.getString(R.string.alert_title_system),
						mAnalyzeJson.getValue("message"));
			}
		}
	};

	/**
	 * Stores the gift sections for the event and reveals the section picker and content once they
	 * arrive; a null result leaves them in their previous visibility.
	 */
	private HttpApiUtil.OnHttpApiFinishListener searchListener = new HttpApiUtil.OnHttpApiFinishListener() {

		@Override
		public void onFinish(String strResult, ApiHttpClient mApiHttpClient) {
			AnalyzeJson mAnalyzeJson = new AnalyzeJson(variable.mContext, mApiHttpClient);

			variable.listGiftSection = mAnalyzeJson.analyzeJsonPurchaseGiftSearch(strResult);
			if (variable.listGiftSection != null) {
				variable.pleaseSelect.setVisibility(View.VISIBLE);
				variable.mTagView.setVisibility(View.VISIBLE);
				variable.content.setVisibility(View.VISIBLE);

				// The tag view is told how many sections there are, and the title shown is for
				// `poitionSection`, which is still the first section on the first load.
				variable.mTagView.setNumber(variable.listGiftSection.size());
				variable.exName.setText(variable.listGiftSection
						.get(variable.poitionSection).show_title);

				handler.postDelayed(runnable, 500);
			}
		}
	};

	/**
	 * On a successful exchange, adds display fields to the server result and opens the completion
	 * screen with it under "item_data"; a null result does nothing.
	 */
	private HttpApiUtil.OnHttpApiFinishListener exchangeListener = new HttpApiUtil.OnHttpApiFinishListener() {

		@Override
		public void onFinish(String strResult, ApiHttpClient mApiHttpClient) {
			AnalyzeJson mAnalyzeJson = new AnalyzeJson(variable.mContext, mApiHttpClient);

			ItemGiftExchange exchange = mAnalyzeJson.analyzeJsonExchange(strResult);
			if (exchange != null) {
				exchange.category = variable.itemPG.category;
				// The title always comes from the first gift of the current section, the same gift
				// whose id `httpPurchaseGiftExchange` sent.
				exchange.show_title = variable.listGiftSection
						.get(variable.poitionSection).gift_info.get(0).title;
				exchange.show_content = variable.listGiftSection
						.get(variable.poitionSection).show_content;

				Intent mi = new Intent(variable.mContext, ActivityChengeComplete.class);
				mi.putExtra("item_data", exchange);
				variable.mContext.startActivity(mi);
			}
		}
	};

	
    
    /**
     * Fired by a row's checkbox, whose tag holds the row index set in `getView`. It recolors the
     * row and updates `listSelect`, but unlike `itemClickListener` it never toggles the tapped
     * checkbox itself. It does switch off, or toggle, the previously selected checkbox in single
     * mode.
     */
    private CircleCheckBox.OnCheckedChangeListener changeListener = new CircleCheckBox.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CircleCheckBox mCheckBox, boolean ischeck) {
			// The row is fetched again from `mListView` by that index, so the checkbox's position
			// must equal its row's child index.
			int position = (Integer)mCheckBox.getTag();
			View view = variable.mListView.getChildAt(position);
			mCheckBox = (CircleCheckBox) view.findViewById(R.id.adapter_receipt_list_checkbox);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.adapter_receipt_list_layout);
			View line = view.findViewById(R.id.adapter_receipt_list_line);
				
			// single selection
			if ("0".equals(variable.itemPG.exchange_type)) {
				
				// Single mode, first case: tapping the already-selected row clears it and leaves
				// nothing selected.
				if (variable.selectPosition == position) {
					
					
					variable.listSelect.put(variable.selectPosition, false);
					layout.setBackgroundColor(Color.WHITE);
					line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
					variable.selectPosition = -1;
				} else if (variable.selectPosition == -1) {
					
					// Second case: with nothing selected, the tapped row becomes the selection and
					// its flag is flipped.
					variable.selectPosition = position;
					if (variable.listSelect.get(variable.selectPosition) != null
							&& variable.listSelect.get(variable.selectPosition)) {
						variable.listSelect.put(variable.selectPosition, false);
						layout.setBackgroundColor(Color.WHITE);
						line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
					} else {
						variable.listSelect.put(variable.selectPosition, true);
						layout.setBackgroundColor(ContextCompat
								.getColor(variable.mContext, R.color.green6));
						line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
					}
				} else {
					// Third case, another row is selected: its flag and checkbox are flipped, and
					// then the tapped row's flag is flipped. For example, with row 2 selected,
					// tapping row 5 turns row 2 off and row 5 on, leaving `selectPosition` at 5.
					View v = variable.mListView.getChildAt(variable.selectPosition);
					CircleCheckBox previousCheckBox = (CircleCheckBox) v.findViewById(R.id.adapter_receipt_list_checkbox);
					RelativeLayout previousLayout = (RelativeLayout) v.findViewById(R.id.adapter_receipt_list_layout);
					View previousLine = v.findViewById(R.id.adapter_receipt_list_line);
					
					if (variable.listSelect.get(variable.selectPosition) != null
							&& variable.listSelect.get(variable.selectPosition)) {
						variable.listSelect.put(variable.selectPosition, false);
						previousCheckBox.togetOff();
						previousLayout.setBackgroundColor(Color.WHITE);
						previousLine.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
					} else {
						variable.listSelect.put(variable.selectPosition, true);
						previousCheckBox.togetOn();
						previousLayout.setBackgroundColor(ContextCompat
								.getColor(variable.mContext, R.color.green6));
						previousLine.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
					}
					
					variable.selectPosition = position;
					
					if (variable.listSelect.get(variable.selectPosition) != null
							&& variable.listSelect.get(variable.selectPosition)) {
						variable.listSelect.put(variable.selectPosition, false);
						layout.setBackgroundColor(Color.WHITE);
						line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
					} else {
						variable.listSelect.put(variable.selectPosition, true);
						layout.setBackgroundColor(ContextCompat
								.getColor(variable.mContext, R.color.green6));
						line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
					}
				}
			}

			// multiple selection
			if ("1".equals(variable.itemPG.exchange_type)) {

				// Multiple mode keeps no `selectPosition`; each row's flag simply flips on its
				// own.
				if (variable.listSelect.get(position) != null
						&& variable.listSelect.get(position)) {
					variable.listSelect.put(position, false);
					layout.setBackgroundColor(Color.WHITE);
					line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
				} else {
					variable.listSelect.put(position, true);
					layout.setBackgroundColor(ContextCompat
							.getColor(variable.mContext, R.color.green6));
					line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
				}
			}
			// Runs in every mode, including an unrecognised `exchange_type` where no flag changed.
			countCouponData();
		}
	};
    
    /**
     * Handles a tap on the row itself, with the same selection rules as `changeListener`. Because
     * the tap did not go through the checkbox, every branch also switches the checkbox on or off
     * explicitly.
     */
    private OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			int position = (Integer)view.getTag();
			CircleCheckBox mCheckBox = (CircleCheckBox) view.findViewById(R.id.adapter_receipt_list_checkbox);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.adapter_receipt_list_layout);
			View line = view.findViewById(R.id.adapter_receipt_list_line);
				
			// single selection
			if ("0".equals(variable.itemPG.exchange_type)) {
				
				// Same three single-mode cases as in `changeListener`: deselect the same row,
				// select when none is selected, or move the selection from another row.
				if (variable.selectPosition == position) {
					
					variable.listSelect.put(variable.selectPosition, false);
					mCheckBox.togetOff();
					layout.setBackgroundColor(Color.WHITE);
					line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
					variable.selectPosition = -1;
				} else if (variable.selectPosition == -1) {
					
					variable.selectPosition = position;
					if (variable.listSelect.get(variable.selectPosition) != null
							&& variable.listSelect.get(variable.selectPosition)) {
						variable.listSelect.put(variable.selectPosition, false);
						mCheckBox.togetOff();
						layout.setBackgroundColor(Color.WHITE);
						line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
					} else {
						variable.listSelect.put(variable.selectPosition, true);
						mCheckBox.togetOn();
						layout.setBackgroundColor(ContextCompat
								.getColor(variable.mContext, R.color.green6));
						line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
					}
				} else {
					// The local view variables are first pointed at the previously selected row to
					// flip it, then pointed back at the tapped row further down.
					View v = variable.mListView.getChildAt(variable.selectPosition);
					mCheckBox = (CircleCheckBox) v.findViewById(R.id.adapter_receipt_list_checkbox);
					layout = (RelativeLayout) v.findViewById(R.id.adapter_receipt_list_layout);
					line = v.findViewById(R.id.adapter_receipt_list_line);
					
					if (variable.listSelect.get(variable.selectPosition) != null
							&& variable.listSelect.get(variable.selectPosition)) {
						variable.listSelect.put(variable.selectPosition, false);
						mCheckBox.togetOff();
						layout.setBackgroundColor(Color.WHITE);
						line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
					} else {
						variable.listSelect.put(variable.selectPosition, true);
						mCheckBox.togetOn();
						layout.setBackgroundColor(ContextCompat
								.getColor(variable.mContext, R.color.green6));
						line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
					}
					
					variable.selectPosition = position;
					// The handles are re-read from the tapped `view`, because the block above
					// replaced them with the previous row's views.
					mCheckBox = (CircleCheckBox) view.findViewById(R.id.adapter_receipt_list_checkbox);
					layout = (RelativeLayout) view.findViewById(R.id.adapter_receipt_list_layout);
					line = view.findViewById(R.id.adapter_receipt_list_line);
					
					if (variable.listSelect.get(variable.selectPosition) != null
							&& variable.listSelect.get(variable.selectPosition)) {
						variable.listSelect.put(variable.selectPosition, false);
						mCheckBox.togetOff();
						layout.setBackgroundColor(Color.WHITE);
						line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
					} else {
						variable.listSelect.put(variable.selectPosition, true);
						mCheckBox.togetOn();
						layout.setBackgroundColor(ContextCompat
								.getColor(variable.mContext, R.color.green6));
						line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
					}
				}
			}

			// multiple selection
			if ("1".equals(variable.itemPG.exchange_type)) {

				if (variable.listSelect.get(position) != null
						&& variable.listSelect.get(position)) {
					variable.listSelect.put(position, false);
					mCheckBox.togetOff();
					layout.setBackgroundColor(Color.WHITE);
					line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
				} else {
					variable.listSelect.put(position, true);
					mCheckBox.togetOn();
					layout.setBackgroundColor(ContextCompat
							.getColor(variable.mContext, R.color.green6));
					line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
				}
			}
			// Recounting after every tap keeps the totals and send-button state in line with
			// `listSelect`.
			countCouponData();
		}
	};

	/**
	 * Builds the invoice-query body from stored tokens, the event id and the device id, then posts
	 * it. The response goes to `queryListener`.
	 */
	private void httpQurchaseGiftInvoice() {
		HttpApiUtil mHttpApiUtil = new HttpApiUtil(variable.mContext);
		ItemResultGiftInvoice invoice = new ItemResultGiftInvoice();
		invoice.user_access_token = variable.mPrefs.getString("member_token", "");
		invoice.device_token = variable.mPrefs.getString("registration_id", "");
		invoice.purchase_gift_event_id = variable.itemPG.id;
		invoice.device_uuid = new Utils().getMacUUID(variable.mContext);


		String jsonObjectString = new Gson().toJson(invoice);

		// `UniqueId` turns the JSON into two strings, which are sent as the `trnNum` and `trnData`
		// form fields; all three requests in this class use this shape.
		String jsonObjectStringEncrypted[] = new AppUtils().UniqueId(jsonObjectString);
		RequestParams mAjaxParams = new RequestParams();
		mAjaxParams.put("trnNum", jsonObjectStringEncrypted[0]);
		mAjaxParams.put("trnData", jsonObjectStringEncrypted[1]);

		mHttpApiUtil.setOnHttpApiFinishListener(queryListener);
		mHttpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain)
				+ "api/bonus/purchaseGiftInvoice.do", mAjaxParams, true, false);
	}

	/**
	 * Sends the same body type as the invoice query to the search endpoint, so it needs `itemPG`
	 * to be set; the result goes to `searchListener`.
	 */
	private void httpPurchaseGiftSearch() {
		HttpApiUtil mHttpApiUtil = new HttpApiUtil(variable.mContext);
		ItemResultGiftInvoice invoice = new ItemResultGiftInvoice();
		invoice.user_access_token = variable.mPrefs.getString("member_token", "");
		invoice.device_token = variable.mPrefs.getString("registration_id", "");
		invoice.purchase_gift_event_id = variable.itemPG.id;
		invoice.device_uuid = new Utils().getMacUUID(variable.mContext);

		String jsonObjectString = new Gson().toJson(invoice);

		String jsonObjectStringEncrypted[] = new AppUtils().UniqueId(jsonObjectString);
		RequestParams mAjaxParams = new RequestParams();
		mAjaxParams.put("trnNum", jsonObjectStringEncrypted[0]);
		mAjaxParams.put("trnData", jsonObjectStringEncrypted[1]);

		mHttpApiUtil.setOnHttpApiFinishListener(searchListener);
		mHttpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain)
				+ "api/bonus/purchaseGiftSearch.do", mAjaxParams, true, false);
	}

	/**
	 * Posts the exchange for the current section's first gift, with the selected invoices
	 * attached. It is only called from the confirm dialog, after `intSum` was found non-zero.
	 */
	private void httpPurchaseGiftExchange() {
		HttpApiUtil mHttpApiUtil = new HttpApiUtil(variable.mContext);
		ItemResultGiftExchange mItemResultGiftExchange = new ItemResultGiftExchange();
		mItemResultGiftExchange.user_access_token = variable.mPrefs.getString("member_token", "");
		mItemResultGiftExchange.device_token = variable.mPrefs.getString("registration_id", "");
		mItemResultGiftExchange.purchase_gift_event_id = variable.itemPG.id;
		mItemResultGiftExchange.purchase_gift_id = variable.listGiftSection
				.get(variable.poitionSection).gift_info.get(0).id;
		mItemResultGiftExchange.device_uuid = new Utils().getMacUUID(variable.mContext);

		for (int i = 0; i < variable.listGiftInvoice.size(); i++) {

			// Positions in `listSelect` are read as indices into `listGiftInvoice`, so only
			// invoices flagged true are sent.
			if (variable.listSelect.get(i) == null
					|| !variable.listSelect.get(i)) {
				continue;
			}

			mItemResultGiftExchange.invoice.add(variable.listGiftInvoice.get(i));
		}

		String jsonObjectString = new Gson().toJson(mItemResultGiftExchange);

		String jsonObjectStringEncrypted[] = new AppUtils().UniqueId(jsonObjectString);
		RequestParams mAjaxParams = new RequestParams();
		mAjaxParams.put("trnNum", jsonObjectStringEncrypted[0]);
		mAjaxParams.put("trnData", jsonObjectStringEncrypted[1]);

		mHttpApiUtil.setOnHttpApiFinishListener(exchangeListener);
		mHttpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain)
				+ "api/bonus/purchaseGiftExchange.do", mAjaxParams, true, false);
	}

	/**
	 * Wires the section picker, send button, description, add-invoice button and select-all box;
	 * it needs `layout.setView` to have run first.
	 */
	private void initListener() {

		variable.mTagView.setOnItemSelectListener(new InitTagView.OnItemSelectListener() {

			@Override
			public void onSelect(int position) {
				// Switching sections changes the unit amount and the gift list, so the totals and
				// button state are recomputed.
				variable.poitionSection = position;
				variable.exName.setText(variable.listGiftSection
						.get(variable.poitionSection).show_title);

				countCouponData();
			}
		});

		variable.sand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// -1 means `countCouponData` found every gift in the section enabled; any other
				// value is the index of the first disabled gift.
				int tag = (Integer) v.getTag();
				if (tag == -1) {
					AppApplication.logEvent("優惠兌換", "優惠兌換", "優惠兌換_兌換流程_挑選兌換發票_兌換");
					// With nothing selected, only an informational alert is shown and no request
					// is made.
					if (variable.intSum == 0){
						new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok),
								new OnAlertClickListener() {

				 					@Override
				 					public void onClick(Dialog mDialog) {
				 						mDialog.dismiss();
									}
								}, null, null,  variable.mContext.getString(R.string.change_check_title),
								variable.mContext.getString(R.string.change_check_sum));
					}else {
						// Confirmation dialog: cancel just closes it, and OK closes it and sends
						// the exchange.
						new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_cancel),
								new OnAlertClickListener() {

									@Override
									public void onClick(Dialog mDialog) {
										mDialog.dismiss();
									}
								}, variable.mContext.getString(R.string.alert_button_ok),
								new OnAlertClickListener() {

									@Override
									public void onClick(Dialog mDialog) {
										mDialog.dismiss();
										httpPurchaseGiftExchange();
									}
								}, variable.mContext.getString(R.string.change_check_title),
								variable.mContext.getString(R.string.change_check_msg));
					}
				} else {
					// A disabled gift shows its own `unmatch_discription` text instead of starting
					// an exchange.
					String message = variable.listGiftSection.get(variable.poitionSection).gift_info.get(tag).unmatch_discription;

					new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok),
							new OnAlertClickListener() {

		 					@Override
		 					public void onClick(Dialog mDialog) {
		 						mDialog.dismiss();
							}
					}, null, null,  variable.mContext.getString(R.string.change_check_title), message);
				}
			}
		});
		
		
		// Shows the event's title and content in a dialog with a single OK button.
		variable.description.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog().showAlartDialogW(variable.mContext, false,variable.mContext.getString(R.string.alert_button_ok),
						new OnAlertClickListener() {

	 					@Override
	 					public void onClick(Dialog mDialog) {
	 						mDialog.dismiss();
						}
				}, null, null,  variable.itemPG.title, variable.itemPG.content);
			}
		});
		
		// Opens `ActivityCode` with `goto_qrcode` set, so that more invoices can be added;
		// `onResume` reloads the list on return.
		variable.addMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppApplication.logEvent("消費記錄","優惠兌換","消費記錄_優惠兌換_發票補登");
				Intent intent = new Intent(variable.mContext, ActivityCode.class);
				intent.putExtra("goto_qrcode", true);
				variable.mContext.startActivity(intent);
			}
		});
		
		// Select-all, which is visible only in multiple mode, changes every row at once.
		variable.allSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CircleCheckBox mCheckBox, boolean ischeck) {
				if (ischeck) {
					// Checking flags every invoice index as true, whether or not its row is
					// currently shown.
					for(int i = 0; i< variable.listGiftInvoice.size();i++){
						variable.listSelect.put(i, true);
					}
				}else {
					// Unchecking removes every entry, which reads the same as all rows being
					// unselected.
					variable.listSelect.clear();
				}
				// Rows are then repainted by child index to match the new flags, since no row
				// listener fires for this change.
				for(int i = 0; i < variable.mListView.getChildCount(); i++) {
					View view = variable.mListView.getChildAt(i);
					mCheckBox = (CircleCheckBox) view.findViewById(R.id.adapter_receipt_list_checkbox);
					RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.adapter_receipt_list_layout);
					View line = view.findViewById(R.id.adapter_receipt_list_line);
					
					if (ischeck) {
						mCheckBox.togetOn();
						layout.setBackgroundColor(ContextCompat
								.getColor(variable.mContext, R.color.green6));
						line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
					}else{
						mCheckBox.togetOff();
						layout.setBackgroundColor(Color.WHITE);
						line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
				}
			}
				// Runs once after all rows are updated, so the sum reflects the whole selection.
				countCouponData();
		}});
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
		}
	};
	
	/**
	 * Produces and binds one invoice row at a time; here it is called directly rather than
	 * attached to a list widget.
	 */
	class AdapterListView extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the live list, so it returns the number of invoices kept for the selected day;
			// a null list, as after `onPause`, would throw.
			return variable.listGiftInvoice.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself; callers never get the invoice object from here.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterListView.ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new AdapterListView.ViewHolder();
				// `LayoutChangeView` builds the row and fills the holder's view fields; the
				// checkbox listener is attached once, when the row is built.
				convertView = layout.setAdapterView(variable, mViewHolder);
				mViewHolder.mCheckBox.setOnCheckedChangeListener(changeListener);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (AdapterListView.ViewHolder) convertView.getTag();
			}

			ItemGiftInvoice itemGiftInvoice = variable.listGiftInvoice.get(position);

			mViewHolder.icon.setImageResource(R.mipmap.icon_receiptq);
			
			mViewHolder.price.setText(String.format(variable.mContext.getString(R.string.receipt_money_format),itemGiftInvoice.consumption_amount));
			// If the transaction date cannot be parsed, the receipt line is left unset while the
			// other fields are still bound.
			try {
				SimpleDateFormat format = new SimpleDateFormat(variable.mContext.getString(R.string.date_format4));
				Date taxDate = format.parse(itemGiftInvoice.transaction_datetime);
				SimpleDateFormat targetFormat = new SimpleDateFormat(variable.mContext.getString(R.string.date_format2));
				mViewHolder.receipt.setText(itemGiftInvoice.receipt_number + "  " + targetFormat.format(taxDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mViewHolder.store.setText(itemGiftInvoice.merchant_name);
			// `changeListener` reads this tag to learn which row its checkbox belongs to.
			mViewHolder.mCheckBox.setTag(position);
			
			// The row's look comes from `listSelect`, so a row built after select-all or a resume
			// shows the stored state.
			if (variable.listSelect.get(position) != null
					&& variable.listSelect.get(position)) {
				mViewHolder.mCheckBox.togetOn();
				mViewHolder.layout.setBackgroundColor(ContextCompat
						.getColor(variable.mContext, R.color.green6));
				mViewHolder.line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
			} else {
				mViewHolder.mCheckBox.togetOff();
				mViewHolder.layout.setBackgroundColor(Color.WHITE);
				mViewHolder.line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
			}
			
			return convertView;
		}

		/**
		 * Holds the row's views once they are found, so binding does not search the row again.
		 */
		class ViewHolder {

			SimpleDraweeView icon;
			TextView price;
			TextView receipt;
			TextView store;
			CircleCheckBox mCheckBox;
			RelativeLayout layout;
			View line;
			
		}
	}
}
