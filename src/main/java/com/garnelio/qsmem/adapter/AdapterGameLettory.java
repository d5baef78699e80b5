/*
 * Builds lottery rows from a JSONArray whose elements carry id, title, count and img. getView
 * binds those values into a recycled or fresh adapter_game_lettory row and loads the image URL
 * through Glide as a GIF. It also installs a click listener that reads the id kept in the row's
 * ViewHolder and sends it to ActivityLotteryDetail.
 */
package com.garnelio.qsmem.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.garnelio.qsmem.activity.ActivityLotteryDetail;
import com.garnelio.qsmem.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One tile per lottery entry: title, ticket count, an animated GIF, alternating backgrounds, and a
 * tap that opens ActivityLotteryDetail.
 */
public class AdapterGameLettory extends BaseAdapter {

	private JSONArray ElementsData = null;
	private int indentionBase;
	private LayoutInflater inflater;
	private Context mContext;
	private String pointId;


	public AdapterGameLettory(Context context, JSONArray array, LayoutInflater inflater) {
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
		String id = "";
		String title = "";
		String count = "";
		String imgUrl = "";
		// A missing key stops the reads there, leaving that field and the later ones empty; if
		// "id" itself is missing, the row shows and sends empty values.
		try {
			id = ElementsData.getJSONObject(position).getString("id");
			title = ElementsData.getJSONObject(position).getString("title");
			count = ElementsData.getJSONObject(position).getString("count");
			imgUrl = ElementsData.getJSONObject(position).getString("img");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.adapter_game_lettory, null);

			viewHolder.llView = (ConstraintLayout) convertView .findViewById(R.id.ll_view);
			viewHolder.imgBg = (ImageView) convertView .findViewById(R.id.img_background);
			viewHolder.imgBase = (ImageView) convertView .findViewById(R.id.img_base);
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			viewHolder.txtTimes = (TextView) convertView.findViewById(R.id.txt_times);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.id = id;
		viewHolder.txtTitle.setText(title);
		// A count of "3" displays as "抽獎券張數: 3".
		count = "抽獎券張數: "+count;
		viewHolder.txtTimes.setText(count);
		Glide.with(mContext)
				.load(imgUrl)
				.asGif()
				.into(viewHolder.imgBase);
		// Even positions get game_record_bg1 and odd ones game_record_bg2, so rows 0, 1 and 2 show
		// bg1, bg2 and bg1. The default branch is not reached for non-negative positions.
		switch (position%2){
			case 0: {
				viewHolder.imgBg.setImageResource(R.mipmap.game_record_bg1);
				break;
			}
			case 1: {
				viewHolder.imgBg.setImageResource(R.mipmap.game_record_bg2);
				break;
			}
			default:
				viewHolder.imgBg.setImageResource(R.mipmap.game_record_bg1);
		}

		// The id is stored on the holder and the listener is replaced on every bind. A recycled
		// row therefore opens the entry it currently shows, not the one it was first created for.
		final ViewHolder holder = viewHolder;
		viewHolder.llView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("GAME", String.valueOf(holder.id));
				Intent lettoryDetailIntent = new Intent();
				// The target class is resolved through the application context, while
				// startActivity is called on the adapter's own context.
				lettoryDetailIntent.setClass(mContext.getApplicationContext(), ActivityLotteryDetail.class);
				Bundle bundle = new Bundle();
				// ActivityLotteryDetail reads the id under the key "lottery_id".
				bundle.putString("lottery_id", holder.id);
				lettoryDetailIntent.putExtras(bundle);
				mContext.startActivity(lettoryDetailIntent);
			}
		});


		return convertView;
	}

	static class ViewHolder {
		ConstraintLayout llView;
		ImageView imgBg;
		ImageView imgBase;
		TextView txtTitle;
		TextView txtTimes;
		String id;
	}

}
