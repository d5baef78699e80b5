/*
 * Shows the ticket-transfer notice on the LayoutHolder card and, when its button is tapped, makes
 * two server calls in a row before passing a share message to the system chooser. Callers must
 * first pass the ticket to setItemData(String, ItemTicketRecord), then build the rows with
 * setItemData(), then call initTransferView, because the listener is attached to the button that
 * setItemView creates. The first request returns a transfer number kept in itemNo. The second
 * request runs only if that number parses, and the share sheet opens and the activity finishes
 * only if the second reply also parses.
 */
package com.garnelio.qsmem.object.folder.product.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemTask;
import com.garnelio.qsmem.domain.ItemTicketRecord;
import com.garnelio.qsmem.domain.ItemTransferNo;
import com.garnelio.qsmem.domain.result.ItemResultTask;
import com.garnelio.qsmem.domain.result.ItemResultTransferNo;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.ArrayList;

public class TransferView extends LayoutHolder {
	
	/**
	 * Written by transferNoListener and read later by taskListener to build the share text, so it
	 * must not change between the two requests.
	 */
	private ItemTransferNo itemNo;
	/**
	 * Ticket record whose redeem_end_datetime and redeem_code are read when the rows are built and
	 * when the button is tapped; it has to be set before either happens.
	 */
	private ItemTicketRecord itemTR;
	private String ticket_type;

	/**
	 * Only this constructor logs the analytics event; both constructors build the card through
	 * init.
	 */
	public TransferView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppApplication.logEvent("優惠券夾", "優惠券", "優惠券夾_優惠券_轉贈須知");
		
