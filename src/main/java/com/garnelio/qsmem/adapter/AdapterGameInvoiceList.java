/*
 * Shows invoice records from a JSONArray as list rows: receipt number, merchant name, amount,
 * transaction time, and a checked or unchecked icon. getView reads the element's fields, then
 * reuses or inflates an adapter_invoice_list row with its ViewHolder. It writes every field, so
 * recycled rows carry nothing over from their previous position.
 */
package com.garnelio.qsmem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelio.qsmem.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AdapterGameInvoiceList extends BaseAdapter {

	private JSONArray ElementsData = null;
	private int indentionBase;
	private LayoutInflater inflater;
	private Context mContext;
	private String pointId;


	public AdapterGameInvoiceList(Context context, JSONArray array, LayoutInflater inflater) {
		this.ElementsData = array;
		this.inflater = inflater;
		indentionBase = 100;
		mContext = context;
	}

	public int getCount() {
		return this.ElementsData.length();
	}

	public  Object getItem(int position) {
		// Returns an empty string instead of a JSONObject when the position is out of range or the
		// element is not an object.
		try{
			return this.ElementsData.getJSONObject(position);
		} catch (JSONException err) {
			err.printStackTrace();
			return "";
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		String receiptNumber = "";
		String merchantName = "";
		String consumptionAmount = "";
		String transactionDatetime = "";
		String isCheck = "0";
		// Keys are read in order, so a missing key leaves that field and all later ones at their
		// defaults. In that case is_check stays "0" and the row shows unchecked.
		try {
			receiptNumber = ElementsData.getJSONObject(position).getString("receipt_number");
			merchantName = ElementsData.getJSONObject(position).getString("merchant_name");
			consumptionAmount = ElementsData.getJSONObject(position).getString("consumption_amount");
			transactionDatetime = ElementsData.getJSONObject(position).getString("transaction_datetime");
			isCheck = ElementsData.getJSONObject(position).getString("is_check");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.adapter_invoice_list, null);

			viewHolder.txtInvoiceNumber = (TextView) convertView.findViewById(R.id.txt_invoice_number);
			viewHolder.txtInvoiceName= (TextView) convertView.findViewById(R.id.txt_invoice_name);
			viewHolder.txtInvoiceAmount = (TextView) convertView.findViewById(R.id.txt_invoice_amount);
			viewHolder.txtInvoiceDate = (TextView) convertView.findViewById(R.id.txt_invoice_date);
			viewHolder.imgCheck = (ImageView) convertView.findViewById(R.id.img_invoice_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txtInvoiceNumber.setText(receiptNumber);
		viewHolder.txtInvoiceName.setText(merchantName);
		// An amount of "120" is shown as "$ 120"; a missing amount shows "$ " alone.
		consumptionAmount = "$ "+consumptionAmount;
		viewHolder.txtInvoiceAmount.setText(consumptionAmount);
		viewHolder.txtInvoiceDate.setText(transactionDatetime);
		// Only the exact string "1" counts as checked. Both branches set an image, so a recycled
		// row never keeps the previous icon.
		if(isCheck.equals("1")){
			viewHolder.imgCheck.setImageResource(R.mipmap.game_invoice_check);
		} else {
			viewHolder.imgCheck.setImageResource(R.mipmap.game_invoice_uncheck);
		}
		return convertView;
	}

	/**
	 * Caches the row's views on its tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		String id;
		TextView txtInvoiceNumber;
		TextView txtInvoiceName;
		TextView txtInvoiceAmount;
		TextView txtInvoiceDate;
		ImageView imgCheck;
	}

}
