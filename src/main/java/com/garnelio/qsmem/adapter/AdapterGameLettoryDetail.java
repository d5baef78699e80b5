/*
 * Lists won lottery prizes from a JSONArray: gift name, the date part of get_date, and the ticket
 * id behind a "抽獎券號：" prefix. Each bind reads the element and fills a recycled or fresh
 * adapter_game_lettory_detail row. It also makes the row's txtClick text open a fixed mall web
 * address with ACTION_VIEW.
 */
package com.garnelio.qsmem.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnelio.qsmem.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AdapterGameLettoryDetail extends BaseAdapter {

	private JSONArray ElementsData = null;
	private int indentionBase;
	private LayoutInflater inflater;
	private Context mContext;
	private String pointId;

	public AdapterGameLettoryDetail(Context context, JSONArray array, LayoutInflater inflater) {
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
		String giftName = "";
		String lotteryId = "";
		String getDate = "";
		String[] GetDate;
		try {
			giftName = ElementsData.getJSONObject(position).getString("gift_name");
			getDate = ElementsData.getJSONObject(position).getString("get_date");
			lotteryId = ElementsData.getJSONObject(position).getString("lottery_id");
			// Only the text before the first space is kept, so a date followed by a time shows
			// just the date, and a value with no space is kept whole. If an earlier key is
			// missing, the split is skipped and the later fields stay empty.
			GetDate = getDate.split(" ");
			getDate = GetDate[0];
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.adapter_game_lettory_detail, null);

			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
			viewHolder.txtNumber = (TextView) convertView.findViewById(R.id.txt_number);
			viewHolder.txtClick = (TextView) convertView.findViewById(R.id.txt_click);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txtTitle.setText(giftName);
		viewHolder.txtTime.setText(getDate);
		String txtNumber = "抽獎券號："+lotteryId;
		viewHolder.txtNumber.setText(txtNumber);
		// The listener is replaced on each bind. The address does not depend on the row, so every
		// row opens the same page.
		viewHolder.txtClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("GAME", "txtClick click");

				Uri uri = Uri.parse("https://www.mall.example");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				mContext.startActivity(intent);
			}
		});


		return convertView;
	}

	static class ViewHolder {
		TextView txtTitle;
		TextView txtTime;
		TextView txtNumber;
		TextView txtClick;
		String id;
	}

}
