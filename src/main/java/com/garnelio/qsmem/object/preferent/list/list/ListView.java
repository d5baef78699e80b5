/*
 * Shows a list of gift offers fetched from the server. Each onResume posts a token-based request
 * to the queryUngetGiftList endpoint, and the reply is parsed into itemList, which then decides
 * between the empty view and the list. The adapter and the click handler both read itemList
 * directly, so they follow the latest reply. Tapping a row opens the detail screen for that
 * offer's active_id. The constructors only build views; nothing loads until onResume is called.
 */
package com.garnelio.qsmem.object.preferent.list.list;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityPreferentDetial;
import com.garnelio.qsmem.domain.ItemPreferentGift;
import com.garnelio.qsmem.domain.ItemPreferentList;
import com.garnelio.qsmem.domain.result.ItemResultToken;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class ListView extends LayoutHolder {

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ListView(Context context){
		super(context);
		init(context);
	}
	
	@Override
	protected void init(Context context){
		// The base init must run first so that mListView exists before the click listener is
		// attached.
		super.init(context);
		
		//add list事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes gift_list directly, which works because the adapter's rows
				// map one-to-one onto that list.
				ItemPreferentGift item = itemList.gift_list.get(position);
				Intent intent = new Intent(mContext, ActivityPreferentDetial.class);
				intent.putExtra("active_id", item.active_id);
				mContext.startActivity(intent);
			}
		});
	}
	
	//畫面顯示的時候
	public void onResume(){
		// Each call issues a new request, so the list is fetched again every time the screen is
		// shown.
		httpQueryUngetGiftList();
	}
	
	/**
	 * The adapter is created on the first non-empty reply and reused for later ones.
	 */
	private AdapterList adapter;
	private ItemPreferentList itemList;
	class AdapterList extends BaseAdapter{

		@Override
		public int getCount() {
			// This is reached only after the reply handler has set a non-null gift_list and
			// attached the adapter.
			return itemList.gift_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the gift. The click handler reads
			// itemList.gift_list itself to get the gift.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are built once through setAdapterLayout, and their child views are cached in a
			// ViewHolder tag. Recycled rows reuse that cache, which is why each kind branch below
			// sets num's visibility explicitly.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = setAdapterLayout();
				holder.icon = convertView.findViewById(R.id.adapter_preferent_change_icon);
				holder.title = (TextView) convertView.findViewById(R.id.adapter_preferent_info_title);
				holder.time = (TextView) convertView.findViewById(R.id.adapter_preferent_info_time);
				holder.num = (TextView) convertView.findViewById(R.id.adapter_preferent_info_num);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ItemPreferentGift item = itemList.gift_list.get(position);

			//1:生日禮;2:回函禮;4:會員禮
			if("1".equals(item.active_kind)){
				holder.icon.setBackgroundResource(R.mipmap.icon_ticket_type_birthday);
				holder.num.setVisibility(View.GONE);
			}
			if ("2".equals(item.active_kind)){
				holder.icon.setBackgroundResource(R.mipmap.icon_ticket_type_return_gift);
				holder.num.setVisibility(View.GONE);
			}
			// Only kind 4 shows the remaining count; preferent_over_count is a format string
			// filled with over_count.
			if("4".equals(item.active_kind)){
				holder.icon.setBackgroundResource(R.mipmap.icon_ticket_type_member);
				holder.num.setVisibility(View.VISIBLE);
				String temp = mContext.getString(R.string.preferent_over_count);
				holder.num.setText(String.format(temp, item.over_count));
			}
			holder.title.setText(item.active_name);
			String temp = mContext.getString(R.string.preferent_time);
			// The preferent_time format takes the redemption start and end, in that order.
			holder.time.setText(String.format(temp, item.redeem_start_datetime, item.redeem_end_datetime));
			return convertView;
		}
		
		class ViewHolder {
			View icon;
			TextView title;
			TextView time;
			TextView num;
		}
		
	}
	private HttpApiUtil.OnHttpApiFinishListener listGiftListListener = new HttpApiUtil.OnHttpApiFinishListener(){

		@Override
		public void onFinish(String json, ApiHttpClient client) {
			AnalyzeJson mAnalyzeJson = new AnalyzeJson(mContext, client);
			// A null result or a null gift_list is handled like an empty list and shows the empty
			// view.
			itemList = mAnalyzeJson.analyzeJsonObject(json, ItemPreferentList.class);
			if(itemList != null && itemList.gift_list != null){
				if(itemList.gift_list.size() == 0){
					mEmptyView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else{
					mEmptyView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// Later replies replace itemList, and notifyDataSetChanged makes the existing
					// adapter redraw from the field, since it reads itemList rather than holding
					// its own copy.
					if(adapter == null){
						adapter = new AdapterList();
						mListView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
			}else{
				mEmptyView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}		
		}
		
	};
	
	//請求列表
	private void httpQueryUngetGiftList(){
		HttpApiUtil httpApiUtil = new HttpApiUtil(mContext);
		
		//準備請求參數
		ItemResultToken itemResultToken = new ItemResultToken();
		// Missing preferences fall back to empty strings, so the request is still sent when no
		// token is stored.
		itemResultToken.user_access_token = mPrefs.getString("member_token", "");
		itemResultToken.device_uuid = new Utils().getMacUUID(mContext);
		itemResultToken.device_token = mPrefs.getString("registration_id", "");
		AppUtils mAppUtils = new AppUtils();
		// The token object is serialized to JSON and passed to UniqueId. Element 0 of the result
		// is sent as trnNum and element 1 as trnData.
		String trnData[] = mAppUtils.UniqueId(new Gson().toJson(itemResultToken));
		RequestParams params = new RequestParams();
		params.put("trnNum", trnData[0]);
		params.put("trnData", trnData[1]);
		
		// The listener is set before the request starts so that the reply reaches
		// listGiftListListener.
		httpApiUtil.setOnHttpApiFinishListener(listGiftListListener);
		// The endpoint path is appended to the server_domain string resource.
		httpApiUtil.httpRequestParams(mContext.getString(R.string.server_domain) + "api/gift/queryUngetGiftList.do", params, true, false);
	}
}
