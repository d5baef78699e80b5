/*
 * Drives the invite-friends screen for a RecommendView. init creates a shared ClassVariable
 * holder, lets LayoutRecommendView build the views into it, wires the copy, share and list-item
 * listeners, draws the member id as digit images and sends a recommend query. The server reply
 * arrives in queryListener, which parses it into listRecommendQuery and attaches an adapter whose
 * rows are also built by LayoutRecommendView. The member id, token and device registration id all
 * come from the user-data preferences, with "" when one is missing.
 */
package com.garnelio.qsmem.object.recommend;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.project.object.listview.ScrollListView;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.ItemRecommendQuery;
import com.garnelio.qsmem.domain.result.ItemResultUserToken;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.List;

public class InitRecommendView {
	
	private ClassVariable variable;
	private LayoutRecommendView layout;
	
	/**
	 * Holds the context, preferences, views and query results. The same instance is handed to the
	 * layout helper, so both sides fill and read the same fields.
	 */
	class ClassVariable{
		Context mContext;
		
		RecommendView mRecommendView;
		
    	SharedPreferences mPrefs;
    	
    	LinearLayout contentLayout;
		
		ScrollListView mListView;

		LinearLayout memberId;
		Button copyButton;
		Button shareButton;
    	
		List<ItemRecommendQuery> listRecommendQuery;
	}
	
	void init(Context context, RecommendView mRecommendView) {
		variable = new ClassVariable();
		variable.mContext = context;
		variable.mRecommendView = mRecommendView;
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Activity.MODE_PRIVATE);
		
		layout = new LayoutRecommendView();
		// setView must run before initListener, which dereferences copyButton, shareButton and
		// mListView from the holder.
		layout.setView(variable);
		
		initListener();
		
		setMemberId();
		
