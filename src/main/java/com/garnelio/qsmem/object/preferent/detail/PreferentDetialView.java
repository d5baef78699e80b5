/*
 * Shows one offer's unclaimed gifts and lets the member claim them all, using the views built by
 * LayoutHolder. setDataItem stores the activity id and requests the unclaimed list. giftInListener
 * parses the reply into itemGift, and the title, count, button state, adapter and detail rows read
 * it, mostly from its first gift. The button shows either an information alert or a confirmation
 * whose OK sends every listed redeem code in one claim request; getGiftListener then opens the
 * finished screen and closes this one. Both requests pack their Gson bean the same way, through
 * AppUtils().UniqueId into trnNum and trnData.
 */
package com.garnelio.qsmem.object.preferent.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityPreferentFinished;
import com.garnelio.qsmem.domain.ItemGiftCode;
import com.garnelio.qsmem.domain.ItemPreferentGift;
import com.garnelio.qsmem.domain.ItemPreferentList;
import com.garnelio.qsmem.domain.result.ItemResultActive;
import com.garnelio.qsmem.domain.result.ItemResultGiftChagne;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class PreferentDetialView extends LayoutHolder{
	
	/**
	 * Set only by setDataItem and sent in the list query.
	 */
	private String activeId;
	/**
	 * Null until a list reply parses; the click handler, the claim request and the adapter all
	 * read gift_list through this field.
	 */
	private ItemPreferentList itemGift;
	/**
	 * Created on the first non-empty reply, since getCount reads itemGift and cannot run before
	 * data exists.
	 */
	private AdapterListView adapter;

	
	public PreferentDetialView(Context context) {
		super(context);
		// Runs after LayoutHolder's constructor has built sandButton and after the listener fields
		// are initialized, so initListener can attach to the button.
		init();
	}
	
	public PreferentDetialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	//sand Screen + listener
	private void init() {
		// Records a screen view and an analytics event with fixed labels each time the view is
		// built.
		AppApplication.sandView("優惠領取_優惠領取詳情");
		AppApplication.logEvent("優惠兌換","優惠領取","優惠兌換_優惠領取_優惠領取詳情");
		initListener();
	}
	//Button Listener 
	private void initListener() {
		sandButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// gift data not loaded yet
				if(itemGift == null || itemGift.gift_list.size() == 0){
					return;
				}
				// Only a first gift whose kind is not "4" and whose over_count is 0 gets the
				// single-button information alert; all other cases get the confirmation. Kind "4"
				// at zero never gets here because its button is disabled on load.
				if(!"4".equals(itemGift.gift_list.get(0).active_kind) && itemGift.gift_list.get(0).over_count == 0){
					AlertDialog alertDialog = new AlertDialog();
					// Arguments come as button text and listener pairs, then title and message;
					// the second pair is null here, so only OK is offered.
					alertDialog.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
						
						@Override
						public void onClick(Dialog dialog) {
							dialog.dismiss();
							
						}
					}, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.preferent_detial_alert));
				}else{
					AlertDialog alertDialog = new AlertDialog();
					alertDialog.showAlartDialog(mContext, mContext.getString(R.string.alert_button_cancel), new AlertDialog.OnAlertClickListener() {
						
						@Override
						public void onClick(Dialog dialog) {
							dialog.dismiss();
						}
					}, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
						
						@Override
						public void onClick(Dialog dialog) {
							// The dialog closes before the claim request is sent, and the confirm
							// event is logged only on this path.
							dialog.dismiss();
							AppApplication.sandView("優惠領取_優惠領取詳情_確定領取");
							AppApplication.logEvent("優惠兌換","優惠領取","優惠兌換_優惠領取_優惠領取詳情_確定領取");
							httpQueryUngetGetGift();
						}
					}, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.preferent_detial_check));
				}
			}
		});
	}
	
	public void setDataItem(String activeId2){
		activeId = activeId2;
		// The list arrives asynchronously in giftInListener; until then the button does nothing.
		httpQueryUngetGiftIn();
	}
	
	// claim result: open the finished screen on success
	private HttpApiUtil.OnHttpApiFinishListener getGiftListener = new HttpApiUtil.OnHttpApiFinishListener() {
		
		@Override
		public void onFinish(String result, ApiHttpClient apiClient) {
			AnalyzeJson analyzeJson = new AnalyzeJson(mContext, apiClient);
			// analyzeJsonSand reports whether the reply counts as success; on false this listener
			// does nothing more.
			boolean f = analyzeJson.analyzeJsonSand(result);
			if(f){
				// itemGift goes in the item_data extra, so ItemPreferentList must be Serializable
				// or Parcelable; mContext must be an Activity, as it is cast to finish this
				// screen.
				Intent intent = new Intent(mContext,ActivityPreferentFinished.class);
				intent.putExtra("item_data", itemGift);
				mContext.startActivity(intent);
				((Activity)mContext).finish();
			}
		}
	};
	
	// unclaimed gift list: fill title, count, button, list and detail rows
	private HttpApiUtil.OnHttpApiFinishListener giftInListener = new HttpApiUtil.OnHttpApiFinishListener() {
		
		@Override
		public void onFinish(String result, ApiHttpClient apiClient) {
			AnalyzeJson analyzeJson = new AnalyzeJson(mContext, apiClient);
			// A failed or empty parse leaves itemGift null or empty and the screen unfilled, which
			// also keeps the button inert.
			itemGift = analyzeJson.analyzeJsonObject(result, ItemPreferentList.class);
			if(itemGift == null || itemGift.gift_list.size() == 0){
				return;
			}
			
			title.setText(itemGift.gift_list.get(0).active_name);
			// Only kind "4" can show the remaining count; there, over_count 0 hides the count and
			// its gray rule, swaps the button text and disables the button.
			if("4".equals(itemGift.gift_list.get(0).active_kind)){
				if(itemGift.gift_list.get(0).over_count == 0){
					line.setVisibility(View.GONE);
					count.setVisibility(View.GONE);
					sandButton.setText(R.string.preferent_detial_button2);
					sandButton.setEnabled(false);
				}else{
					line.setVisibility(View.VISIBLE);
					count.setVisibility(View.VISIBLE);
					String countText = mContext.getString(R.string.preferent_over_count);
					// over_count, e.g. 3, is substituted into the preferent_over_count format
					// string.
					count.setText(String.format(countText, itemGift.gift_list.get(0).over_count));
				}
			}else{
				// Other kinds never show the count; at over_count 0 the button stays enabled with
				// other text, and a click then shows the information alert.
				line.setVisibility(View.GONE);
				count.setVisibility(View.GONE);
				if(itemGift.gift_list.get(0).over_count == 0){
					sandButton.setText(R.string.preferent_detial_button);
				}
			}
			
			// The first reply creates and attaches the adapter; later replies only notify it,
			// since it reads itemGift directly.
			if(adapter == null){
				adapter = new AdapterListView();
				listView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			
			// Appends three rows in a fixed order: the name, the redemption window and a fixed
			// note.
			for (int i = 0; i < 3; i++) {
				switch (i) {
				case 0:
					textLayout.addView(getTextView(mContext.getString(R.string.preferent_detial_text1), itemGift.gift_list.get(0).active_name));
					break;
				case 1:
					String text = mContext.getString(R.string.preferent_detial_time);
					// Start and end datetimes are put into preferent_detial_time exactly as the
					// server sent them, with no parsing.
					text = String.format(text, itemGift.gift_list.get(0).redeem_start_datetime, itemGift.gift_list.get(0).redeem_end_datetime);
					textLayout.addView(getTextView(mContext.getString(R.string.preferent_detial_text2), text));
					break;
				case 2:
					textLayout.addView(getTextView(mContext.getString(R.string.preferent_detial_text3),mContext.getString(R.string.preferent_detial_text3_content)));
					break;

				default:
					break;
				}
			}
		}
	};
	// claim all listed gifts
	private void httpQueryUngetGetGift(){
		HttpApiUtil apiUtil = new HttpApiUtil(mContext);
		ItemResultGiftChagne bean = new ItemResultGiftChagne();
		// Tokens come from preferences and default to an empty string when missing.
		bean.user_access_token = mPrefs.getString("member_token", "");
		// Adds one redeem code per listed gift, so a single request claims every gift, not only
		// the first.
		for (int i = 0; i < itemGift.gift_list.size(); i++) {
			ItemGiftCode item = new ItemGiftCode();
			item.redeem_code = itemGift.gift_list.get(i).redeem_code;
			bean.redeem_list.add(item);
		}
		bean.device_uuid = new Utils().getMacUUID(mContext);
		bean.device_token = mPrefs.getString("registration_id", "");
		
		// The bean is serialized to JSON and passed through UniqueId; only the first two entries
		// of the result are sent, as trnNum and trnData.
		String[] sand = new AppUtils().UniqueId(new Gson().toJson(bean));
		RequestParams params = new RequestParams();
		params.put("trnNum", sand[0]);
		params.put("trnData", sand[1]);
		apiUtil.setOnHttpApiFinishListener(getGiftListener);
		// The URL is the server_domain string resource plus a fixed path; the reply goes to
		// getGiftListener.
		apiUtil.httpRequestParams(mContext.getString(R.string.server_domain) + "api/gift/getGift.do", params, true, false);
	}
	// query the unclaimed gifts of the activity
	private void httpQueryUngetGiftIn(){
		HttpApiUtil apiUtil = new HttpApiUtil(mContext);
		ItemResultActive bean = new ItemResultActive();
		bean.user_access_token = mPrefs.getString("member_token", "");
		bean.active_id = activeId;
		bean.device_uuid = new Utils().getMacUUID(mContext);
		bean.device_token = mPrefs.getString("registration_id", "");

		String[] sand = new AppUtils().UniqueId(new Gson().toJson(bean));
		RequestParams params = new RequestParams();
		params.put("trnNum", sand[0]);
		params.put("trnData", sand[1]);
		apiUtil.setOnHttpApiFinishListener(giftInListener);
		// Same packing as the claim request; the reply goes to giftInListener.
		apiUtil.httpRequestParams(mContext.getString(R.string.server_domain) + "api/gift/queryUngetGiftIn.do", params, true, false);
	}
	
	/**
	 * Backs the list with itemGift.gift_list and is created only after a non-empty reply.
	 */
	class AdapterListView extends BaseAdapter{

		@Override
		public int getCount() {
			return itemGift.gift_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the gift; code needing the gift must index
			// gift_list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder{
			View icon;
			TextView title;
			TextView text;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder;
			// A new row comes from getAdapterView with its child views cached in a ViewHolder tag;
			// recycled rows reuse that tag and skip findViewById.
			if(convertView == null){
				viewHolder = new ViewHolder();
				view = getAdapterView();
				viewHolder.icon = view.findViewById(R.id.adapoter_preferent_detial_icon);
				viewHolder.title = (TextView) view.findViewById(R.id.adapoter_preferent_detial_title);
				viewHolder.text = (TextView) view.findViewById(R.id.adapoter_preferent_detial_text);
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			ItemPreferentGift item = itemGift.gift_list.get(position);
			// Kinds "1", "2" and "4" each set an icon; any other kind sets none.
			if("1".equals(item.active_kind)){
				viewHolder.icon.setBackgroundResource(R.mipmap.icon_ticket_type_birthday);
			}
			if("2".equals(item.active_kind)){
				viewHolder.icon.setBackgroundResource(R.mipmap.icon_ticket_type_return_gift);
			}
			if("4".equals(item.active_kind)){
				viewHolder.icon.setBackgroundResource(R.mipmap.icon_ticket_type_member);
			}
			viewHolder.title.setText(item.title);
			viewHolder.text.setText(item.subtitle);
			return view;
		}
		
	}
	
	
}
