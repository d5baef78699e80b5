/*
 * Lists gift names from a JSONArray, one row per element. Each element's "name" goes into the
 * single text view of the adapter_game_record_detail_gift layout. Rows are recycled, with the
 * ViewHolder from AdapterGameRecordDetailGift kept as the row tag.
 */
package com.garnelio.qsmem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnelio.qsmem.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AdapterGameAlert extends BaseAdapter {

	private JSONArray ElementsData = null;
	private int indentionBase;
	private LayoutInflater inflater;
	private Context mContext;
	private String pointId;

	public AdapterGameAlert(Context context, JSONArray array, LayoutInflater inflater) {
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

		AdapterGameRecordDetailGift.ViewHolder viewHolder = null;
		String giftName = "";
		// If the element or its "name" key is missing, the row shows an empty string.
		try {
			giftName = ElementsData.getJSONObject(position).getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A fresh row is inflated and tagged only when no recycled view is offered; otherwise the
		// cached holder saves another findViewById.
		if (convertView == null){
			viewHolder = new AdapterGameRecordDetailGift.ViewHolder();
			convertView = this.inflater.inflate(R.layout.adapter_game_record_detail_gift, null);

			viewHolder.txtDetail= (TextView) convertView.findViewById(R.id.txt_detail);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (AdapterGameRecordDetailGift.ViewHolder) convertView.getTag();
		}
		viewHolder.txtDetail.setText(giftName);
		return convertView;
	}

	static class ViewHolder {
		TextView txtDetail;
	}
}