		// The request is sent after setMemberId even when that call has finished the activity
		// because no member id was stored.
		httpRecommendQuery();
	}
	
	private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener() {
		
		@Override
		public void onFinish(String json, ApiHttpClient client) {
			AnalyzeJson aj = new AnalyzeJson(variable.mContext, client);
			// A null result leaves the list without an adapter, so no rows are shown; a non-null
			// result installs a new adapter that reads the holder's list.
			variable.listRecommendQuery = aj.analyzeJsonRecommendQuery(json);
			if(variable.listRecommendQuery != null){
				AdapterListView adapter = new AdapterListView();
				variable.mListView.setAdapter(adapter);
			}
		}
	};
	
	private void initListener() {
		//複製到剪貼簿
		variable.copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClipboardManager clipboard = (ClipboardManager)variable.mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
				// Copies the member id as plain text, or "" when none is stored.
				clipboard.setText(variable.mPrefs.getString("member_id", ""));
			}
		});
		
		//分享
		variable.shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppApplication.sandView("選單_優惠專區_行動Q卡好友邀請碼_邀請好友拿好禮");
				AppApplication.logEvent("左選單", "優惠專區", "左選單_優惠專區_行動Q卡好友邀請碼_邀請好友拿好禮");
				
				// Fills the recommend_share_text format with the member id, giving "" in its place
				// when no id is stored.
				String share = String.format(variable.mContext.getString(R.string.recommend_share_text), variable.mPrefs.getString("member_id", ""));
				
				Intent sendIntent = new Intent(); 
				sendIntent.setAction(Intent.ACTION_SEND); 
				sendIntent.setType("text/plain"); 
				sendIntent.putExtra(Intent.EXTRA_TEXT, share);
				// A chooser with an empty title lets the user pick any app that accepts
				// text/plain.
				variable.mContext.startActivity(Intent.createChooser(sendIntent, ""));
			}
		});

		//連結網頁
		variable.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppApplication.sandView("選單_優惠專區_行動Q卡好友邀請碼_推薦好友");
				
				// The position indexes straight into listRecommendQuery, the same list the adapter
				// draws rows from. Only a link that is exactly "" opens nothing; any other link,
				// null included, opens ActivityWeb with the title, the url and tag_position 4.
				ItemRecommendQuery item = variable.listRecommendQuery.get(position);
				if(!"".equals(item.link)){
					Intent intent = new Intent(variable.mContext, ActivityWeb.class);
					intent.putExtra("item_title", item.title);
					intent.putExtra("item_url", item.link);
					intent.putExtra("tag_position", 4);
					variable.mContext.startActivity(intent);
				}
			}
		});
	}
	
	/*
	 * Request recommend query
	 */
	private void httpRecommendQuery() {
		HttpApiUtil hu = new HttpApiUtil(variable.mContext);
		ItemResultUserToken rt = new ItemResultUserToken();
		rt.user_access_token = variable.mPrefs.getString("member_token", "");
		rt.device_token = variable.mPrefs.getString("registration_id", "");
		rt.device_uuid = new Utils().getMacUUID(variable.mContext);
		
		AppUtils au = new AppUtils();
		
		// The serialized token JSON is passed to UniqueId; elements 0 and 1 of the returned array
		// are sent as trnNum and trnData.
		String[] un = au.UniqueId(new Gson().toJson(rt));
		
		//記錄傳遞參數
		RequestParams params = new RequestParams();
		params.put("trnNum", un[0]);
		params.put("trnData", un[1]);
		
		// The listener is registered before the request is sent, so the reply reaches
		// queryListener.
		hu.setOnHttpApiFinishListener(queryListener);
		hu.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/recommend/query.do", params, true, false);
	}
	
	private void setMemberId() {
		String memberId = variable.mPrefs.getString("member_id", "");
		//沒有會員編號則結束頁面
		if("".equals(memberId)){
			((Activity)variable.mContext).finish();
			return;
		}
		// Adds one 20 by 30dp view per character, with 6dp side margins. For example, "A12" gives
		// a blank slot followed by the no1 and no2 images.
		for(int i=0;i<memberId.length();i++){
			View image = new View(variable.mContext);
			LinearLayout.LayoutParams il = new LinearLayout.LayoutParams(Utils.convertDpToPixel(20, variable.mContext), Utils.convertDpToPixel(30, variable.mContext));
			il.setMargins(Utils.convertDpToPixel(6, variable.mContext), 0, Utils.convertDpToPixel(6, variable.mContext), 0);
			variable.memberId.addView(image, il);
			
			//非數字則不設定背景
			int number = -1;
			try {
				number = Integer.valueOf(memberId.substring(i, i+1));
			} catch (Exception e1) {}
			
			switch (number) {
			case 0:
				image.setBackgroundResource(R.mipmap.no0);
				break;
			case 1:
				image.setBackgroundResource(R.mipmap.no1);
				break;
			case 2:
				image.setBackgroundResource(R.mipmap.no2);
				break;
			case 3:
				image.setBackgroundResource(R.mipmap.no3);
				break;
			case 4:
				image.setBackgroundResource(R.mipmap.no4);
				break;
			case 5:
				image.setBackgroundResource(R.mipmap.no5);
				break;
			case 6:
				image.setBackgroundResource(R.mipmap.no6);
				break;
			case 7:
				image.setBackgroundResource(R.mipmap.no7);
				break;
			case 8:
				image.setBackgroundResource(R.mipmap.no8);
				break;
			case 9:
				image.setBackgroundResource(R.mipmap.no9);
				break;
			}
		}
	}
	
	class AdapterListView extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads the list at call time; the adapter is only created once the list is non-null.
			return variable.listRecommendQuery.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Rows are recycled. A new row is built by layout.setAdapterView, which fills the
			// holder's fields, and the holder is stored as the row's tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layout.setAdapterView(variable, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			ItemRecommendQuery item = variable.listRecommendQuery.get(position);
			try {
				String stext = variable.mContext.getString(R.string.receipt_date_format);
				// Only the part before the first space of each time is shown, so "A B" becomes
				// "A", and a null time becomes "". Any exception while filling the row is
				// swallowed, so the fields not yet set keep whatever a recycled row last showed.
				stext = String.format(stext, item.start_time == null ? "" : item.start_time.split(" ")[0], item.end_time == null ? "" : item.end_time.split(" ")[0]);
				holder.time.setText(stext);
				holder.image.setImageURI(item.images);
				holder.typeLayout.setBackgroundResource(R.mipmap.tag_flag_4_blue);
				holder.type.setText(R.string.recommend_type);
			} catch (Exception e) {}
			
			return convertView;
		}
		
		class ViewHolder{
			SimpleDraweeView image;
			RelativeLayout typeLayout;
			TextView type;
			AutoResizeTextView time;
		}
	}
 }