		init(context);
	}
	
	public TransferView(Context context) {
		super(context);
		
		init(context);
	}
	
	
	protected void init(Context context) {
		super.init(context);

	}
	

	
	/**
	 * The notice lines are added in display order. A null end time is replaced by a single space,
	 * because formatting a null would put the word null into the first line.
	 */
	public void setItemData(){
		
		ArrayList listItem = new ArrayList();
		listItem.add(String.format("票券需於%1$s前使用完畢，逾期不受理兌換。請通知接收票券者於使用期限前領取，以免票券失效影響權益。",(itemTR.redeem_end_datetime!=null)?itemTR.redeem_end_datetime:" "));
		listItem.add("欲接收票券需開通行動Q卡始可領取票券。");
		listItem.add("票券限轉贈一次，接收票券者無法再轉贈給第三方、無法回轉贈。");
		listItem.add("可取消轉贈。如對方已接收票券則無法取消。");
		listItem.add("每張票券轉贈時為指定網址、限領取一次，勿轉貼第三方，以免影響權益。");
		listItem.add("使用消費發票或點數所兌換之優惠票券，如退貨或取消兌換，系統將自動回收優惠票券，如已轉贈亦會回收。");
		listItem.add("範例購物中心保有活動最終解釋權。");
				
		setItemView(listItem);
		
	
	}
	
	/**
	 * Only stores its arguments; it builds no views, so setItemData() must be called after it.
	 */
	public void setItemData(String ticket_type,ItemTicketRecord itemTR){
		this.ticket_type = ticket_type;
		this.itemTR = itemTR;
	}
	
	/**
	 * Needs setItemView to have run already, because the listener is attached to the button field.
	 */
	public void initTransferView(){
		
		initListener();
				
	}
	
	private void initListener(){
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//產生轉贈單號
				AppApplication.logEvent("優惠券夾", "優惠券", "優惠券夾_優惠券_轉贈須知_下一步");
				
				httpTransferNo();
				
			}
		});
		
	}
	
	/**
	 * Sends the member id (empty if it is not stored), the device id and the ticket's redeem code.
	 * Gson serialises the request, and the two strings that AppUtils.UniqueId derives from it are
	 * sent as trnNum and trnData. The finish listener is set before the request so the reply
	 * reaches transferNoListener.
	 */
	private void httpTransferNo(){
		
		HttpApiUtil apiUtil = new HttpApiUtil(mContext);
		ItemResultTransferNo itemData = new ItemResultTransferNo();
		itemData.member_id = mPrefs.getString("member_id", "");
	 	itemData.device_uuid = new Utils().getMacUUID(mContext);
	 	itemData.redeem_code = itemTR.redeem_code;
	 		
	 	Gson gson = new Gson();
		String jsonStr = gson.toJson(itemData);
		String arr[] = new AppUtils().UniqueId(jsonStr);	
	 	RequestParams params = new RequestParams();
				
	 	params.put("trnNum", arr[0]);
	 	params.put("trnData", arr[1]);
		 	
		apiUtil.setOnHttpApiFinishListener(transferNoListener);
		apiUtil.httpRequestParams(mContext.getString(R.string.server_domain)+"api/transferGift/transfer.do",params, true, false);
		
	}
	
	
	
	/**
	 * Builds its request the same way as httpTransferNo, but uses the stored member token and
	 * sends the reply to taskListener.
	 */
	private void httpTask(String type,String ticket_type,String redeem_code){
		
		HttpApiUtil apiUtil = new HttpApiUtil(mContext);
		ItemResultTask itemData = new ItemResultTask();
		itemData.user_access_token = mPrefs.getString("member_token", "");
	 	itemData.device_uuid = new Utils().getMacUUID(mContext);
	 	itemData.type = type;
	 	itemData.ticket_type = ticket_type;
	 	itemData.redeem_code = redeem_code;
	 		
	 	Gson gson = new Gson();
		String jsonStr = gson.toJson(itemData);
		String arr[] = new AppUtils().UniqueId(jsonStr);	
	 	RequestParams params = new RequestParams();
				
	 	params.put("trnNum", arr[0]);
	 	params.put("trnData", arr[1]);
		 	
		apiUtil.setOnHttpApiFinishListener(taskListener);
		apiUtil.httpRequestParams(mContext.getString(R.string.server_domain)+"api/transferGift/task.do",params, true, false);
		
	}
	
	
	public void onResume() {
		
		
	}

	
	private HttpApiUtil.OnHttpApiFinishListener transferNoListener = new HttpApiUtil.OnHttpApiFinishListener(){

		@Override
		public void onFinish(String result, ApiHttpClient httpClient) {
			AnalyzeJson _analyze = new AnalyzeJson(mContext,httpClient);
			itemNo = (ItemTransferNo) _analyze.analyzeJsonObject(result, ItemTransferNo.class);
			
			// A null parse result stops the chain here, so no task request is sent.
			if(itemNo!=null){
				
				// The fixed type "out" is sent along with the stored ticket type and the same
				// redeem code used for the transfer-number request.
				String type = "out";
				httpTask(type,ticket_type,itemTR.redeem_code);

			}
			
		}
		
	};
	
	
	private HttpApiUtil.OnHttpApiFinishListener taskListener = new HttpApiUtil.OnHttpApiFinishListener(){

		@Override
		public void onFinish(String result, ApiHttpClient httpClient) {
		
			AnalyzeJson _analyze = new AnalyzeJson(mContext,httpClient);
			ItemTask itemData = (ItemTask) _analyze.analyzeJsonObject(result, ItemTask.class);
			
			if(itemData!=null){
				
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
		        PackageManager manager = mContext.getPackageManager();
		        sendIntent.setType("text/plain");
		        manager.queryIntentActivities(sendIntent, 0);
		         
		        // Both share strings include the transfer number; the second one puts a label
		        // string in front of it.
		        String userMessage1 = String.format(mContext.getString(R.string.product_transfer_share_text1),itemNo.no);
		        String userMessage2 = String.format(mContext.getString(R.string.product_transfer_share_text2),mContext.getString(R.string.票券轉贈)+itemNo.no);	
		        sendIntent.putExtra(Intent.EXTRA_TEXT, userMessage1+userMessage2);
						                
		        // Opens the chooser with an empty title; the cast to Activity below requires
		        // mContext to be an Activity.
		        mContext.startActivity(Intent.createChooser(sendIntent, ""));
		         
		        // The same send intent, with tag_type set to 2, is passed back as the activity's
		        // OK result before the activity finishes.
		        sendIntent.putExtra("tag_type", 2);
			
				((Activity) mContext).setResult(Activity.RESULT_OK, sendIntent);
		    	((Activity) mContext).finish();
	   	    	         
			}
		
		}
		
	};
	

}
