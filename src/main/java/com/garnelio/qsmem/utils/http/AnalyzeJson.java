/*
 * Turns JSON response text from the app's HTTP calls into booleans, domain items or lists, and
 * reacts to failure codes. Each analyze method parses the text with org.json, reads the top-level
 * "result" field (or "status" for the lottery calls) and compares it with a success code; on
 * success it builds its return value, usually by letting Gson map each array element, and on
 * failure most methods hand the code and message to processErrorMessage, which shows an alert,
 * logs out or restarts ActivityMain. Scalar values such as tokens, card numbers, paging flags and
 * error messages go into an instance map that callers read back through getValue after the call.
 * Every method catches JSONException, prints it and returns false or null.
 */
package com.garnelio.qsmem.utils.http;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.json.JsonUtil;
import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.domain.ItemAdImage;
import com.garnelio.qsmem.domain.ItemAdPop;
import com.garnelio.qsmem.domain.ItemAdPurchase;
import com.garnelio.qsmem.domain.ItemAdQOnline;
import com.garnelio.qsmem.domain.ItemAdShort;
import com.garnelio.qsmem.domain.ItemBankConsumption;
import com.garnelio.qsmem.domain.ItemBankDetail;
import com.garnelio.qsmem.domain.ItemBankExchange;
import com.garnelio.qsmem.domain.ItemBankList;
import com.garnelio.qsmem.domain.ItemBonus;
import com.garnelio.qsmem.domain.ItemBonusSection;
import com.garnelio.qsmem.domain.ItemExchangeRecord;
import com.garnelio.qsmem.domain.ItemFunBannerList;
import com.garnelio.qsmem.domain.ItemFunDetail;
import com.garnelio.qsmem.domain.ItemGiftDetail;
import com.garnelio.qsmem.domain.ItemGiftExchange;
import com.garnelio.qsmem.domain.ItemGiftInvoice;
import com.garnelio.qsmem.domain.ItemGiftSection;
import com.garnelio.qsmem.domain.ItemInstagramList;
import com.garnelio.qsmem.domain.ItemInvoice;
import com.garnelio.qsmem.domain.ItemPayCode;
import com.garnelio.qsmem.domain.ItemPointEvent;
import com.garnelio.qsmem.domain.ItemPurchaseGift;
import com.garnelio.qsmem.domain.ItemQWalletStatusResult;
import com.garnelio.qsmem.domain.ItemQueryPush;
import com.garnelio.qsmem.domain.ItemReceipt;
import com.garnelio.qsmem.domain.ItemRecommendQuery;
import com.garnelio.qsmem.domain.ItemRecord;
import com.garnelio.qsmem.domain.ItemSec;
import com.garnelio.qsmem.domain.ItemTask;
import com.garnelio.qsmem.domain.ItemTenderContent;
import com.garnelio.qsmem.domain.ItemTenderInfo;
import com.garnelio.qsmem.domain.ItemTicketRecord;
import com.garnelio.qsmem.domain.ItemValueCard;
import com.garnelio.qsmem.domain.ItemVipinfo;
import com.garnelio.qsmem.domain.ItemYoutubeList;
import com.garnelio.qsmem.domain.result.ItemResultLotteryDetail;
import com.garnelio.qsmem.domain.result.ItemResultLotteryList;
import com.garnelio.qsmem.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance binds the parsers to a Context, used for resources, preferences, dialogs and
 * activity starts, and to an ApiHttpClient, used for generic error alerts. The value map belongs
 * to the instance, so the parser that stores a value and the getValue call that reads it must use
 * the same object.
 */
public class AnalyzeJson {
	/**
	 * Most parsers test the top-level result against this code. Because the test is written as
	 * SUCCESS.equals(...), a missing or null result simply fails it rather than throwing.
	 */
	public static final String SUCCESS = "00";// 成功
	/**
	 * The six codes 02 to 06 and 13 make analyzeJsonLogin return false without any alert, after it
	 * saves member_id and card_number from the first card; the caller tells them apart through
	 * getValue("result").
	 */
	public static final String 尚未通過認證 = "02";
	public static final String 舊有實體卡會員 = "03";
	public static final String 會員已註冊 = "04";
	public static final String 驗證裝置 = "05";
	public static final String 修改密碼 = "06";
	public static final String 前往註冊 = "13";
	/**
	 * processErrorMessage answers this code with a dialog whose OK button restarts ActivityMain in
	 * a cleared task, with page_type 2 and tag_type 66.
	 */
	public static final String 未綁定信用卡 = "10";
	/**
	 * processErrorMessage logs out on this code only when a member_token is saved in preferences;
	 * with an empty token the code falls through to the generic alert.
	 */
	public static final String 系統登出 = "-1";
	/**
	 * analyzeJsonObject maps and returns the object for this code exactly as it does for SUCCESS,
	 * with no alert.
	 */
	public static final String QPAY密碼錯誤 = "12";
	/**
	 * Its value equals the literal "20" that analyzeQWalletStatus accepts alongside SUCCESS.
	 */
	public static final String 沒線上QWALLET = "20";

	/**
	 * On this code processErrorMessage restarts ActivityMain with tag_type 67 at once, with no
	 * dialog.
	 */
	public static final String backtoQPAY = "31";

	/**
	 * Shared by all parsers on this instance. Each put overwrites the earlier value under that key
	 * and nothing removes entries, so keys such as "message", "result" or "next" hold whatever the
	 * most recent parser wrote, even when that parser handled a different request.
	 */
	private Map<String, String> stringArray = new HashMap<String, String>(); // 取值hashmap
	/**
	 * Supplies string resources, the UserData preferences, the dialog host and the context that
	 * starts ActivityMain.
	 */
	private Context mContext;
	/**
	 * May be null; in that case the generic branch of processErrorMessage shows nothing at all.
	 */
	private ApiHttpClient httpClick;

	public AnalyzeJson(Context mContext,  ApiHttpClient httpClick) {
		super();
		this.mContext = mContext;
		this.httpClick = httpClick;
	}

	/**
	 * Returns the value last stored under key by any parser on this instance, or "" when no parser
	 * has stored that key yet.
	 */
	public String getValue(String key) {
		if (stringArray.containsKey(key)) {
			return stringArray.get(key);
		}
		return "";
	}
	
	/**
	 * Always returns "", so processErrorMessage always falls back to the server message passed in
	 * as msg.
	 */
	private String getErrorCode(String result){
		return "";
	}
	
	/**
	 * Routes a failed response by its code, testing the branches in order: logout dialog, dialog
	 * leading to the page_type 2 screen, immediate ActivityMain restart, then a generic alert. For
	 * example, result "-1" with an empty member_token skips the first branch, fails the "10" and
	 * "31" tests too, and ends in showErrorAlart with the message.
	 */
	private void processErrorMessage(final String result,String msg){
		String message = getErrorCode(result);
		if ("".equals(message)) {
			message = msg;
		}
		// Read fresh from the UserData preferences on each call rather than cached, so it reflects
		// the token saved at the moment of the failure.
		String token = mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE).getString("member_token", "");
		if (AnalyzeJson.系統登出.equals(result) && !"".equals(token)) {
			AlertDialog alert = new AlertDialog();
			// The dialog shows the raw msg, and its OK handler closes the dialog before
			// AppUtils.AppLogout runs with this class's context.
			alert.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
				
				@Override
				public void onClick(Dialog mDialog) {
					mDialog.dismiss();
					//重導向登入頁
					AppUtils.AppLogout(mContext);
				}
			}, null, null, mContext.getString(R.string.alert_title_system), msg);
		// 尚未綁定信用卡，導向qPay管理頁
		} else if (AnalyzeJson.未綁定信用卡.equals(result)) {
			AlertDialog alert = new AlertDialog();
			// This dialog shows the qpay_manager_empty resource string and ignores the server
			// message.
			alert.showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
				
				@Override
				public void onClick(Dialog mDialog) {
					mDialog.dismiss();
					Intent intent = new Intent(mContext, ActivityMain.class);
					intent.putExtra("page_type", 2);
					intent.putExtra("tag_type", 66);
					// CLEAR_TASK only takes effect together with NEW_TASK; the pair starts
					// ActivityMain in a fresh task with the old activities removed, so Back cannot
					// return to the screen that made the request.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.qpay_manager_empty));

		}else if (AnalyzeJson.backtoQPAY.equals(result)) {
			// Unlike the other two special codes this one navigates straight away, shows no dialog
			// and sets no page_type extra.
			Intent intent = new Intent(mContext, ActivityMain.class);
			intent.putExtra("tag_type", 67);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}else {
			// Every other code ends here, including the empty code that analyzeJsonSend passes;
			// the button label is a fixed literal, not a resource.
			if (httpClick != null) {
				httpClick.showErrorAlart("確定", message);
			}
		}

	}
	
	/**
	 * 只用來判定是否為00
	 */
	public boolean analyzeJsonJustSand(String json) {
		// Returns true only for result SUCCESS; any other code or unparsable text gives false with
		// no alert and nothing stored.
		JSONObject jObject;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判定是否成功，失敗時顯示錯誤訊息
	 * 
	 * @param json
	 * @return
	 */
	public boolean analyzeJsonSand(String json) {
		JSONObject jObject;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {

				return true;
			} else {
				// The result code is passed through, so "-1", "10" and "31" get their special
				// handling here; the method still returns false afterwards.
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * 判定回傳的Status是否有錯誤
	 * 
	 * @param json
	 * @return
	 */
	public boolean analyzeJsonGetStatus(String json) {
		// Behaves like analyzeJsonJustSand: no alert and no stored values, so the caller must
		// react to a false return itself.
		JSONObject jObject;
		String result;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			jObject = new JSONObject(json);
			result = jsonUtil.checkValue(jObject, "result");

			if (SUCCESS.equals(result)) {

				return true;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return false;

	}

	/**
	 * 判定是否為00，失敗時只顯示回傳訊息
	 */
	public boolean analyzeJsonSend(String json) {
		JSONObject jObject;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {
				return true;
			} else {
				// Passing an empty code forces processErrorMessage into its generic branch, so
				// even a "-1" or "10" response only shows the server message instead of logging
				// out or redirecting.
				processErrorMessage("",jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 處理驗證簡訊API回傳OR有錯誤會吐出警告訊息視窗
	 * 
	 * @param json
	 * @return
	 */
	public boolean analyzeJsonVerify(String json) {
		JSONObject jObject;
		String result;
		JsonUtil jsonUtil = new JsonUtil();
		try {

			jObject = new JSONObject(json);
			result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {
				// give_point is written only on success; after a failure getValue("give_point")
				// still returns whatever an earlier verify call stored.
				stringArray.put("give_point",
						jsonUtil.checkValue(jObject, "give_point"));
				return true;
			} else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"), jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判定登入取出並存入服務的stringArray
	 * 
	 * @param json
	 * @return
	 */
	public boolean analyzeJsonLogin(String json) {
		JSONObject jObject;
		String result;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			jObject = new JSONObject(json);
			result = jsonUtil.checkValue(jObject, "result");
			// Stored before branching, for every outcome, so the caller can read the exact code
			// afterwards; it needs this to separate the silent login codes from an alert-worthy
			// error, since both return false.
			stringArray.put("result", result);
			if (SUCCESS.equals(result)) { // 登入成功
				stringArray.put("user_access_token", jsonUtil.checkValue(jObject, "user_access_token"));
				// On success member_id and card_number come from the first card only; a missing or
				// empty cards array leaves both keys with their earlier values.
				JSONArray cards = jsonUtil.checkArrayValue(jObject,"cards");
				if (cards != null && cards.length() > 0) {
					JSONObject cardObject = cards.getJSONObject(0);
					stringArray.put("member_id",jsonUtil.checkValue(cardObject, "member_id"));
					stringArray.put("card_number",jsonUtil.checkValue(cardObject, "card_number"));
				}
				return true;
			} else {
				// result取各種錯誤代碼
				stringArray.put("message", jsonUtil.checkValue(jObject, "message")); // 推播用
				// message, user_access_token and edit_status are stored for every failure code,
				// including codes that go on to processErrorMessage.
				stringArray.put("user_access_token",
						jsonUtil.checkValue(jObject, "user_access_token")); // 推播用

				// 推播用 判斷怪狀態表單，來決定是否要重新編輯資料
				stringArray.put("edit_status",
						jsonUtil.checkValue(jObject, "edit_status"));

				// 下方判斷是推播視窗用，如果要新增其他推播視窗pop，這邊要判斷在這些訊息內
				if (AnalyzeJson.尚未通過認證.equals(result)
						|| AnalyzeJson.會員已註冊.equals(result)
						|| AnalyzeJson.舊有實體卡會員.equals(result)
						||AnalyzeJson.驗證裝置.equals(result)
						||AnalyzeJson.修改密碼.equals(result)
						||AnalyzeJson.前往註冊.equals(result)) {
					JSONArray cards = jsonUtil.checkArrayValue(jObject,
							"cards");
					// Only null is checked here, unlike the success branch: an empty cards array
					// makes getJSONObject(0) throw JSONException, the catch turns that into false,
					// and message, token and edit_status are already stored by then.
					if (cards != null) {
						JSONObject cardObject = cards.getJSONObject(0);
						stringArray.put("member_id",
								jsonUtil.checkValue(cardObject, "member_id"));
						stringArray
								.put("card_number",
										jsonUtil.checkValue(cardObject,
												"card_number"));
					}

					// Returns without calling processErrorMessage, so these codes never produce an
					// alert from this method.
					return false;
				} else {
					processErrorMessage(jsonUtil.checkValue(jObject, "result"), jsonUtil.checkValue(jObject, "message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 處理會員資訊API
	 * 
	 * @param json
	 * @return
	 */
	public ItemVipinfo analyzeJsonVipinfo(String json) {
		JSONObject user;
		JSONObject user_info;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				// user_info is fetched through checkValue as text and parsed a second time; if
				// that text is not a JSON object, the resulting JSONException makes the method
				// return null.
				user_info = new JSONObject(jsonUtil.checkValue(user, "user_info"));
				ItemVipinfo item = new ItemVipinfo();
				// Keys in item.vipinfo mirror the server's user_info keys one to one, so readers
				// use the same names the API sends.
				item.vipinfo.put("member_id",jsonUtil.checkValue(user_info, "member_id")); // 會員ID
				item.vipinfo.put("name",jsonUtil.checkValue(user_info, "name")); // 會員姓名
				item.vipinfo.put("identifier",jsonUtil.checkValue(user_info, "identifier")); // 身分證字號
				item.vipinfo.put("mobile",jsonUtil.checkValue(user_info, "mobile")); // 手機號碼
				item.vipinfo.put("password",jsonUtil.checkValue(user_info, "password")); // 會員密碼
				item.vipinfo.put("gender",jsonUtil.checkValue(user_info, "gender")); // 會員性別
				item.vipinfo.put("birth_year",jsonUtil.checkValue(user_info, "birth_year")); // 會員年出生
				item.vipinfo.put("birth_month",jsonUtil.checkValue(user_info, "birth_month")); // 會員月出生
				item.vipinfo.put("birth_day",jsonUtil.checkValue(user_info, "birth_day")); // 會員日出生
				item.vipinfo.put("email",jsonUtil.checkValue(user_info, "email")); // 電子信箱
				item.vipinfo.put("company_tel", jsonUtil.checkValue(user_info, "company_tel")); // 公司電話
				item.vipinfo.put("contact_tel",jsonUtil.checkValue(user_info, "contact_tel"));  // 聯絡電話
				item.vipinfo.put("zipcode",jsonUtil.checkValue(user_info, "zipcode")); // 地址郵遞區號
				item.vipinfo.put("city",jsonUtil.checkValue(user_info, "city")); // 地址縣市
				item.vipinfo.put("area",jsonUtil.checkValue(user_info, "area")); // 地址地區
				item.vipinfo.put("address",jsonUtil.checkValue(user_info, "address")); // 地址詳細地址
				item.vipinfo.put("marriage",jsonUtil.checkValue(user_info, "marriage")); // 是否結婚
				item.vipinfo.put("marriage_date", jsonUtil.checkValue(user_info, "marriage_date")); // 結婚時間
				item.vipinfo.put("child_yn",jsonUtil.checkValue(user_info, "child_yn")); // 是否有小孩
				item.vipinfo.put("share_yn",jsonUtil.checkValue(user_info, "share_yn")); // 是否分紅利
				item.vipinfo.put("industry",jsonUtil.checkValue(user_info, "industry")); // 所在行業
				item.vipinfo.put("salary", jsonUtil.checkValue(user_info, "salary")); // 年收入
				item.vipinfo.put("receive_dm",jsonUtil.checkValue(user_info, "receive_dm")); // 是否接收DM資訊
				item.vipinfo.put("receive_sms",jsonUtil.checkValue(user_info, "receive_sms")); // 是否接收簡訊資訊
				item.vipinfo.put("receive_email",jsonUtil.checkValue(user_info, "receive_email")); // 是否接收EMAIL資訊
				item.vipinfo.put("receive_phone",jsonUtil.checkValue(user_info, "receive_phone")); // 是否接收電話資訊
				item.vipinfo.put("vip_class",jsonUtil.checkValue(user_info, "vip_class")); // 會員身分別

				return item;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}
	
	public ItemBonus analyzeJsonBonus(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				ItemBonus item = new ItemBonus();
				// Only the top-level bonus field is copied into the item; everything else in the
				// response is ignored.
				item.bonus = jsonUtil.checkValue(user, "bonus");
				return item;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean analyzeJsonInvoice(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				ItemInvoice item = new ItemInvoice();
				// Success alone does not give true: a "bonus" array must also be present, and a
				// success without it returns false with no alert.
				JSONArray invoice = jsonUtil.checkArrayValue(user, "bonus");
				if (invoice != null) {
					return true;
				}
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 用來判定是否要更新apk
	 * @param json
	 * @return
	 */
	public boolean analyzeAutoUpdate(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				// The raw isUpdate text is stored for getValue; only the exact string "1" returns
				// true, so "0", an empty value or any other text gives false, as does a failure
				// response after its alert.
				String isUpdate =jsonUtil.checkValue(user, "isUpdate");
				stringArray.put("isUpdate", isUpdate);
				if("1".equals(isUpdate)){
					return true;
				}else{
					return false;
				}
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 處理推播查詢回傳的json
	 * 
	 * @param json
	 * @return
	 */
	public List<ItemQueryPush> analyzeJsonQueryPush(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				// A success without a push array yields an empty list, while null means a failure
				// code or unparsable text, so callers distinguish "no items" from "error" by null.
				List<ItemQueryPush> list = new ArrayList<ItemQueryPush>();
				JSONArray info = jsonUtil.checkArrayValue(user, "push");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						// Each element is turned back into text and mapped by a new Gson instance;
						// Gson's unchecked parse exceptions are not caught by the JSONException
						// handler and reach the caller.
						ItemQueryPush itemPush = new Gson().fromJson(
								item.toString(), ItemQueryPush.class);
						list.add(itemPush);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 處理會員卡查詢API，取出第一張卡的卡號與會員ID
	 * 
	 * @param json
	 * @return
	 */
	public boolean analyzeJsonQueryCard(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				JSONArray info = jsonUtil.checkArrayValue(user, "cards");
				// Returns true on success even when cards is missing or empty; in that case
				// card_number and member_id keep whatever an earlier call stored.
				if(info != null && info.length() > 0){
					JSONObject card_info = info.getJSONObject(0);
					stringArray.put("card_number",jsonUtil.checkValue(card_info, "card_number"));
					stringArray.put("member_id",jsonUtil.checkValue(card_info, "member_id"));
				}
				return true;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public List<ItemAdImage> analyzePri(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				List<ItemAdImage> list = new ArrayList<ItemAdImage>();
				// Same list pattern as the push parser, keyed by "adPri" and producing
				// ItemAdImage.
				JSONArray info = jsonUtil.checkArrayValue(user, "adPri");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemAdImage itemAd = new Gson().fromJson(
								item.toString(), ItemAdImage.class);
						list.add(itemAd);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemAdImage> analyzeAD(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				List<ItemAdImage> list = new ArrayList<ItemAdImage>();
				// Reads the "adDm" array into the same ItemAdImage type that analyzePri and
				// analyzeAdSec produce.
				JSONArray info = jsonUtil.checkArrayValue(user, "adDm");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemAdImage itemAd = new Gson().fromJson(
								item.toString(), ItemAdImage.class);
						list.add(itemAd);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemAdImage> analyzeAdSec(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				List<ItemAdImage> list = new ArrayList<ItemAdImage>();
				// Reads the same "adSec" array as analyzeAdSecList but maps each element to
				// ItemAdImage, so a caller picks the parser by the item shape it needs.
				JSONArray info = jsonUtil.checkArrayValue(user, "adSec");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemAdImage itemAd = new Gson().fromJson(
								item.toString(), ItemAdImage.class);
						list.add(itemAd);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemSec> analyzeAdSecList(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				List<ItemSec> list = new ArrayList<ItemSec>();
				// Same "adSec" array as analyzeAdSec, mapped to ItemSec instead.
				JSONArray info = jsonUtil.checkArrayValue(user, "adSec");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemSec itemAd = new Gson().fromJson(
								item.toString(), ItemSec.class);
						list.add(itemAd);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemAdImage> analyzeAdQpay(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				List<ItemAdImage> list = new ArrayList<ItemAdImage>();
				// The "qpay" array, mapped to ItemAdImage; an empty list means success with no
				// entries.
				JSONArray info = jsonUtil.checkArrayValue(user, "qpay");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemAdImage itemAd = new Gson().fromJson(
								item.toString(), ItemAdImage.class);
						list.add(itemAd);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemAdImage> analyzeAdQwallet(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				List<ItemAdImage> list = new ArrayList<ItemAdImage>();
				// The "qwallet" array, mapped to ItemAdImage like the qpay list.
				JSONArray info = jsonUtil.checkArrayValue(user, "qwallet");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemAdImage itemAd = new Gson().fromJson(
								item.toString(), ItemAdImage.class);
						list.add(itemAd);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public ItemYoutubeList analyzeYoutubeLinkId(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				// Reads three top-level fields rather than an array; on success the returned
				// object is never null, even when those fields are absent.
				ItemYoutubeList list = new ItemYoutubeList();
				list.youtube_id= jsonUtil.checkValue(user, "youtube_id");
				list.youtube_marquee= jsonUtil.checkValue(user, "youtube_marquee");
				list.youtube_outlink= jsonUtil.checkValue(user, "youtube_outlink");
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemInstagramList> analyzeIg(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				List<ItemInstagramList> list = new ArrayList<ItemInstagramList>();
				// The "instagram" array, each element mapped to ItemInstagramList.
				JSONArray info = jsonUtil.checkArrayValue(user, "instagram");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemInstagramList itemAd = new Gson().fromJson(
								item.toString(), ItemInstagramList.class);
						list.add(itemAd);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemInstagramList> analyzeFbTaipei(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				List<ItemInstagramList> list = new ArrayList<ItemInstagramList>();
				// Reads "facebook_taipei" into the same ItemInstagramList type as analyzeIg, so
				// one adapter can show either feed.
				JSONArray info = jsonUtil.checkArrayValue(user, "facebook_taipei");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemInstagramList itemAd = new Gson().fromJson(
								item.toString(), ItemInstagramList.class);
						list.add(itemAd);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemInstagramList> analyzeFb(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				List<ItemInstagramList> list = new ArrayList<ItemInstagramList>();
				// Reads the "facebook_xiaobitan" array, again into ItemInstagramList.
				JSONArray info = jsonUtil.checkArrayValue(user, "facebook_xiaobitan");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemInstagramList itemAd = new Gson().fromJson(
								item.toString(), ItemInstagramList.class);
						list.add(itemAd);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemAdPop> analyzeAdPop(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				List<ItemAdPop> list = new ArrayList<ItemAdPop>();
				// The "adPop" array, mapped to ItemAdPop.
				JSONArray info = jsonUtil.checkArrayValue(user, "adPop");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemAdPop itemAd = new Gson().fromJson(
								item.toString(), ItemAdPop.class);
						list.add(itemAd);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemAdPurchase> analyzeAdPurchase(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				List<ItemAdPurchase> list = new ArrayList<ItemAdPurchase>();
				// The "adPurchase" array, mapped to ItemAdPurchase.
				JSONArray info = jsonUtil.checkArrayValue(user, "adPurchase");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemAdPurchase itemAd = new Gson().fromJson(
								item.toString(), ItemAdPurchase.class);
						list.add(itemAd);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemAdQOnline> analyzeAdQOnline(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				List<ItemAdQOnline> list = new ArrayList<ItemAdQOnline>();
				// The "adQOnline" array, mapped to ItemAdQOnline.
				JSONArray info = jsonUtil.checkArrayValue(user, "adQOnline");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemAdQOnline itemAd = new Gson().fromJson(
								item.toString(), ItemAdQOnline.class);
						list.add(itemAd);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemAdShort> analyzeAdShort(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				List<ItemAdShort> list = new ArrayList<ItemAdShort>();
				// The "adShort" array, mapped to ItemAdShort.
				JSONArray info = jsonUtil.checkArrayValue(user, "adShort");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemAdShort itemAd = new Gson().fromJson(
								item.toString(), ItemAdShort.class);
						list.add(itemAd);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemAdImage> analyzeAdRoundList(String json) {
		JSONObject user;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			user = new JSONObject(json);
			if (SUCCESS.equals(jsonUtil.checkValue(user, "result"))) {
				List<ItemAdImage> list = new ArrayList<ItemAdImage>();
				// The "adRound" array, mapped to ItemAdImage like the other image lists.
				JSONArray info = jsonUtil.checkArrayValue(user, "adRound");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemAdImage itemAd = new Gson().fromJson(
								item.toString(), ItemAdImage.class);
						list.add(itemAd);
					}
				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(user, "result"), jsonUtil.checkValue(user, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public boolean analyzeJsonCountPush(String json) {
		JSONObject jObject;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {
				// The count is stored as text for getValue("count"); it is not parsed as a number
				// here.
				stringArray.put("count",
						jsonUtil.checkValue(jObject, "count"));
				return true;
			} else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"), jsonUtil.checkValue(jObject, "message"));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 處理掃碼
	 * @param json
	 * @return
	 */
	public boolean analyzeJsonScan(String json) {
		JSONObject jObject;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {
				// 取出回傳訊息存入stringArray
				stringArray.put("message",
						jsonUtil.checkValue(jObject, "message"));
				return true;
			} else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
		
	}
	/**
	 * 判定queryConsumptionSummary API Token
	 * @param json
	 * @return
	 */
	public boolean analyzeQueryConsumptionSummary(String json) {
		JSONObject jObject;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {
				// consumption_summary is kept as text under its own key and is only written on
				// success.
				stringArray.put("consumption_summary",
						jsonUtil.checkValue(jObject, "consumption_summary"));
				return true;
			} else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * 取得所有點數快到期的，存到stringArray
	 * @param json
	 * @return
	 */
	public boolean analyzeQueryAllBonusSummary(String json) {
		JSONObject jObject;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {
				// Two point batches are stored as text pairs, bonus1 with end_date1 and bonus2
				// with end_date2; a pair absent from the response still gets whatever checkValue
				// yields for it.
				stringArray.put("bonus1",
						jsonUtil.checkValue(jObject, "bonus1"));
				stringArray.put("end_date1",jsonUtil.checkValue(jObject, "end_date1"));
				
				stringArray.put("bonus2",jsonUtil.checkValue(jObject, "bonus2"));
				stringArray.put("end_date2",jsonUtil.checkValue(jObject, "end_date2"));
				
				return true;
			} else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
		
	}

	/**
	 * 處理QueryBonusHistory
	 * 
	 * @param json
	 * @return
	 */

	public List<ItemBonus> analyzeJsonQueryBonusHistory(String json) {
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {

				// 設定next判斷是否繼續get data
				stringArray.put("next", jsonUtil.checkValue(jObject, "next"));

				// The next flag is written before the list, and only on success, so after a
				// failure the caller sees the next value from the previous page.
				List<ItemBonus> list = new ArrayList<ItemBonus>();
				JSONArray bonus_history = jsonUtil.checkArrayValue(jObject,
						"bonus_history");
				if (bonus_history != null) {
					for (int i = 0; i < bonus_history.length(); i++) {
						JSONObject item = bonus_history.getJSONObject(i);
						ItemBonus itemData = new Gson().fromJson(
								item.toString(), ItemBonus.class);
						list.add(itemData);
					}

				}
				return list;
			} else {

				// message is stored for every failure code; result "07" skips processErrorMessage,
				// so that code returns null silently and the caller has only the stored message.
				stringArray.put("message",
						jsonUtil.checkValue(jObject, "message"));
				if(!"07".equals(jsonUtil.checkValue(jObject, "result"))){
					processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
				}
				
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	

	/**
	 * 處理QueryConsumptionHistory
	 * 
	 * @param json
	 * @return
	 */
	public List<ItemReceipt> analyzeJsonQueryConsumptionHistory(Context mContext,String json) {

		// The mContext parameter shadows the field, so the receipt row labels below come from the
		// caller's context.
		JSONObject jObject;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");

			
			if (SUCCESS.equals(result)) {
				
				
				
				List<ItemReceipt>  list = new ArrayList<ItemReceipt>();

				JSONArray consumption_history = jsonUtil.checkArrayValue(jObject,
						"consumption_history");

				
				
				if (consumption_history != null) {
					for (int i = 0; i < consumption_history.length(); i++) {
						JSONObject item = consumption_history.getJSONObject(i);
						ItemReceipt itemData = new Gson().fromJson(
								item.toString(), ItemReceipt.class);
						// 設定是否獲得退貨禮有獎勵
						if(itemData.redeemed_event!= null){
							for(int x=0; x <itemData.redeemed_event.length;x++){
								
								// Each redeemed_event entry is split on underscores and counts
								// only when it has exactly two parts, the second choosing the
								// flag. For example "E9_1" sets returngift, "E9_2" sets
								// reachmoney, while "E9_1_2" or "E9" changes nothing; flags are
								// only ever set to true here.
								String [] o = itemData.redeemed_event[x].split("_");
								
								
								if(o.length ==2){
									if("1".equals(o[1]) ){
										//退貨禮
										itemData.returngift = true;
									}
									if("2".equals(o[1]) ){
										//達標贈品
										itemData.reachmoney = true;
									}
								
								}
							}
						}
						
						// The server's tender_info is replaced by a single ItemTenderInfo whose
						// rows run: total amount first, then every tender_content row of every
						// original tender_info in order, then the consumption amount. With two
						// original tenders holding 2 and 1 rows, the rebuilt list has 5 rows.
						ItemTenderInfo tender = new ItemTenderInfo();
						tender.tender_content = new ArrayList<ItemTenderContent>();
						//交易總價
						ItemTenderContent total_amount = new ItemTenderContent();
						total_amount.key = mContext.getString(R.string.receipt_total_amount);
						total_amount.value = itemData.total_amount;
						
						
						tender.tender_content.add(total_amount);
						
						// The null test sits in the loop condition, so a receipt with no
						// tender_info still gets the two amount rows.
						for (int x = 0; itemData.tender_info!= null && x < itemData.tender_info.size(); x++) {
							for(int y = 0; y < itemData.tender_info.get(x).tender_content.size(); y++){
								tender.tender_content.add(itemData.tender_info.get(x).tender_content.get(y));
							}
						}
						//實收金額
						ItemTenderContent consumption_amount = new ItemTenderContent();
						consumption_amount.key = mContext.getString(R.string.receipt_consumption_amount);
						consumption_amount.value = itemData.consumption_amount;
					
						tender.tender_content.add(consumption_amount);
						//覆蓋掉回傳的資料，重新組為一包
						List<ItemTenderInfo> tenderList = new ArrayList<ItemTenderInfo>();
						tenderList.add(tender);
						// Overwrites the deserialized list, so every receipt returned carries
						// exactly one tender_info entry.
						itemData.tender_info = tenderList;
						
						
						list.add(itemData);
					}

				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 取得消費滿就贈活動
	 * @param json
	 * @return
	 */
	public List<ItemPurchaseGift> analyzeJsonQueryPurchaseGift(String json){
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {

				List<ItemPurchaseGift> list = new ArrayList<ItemPurchaseGift>();
				JSONArray info = jsonUtil.checkArrayValue(jObject,
						"purchase_gift_event_info");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemPurchaseGift itemAd = new Gson().fromJson(
								item.toString(), ItemPurchaseGift.class);
						list.add(itemAd);
					}

				}
				return list;
			} else {
				// Code "07" returns null without an alert and, unlike
				// analyzeJsonQueryBonusHistory, stores no message for the caller.
				if(!"07".equals(jsonUtil.checkValue(jObject, "result"))){
					processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		}
	
	/**
	 * 取得消費滿就贈活動發票
	 * @param json
	 * @return
	 */
	public List<ItemGiftInvoice> analyzeJsonQurchaseGiftInvoice(String json){
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {

				List<ItemGiftInvoice> list = new ArrayList<ItemGiftInvoice>();
				JSONArray info = jsonUtil.checkArrayValue(jObject,
						"invoice");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemGiftInvoice itemAd = new Gson().fromJson(
								item.toString(), ItemGiftInvoice.class);
						list.add(itemAd);
					}

				}
				return list;
			} else {
				// Failures never show an alert here: result and message are only stored, and the
				// caller must read them through getValue.
				stringArray.put("result",jsonUtil.checkValue(jObject, "result"));
				stringArray.put("message",jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		}
	
	/*取得所有點數到期資訊*/
	public List<ItemPointEvent> analyzeJsonQueryPointEvent(String json){
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {

				List<ItemPointEvent> list = new ArrayList<ItemPointEvent>();
				// The "point_event" array, mapped to ItemPointEvent; failures go through
				// processErrorMessage.
				JSONArray info = jsonUtil.checkArrayValue(jObject,
						"point_event");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemPointEvent itemAd = new Gson().fromJson(
								item.toString(), ItemPointEvent.class);
						list.add(itemAd);
					}

				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		}

	/**
	 * 取得消費滿就贈活動
	 * 
	 * @param json
	 * @return
	 */
	public List<ItemGiftSection> analyzeJsonPurchaseGiftSearch(String json) {

		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {

				List<ItemGiftSection> list = new ArrayList<ItemGiftSection>();
				// The "gift_section" array, mapped to ItemGiftSection.
				JSONArray info = jsonUtil.checkArrayValue(jObject,
						"gift_section");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemGiftSection itemAd = new Gson().fromJson(
								item.toString(), ItemGiftSection.class);
						list.add(itemAd);
					}

				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 處理取得券資訊
	 * @param json
	 * @return
	 */
	public List<ItemTicketRecord> analyzeJsonTicket(String json) {
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {

			jObject = new JSONObject(json);

			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {

				// 設定next判斷是否繼續get data
				stringArray.put("next", jsonUtil.checkValue(jObject, "next"));

				List<ItemTicketRecord> list = new ArrayList<ItemTicketRecord>();
				JSONArray info = jsonUtil.checkArrayValue(jObject,
						"ticket_record");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemTicketRecord itemData = new Gson().fromJson(
								item.toString(), ItemTicketRecord.class);

						//將 ItemTicketRecord的redeem_info存到mapRedeemInfo
						if(itemData.redeem_info != null){
							// Copies each redeem_info pair into mapRedeemInfo so screens can look
							// values up by key; records without redeem_info keep mapRedeemInfo as
							// Gson and the class left it.
							for(int x=0;x<itemData.redeem_info.size();x++){
								itemData.mapRedeemInfo.put(itemData.redeem_info.get(x).key, itemData.redeem_info.get(x).value);
							}
						}
						list.add(itemData);
					}

				}
				return list;
			} else {
				// result and message are stored for every failure; "07" is again exempt from the
				// alert and yields null quietly.
				stringArray.put("result",jsonUtil.checkValue(jObject, "result"));
				stringArray.put("message",
						jsonUtil.checkValue(jObject, "message"));
				if(!"07".equals(jsonUtil.checkValue(jObject, "result"))){
					processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 取得推薦新朋友資訊
	 * @param json
	 * @return
	 */
	public List<ItemRecommendQuery> analyzeJsonRecommendQuery(String json) {

		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {

				List<ItemRecommendQuery> list = new ArrayList<ItemRecommendQuery>();
				JSONArray info = jsonUtil.checkArrayValue(jObject,
						"recommend");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemRecommendQuery itemAd = new Gson().fromJson(
								item.toString(), ItemRecommendQuery.class);
						list.add(itemAd);
					}

				}
				return list;
			} else {
				
				// Like the gift invoice parser, failures are only stored, never shown.
				stringArray.put("result",jsonUtil.checkValue(jObject, "result"));
				stringArray.put("message", jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * 取得消費記錄資訊
	 * @param json
	 * @return
	 */
	public List<ItemRecord> analyzeJsonQueryTranscationRecord(Context mContext,
			String json) {

		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {

				List<ItemRecord> list = new ArrayList<ItemRecord>();
				// The "transaction_records" array, each element mapped to ItemRecord without
				// further changes.
				JSONArray info = jsonUtil.checkArrayValue(jObject,
						"transaction_records");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemRecord itemAd = new Gson().fromJson(
								item.toString(), ItemRecord.class);
						
						list.add(itemAd);
					}

				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	
	/**
	 *  消費記錄詳情
	 * @param json
	 * @return
	 */
	public ItemRecord analyzeJsonQueryTranscationDetail(Context mContext,
			String json) {

		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {
				ItemRecord item = new ItemRecord();
				
				// When transaction_detail is absent the method still returns an empty ItemRecord
				// rather than null.
				JSONObject subItem = jsonUtil.checkJSONValue(jObject, "transaction_detail");
				if (subItem != null) {
					// getString and getInt throw JSONException when a key is missing or not
					// convertible, so one absent field makes the whole method return null.
					item.TransactionTypeName = subItem.getString("TransactionTypeName");
					item.TransactionType = subItem.getString("TransactionType");
					item.TradeFrom = subItem.getString("TradeFrom");
					item.StoreName = subItem.getString("StoreName");
					item.TenantName = subItem.getString("TenantName");
					item.AmountType = subItem.getInt("AmountType");
					item.BeforeAmount = subItem.getInt("BeforeAmount");
					item.Amount = subItem.getInt("Amount");
					item.AfterAmount = subItem.getInt("AfterAmount");
					item.InvoiceNo = subItem.getString("InvoiceNo");
					item.TransactionDate = subItem.getString("TransactionDate");
					JSONArray items = jsonUtil.checkArrayValue(subItem, "PayTools");
					if (items != null) {
					
						// Only the first PayTools entry is read; an empty array throws from
						// getJSONObject(0), which the catch turns into null.
						item.PayCode = items.getJSONObject(0).getString("PayCode");
						item.PayName = items.getJSONObject(0).getString("PayName");
						item.PayAmount = items.getJSONObject(0).getInt("PayAmount");
	
						//信用卡資訊
						JSONObject sub2Item = jsonUtil.checkJSONValue(items.getJSONObject(0), "CreditCardInfo");
						if(sub2Item != null){
							item.CreditCardNo = sub2Item.getString("CreditCardNo");
							item.Periods = sub2Item.getInt("Periods");
							item.CreditCardBank = sub2Item.getString("CreditCardBank");
						}
					}
				}
				return item;
			} else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 處理領取消費滿就贈活動資訊
	 * @param json
	 * @return
	 */
	public ItemGiftDetail analyzeJsonQurchaseGiftDetail(String json){
		JSONObject jObject;
		JsonUtil jsonUtil = new JsonUtil();
		try {

			jObject = new JSONObject(json);

			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {
				// The whole response, including result and message, is mapped into ItemGiftDetail,
				// so its fields come straight from the top level.
				ItemGiftDetail itemData = new Gson().fromJson(jObject.toString(), ItemGiftDetail.class);
				return itemData;
			} else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 處理兌換多久贈多少資訊
	 * @param json
	 * @return
	 */
	public ItemGiftExchange analyzeJsonExchange(String json){
		JSONObject jObject;
		JsonUtil jsonUtil = new JsonUtil();
		try {

			jObject = new JSONObject(json);

			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {
				// As with the gift detail, the complete top-level response is mapped into
				// ItemGiftExchange.
				ItemGiftExchange itemData = new Gson().fromJson(jObject.toString(), ItemGiftExchange.class);
				return itemData;
			} else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 處理取得票卷記錄
	 * @param json
	 * @return
	 */
	public List<ItemTicketRecord> analyzeJsonTicketHistory(String json) {
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {

			jObject = new JSONObject(json);

			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {

				// 設定next判斷是否繼續get data
				stringArray.put("next", jsonUtil.checkValue(jObject, "next"));

				List<ItemTicketRecord> list = new ArrayList<ItemTicketRecord>();
				JSONArray info = jsonUtil.checkArrayValue(jObject,
						"ticket_history");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemTicketRecord itemData = new Gson().fromJson(
								item.toString(), ItemTicketRecord.class);

						// 將 ItemTicketRecord的redeem_info存到mapRedeemInfo
						if(itemData.redeem_info != null){
							for(int x=0;x<itemData.redeem_info.size();x++){
								itemData.mapRedeemInfo.put(itemData.redeem_info.get(x).key, itemData.redeem_info.get(x).value);
							}
						}
						
						list.add(itemData);
					}

				}
				return list;
			} else {
				stringArray.put("result",
						jsonUtil.checkValue(jObject, "result"));
				stringArray.put("message",
						jsonUtil.checkValue(jObject, "message"));
				if(!"07".equals(jsonUtil.checkValue(jObject, "result"))){
					processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemFunBannerList> analyzeFunBannerList(String json) {
		JSONObject jObject;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {
				List<ItemFunBannerList> list = new ArrayList<ItemFunBannerList>();
				// The "banner" array, mapped to ItemFunBannerList; failures store result and
				// message and alert on every code except "07".
				JSONArray info = jsonUtil.checkArrayValue(jObject, "banner");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemFunBannerList funBanner = new Gson().fromJson(
								item.toString(), ItemFunBannerList.class);
						list.add(funBanner);
					}
				}
				return list;
			} else {

				stringArray.put("result",jsonUtil.checkValue(jObject, "result"));
				stringArray.put("message",jsonUtil.checkValue(jObject, "message"));
				if(!"07".equals(jsonUtil.checkValue(jObject, "result"))){
					processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 處理會員策略我的點數列表
	 * @param json
	 * @return
	 */
	public SparseArray<ItemBonusSection> analyzeJsonBonusList(String json) {
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {

			jObject = new JSONObject(json);

			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {

				// Success stores result, message and total_points alongside next, so getValue
				// reflects this response in full.
				stringArray.put("next", jsonUtil.checkValue(jObject, "next"));
				stringArray.put("result",jsonUtil.checkValue(jObject, "result"));
				stringArray.put("message",jsonUtil.checkValue(jObject, "message"));
				stringArray.put("total_points",jsonUtil.checkValue(jObject, "total_points"));

				// Keys are the array positions 0 to n-1, so the SparseArray behaves like a list;
				// with 3 sections, keys 0, 1 and 2 are filled.
				SparseArray<ItemBonusSection> mBonusArray = new SparseArray<>(); 
				JSONArray info = jsonUtil.checkArrayValue(jObject,
						"bonus_section");

				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemBonusSection itemData = new Gson().fromJson(
								item.toString(), ItemBonusSection.class);
						mBonusArray.put(i, itemData);
					}

				}
				return mBonusArray;
			} else {
				stringArray.put("result",
						jsonUtil.checkValue(jObject, "result"));
				stringArray.put("message",
						jsonUtil.checkValue(jObject, "message"));
				if(!"07".equals(jsonUtil.checkValue(jObject, "result"))){
					processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/*處理兌換記錄*/
	public List<ItemExchangeRecord> analyzeJsonExchangeRecord(String json){
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {

			jObject = new JSONObject(json);

			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {


				// Success also stores result, message and next, overwriting values left by earlier
				// parsers.
				stringArray.put("result",jsonUtil.checkValue(jObject, "result"));
				stringArray.put("message",jsonUtil.checkValue(jObject, "message"));
				stringArray.put("next", jsonUtil.checkValue(jObject, "next"));
				List<ItemExchangeRecord> list = new ArrayList<ItemExchangeRecord>();
				JSONArray info = jsonUtil.checkArrayValue(jObject,
						"exchange_record");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemExchangeRecord itemAd = new Gson().fromJson(
								item.toString(), ItemExchangeRecord.class);
						list.add(itemAd);
					}

				}
				return list;
			} else {
				
				stringArray.put("result",jsonUtil.checkValue(jObject, "result"));
				stringArray.put("message",jsonUtil.checkValue(jObject, "message"));
				if(!"07".equals(jsonUtil.checkValue(jObject, "result"))){
					processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}
	public ItemFunDetail analyzeJsonFunDetail(String json) {
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			// No success check: result and message are stored and the whole response is mapped
			// whatever the code, so the caller must inspect getValue("result"); no alert is ever
			// shown.
			stringArray.put("result",jsonUtil.checkValue(jObject, "result"));
			stringArray.put("message",jsonUtil.checkValue(jObject, "message"));
			return new Gson().fromJson(json.toString(),
					ItemFunDetail.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public ItemTask analyzeJsonItemTask(String json) {
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			// Same unchecked pattern as analyzeJsonFunDetail, mapping the full response into
			// ItemTask.
			stringArray.put("result",jsonUtil.checkValue(jObject, "result"));
			stringArray.put("message",jsonUtil.checkValue(jObject, "message"));
			return new Gson().fromJson(json.toString(),
					ItemTask.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**取得金額卡內容*/
	public List<ItemValueCard> analyzeAmountInfo(String json) {

		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {

				List<ItemValueCard> list = new ArrayList<ItemValueCard>();
				JSONArray info = jsonUtil.checkArrayValue(jObject,
						"card_detail");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemValueCard itemAd = new Gson().fromJson(
								item.toString(), ItemValueCard.class);
						list.add(itemAd);
					}

				}
				return list;
			} else {
				// Failures are stored for getValue and never shown.
				stringArray.put("result",jsonUtil.checkValue(jObject, "result"));
				stringArray.put("message",jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}
	public ItemQWalletStatusResult analyzeQWalletStatus(String json){
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			// "20" counts as a usable answer too; result is copied into item.result so the caller
			// can tell it from SUCCESS, and the JSON key hasQpay feeds the field hasQPay.
			if (SUCCESS.equals(result) || "20".equals(result)) {
				ItemQWalletStatusResult item = new ItemQWalletStatusResult();
				item.hasQPay = jsonUtil.checkValue(jObject, "hasQpay");
				item.hasQWallet = jsonUtil.checkValue(jObject, "hasQWallet");
				item.result = jsonUtil.checkValue(jObject, "result");
				item.message = jsonUtil.checkValue(jObject, "message");
				return item;
			}else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//取得單一的活動
	public ItemPurchaseGift analyzeBankActivity(String json){
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {
				
				// Builds one ItemPurchaseGift by hand from the first activity element, renaming
				// fields: color goes to category, name to app_title, image to images, and
				// start_time and end_time to the redeem window.
				JSONArray  info = jsonUtil.checkArrayValue(jObject, "activity");
				if(info != null){
					JSONObject item = info.getJSONObject(0);
					ItemPurchaseGift itemData = new ItemPurchaseGift();
					itemData.content = jsonUtil.checkValue(item, "content");
					itemData.id = jsonUtil.checkValue(item, "id");
					itemData.category = jsonUtil.checkValue(item, "color");
					itemData.app_title = jsonUtil.checkValue(item, "name");
					itemData.images = jsonUtil.checkValue(item, "image");
					itemData.redeem_start_datetime = jsonUtil.checkValue(item, "start_time");
					itemData.redeem_end_datetime = jsonUtil.checkValue(item, "end_time");
					// category_name is a fixed literal rather than a server value; a success
					// without an activity array returns null with no alert.
					itemData.category_name = "銀行禮";
					return itemData;
				}
			}else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemBankList> analyzeBankList(String json){
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			// Any code other than SUCCESS returns null with no alert and nothing stored.
			if (SUCCESS.equals(result)) {

				List<ItemBankList> list = new ArrayList<ItemBankList>();
				JSONArray info = jsonUtil.checkArrayValue(jObject,
						"bank_list");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemBankList item12 = new Gson().fromJson(
								item.toString(), ItemBankList.class);
						list.add(item12);
					}

				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemBankConsumption> analyzeBankConsumption(String json){
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {

				List<ItemBankConsumption> list = new ArrayList<ItemBankConsumption>();
				// The "comsumption_list" key is matched literally, mapped to ItemBankConsumption.
				JSONArray info = jsonUtil.checkArrayValue(jObject,
						"comsumption_list");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemBankConsumption item12 = new Gson().fromJson(
								item.toString(), ItemBankConsumption.class);
						list.add(item12);
					}

				}
				return list;
			} else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public ItemBankExchange analyzeBankExchange(String json){
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {
				// A success without an exchange_results object returns null and shows nothing.
				JSONObject item = jsonUtil.checkJSONValue(jObject, "exchange_results");
				if (item != null) {
					return new Gson().fromJson(
							item.toString(), ItemBankExchange.class);
				}
			}else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public ItemBankDetail analyzeBankCard(String json){
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			
			if (SUCCESS.equals(result)) {
				// The card object is mapped into ItemBankDetail; a success without it also returns
				// null silently.
				JSONObject item = jsonUtil.checkJSONValue(jObject, "card");
				if (item != null) {
					return new Gson().fromJson(
							item.toString(), ItemBankDetail.class);
				}
			}else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//取得payCode Json
	public ItemPayCode analyzePayCode(String json){
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			
			if (SUCCESS.equals(result)) {

				ItemPayCode item = new ItemPayCode();
				// Only payCode is copied into the item; other response fields are ignored.
				item.payCode = jsonUtil.checkValue(jObject, "payCode");
				return item;
			}else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public ItemResultLotteryDetail analyzeLotteryDetail(String json){
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			// Lottery responses use a status field with "1" meaning success instead of result and
			// SUCCESS; failures here return null with no alert.
			String result = jsonUtil.checkValue(jObject, "status");
			
			if ("1".equals(result)) {

				JSONObject info = jsonUtil.checkJSONValue(jObject, "data");
				if (info != null) {
					ItemResultLotteryDetail item = new Gson().fromJson(
							info.toString(), ItemResultLotteryDetail.class);
					return item;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<ItemResultLotteryList>analyzeLotteryList(String json){
		JsonUtil jsonUtil = new JsonUtil();
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "status");
			
			if ("1".equals(result)) {

				List<ItemResultLotteryList> list = new ArrayList<ItemResultLotteryList>();
				JSONArray info = jsonUtil.checkArrayValue(jObject,
						"data");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject item = info.getJSONObject(i);
						ItemResultLotteryList item12 = new Gson().fromJson(
								item.toString(), ItemResultLotteryList.class);
						list.add(item12);
					}

				}
				return list;
			}else {
				// The failure branch reads the result and msg keys, not status and message, so
				// processErrorMessage gets whatever those keys hold.
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public <T> T analyzeJsonObject(String json, Class<T> cls) {
		JSONObject jObject;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			if (SUCCESS.equals(result)) {
				// The whole response text is mapped into cls, so cls must mirror the top-level
				// structure.
				T t = new Gson().fromJson(json.toString(), cls);
				return t;
			} else if (QPAY密碼錯誤.equals(result)) {
				T t = new Gson().fromJson(json.toString(), cls);
				return t;
			} else {
				processErrorMessage(jsonUtil.checkValue(jObject, "result"),jsonUtil.checkValue(jObject, "message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public  <T> T analyzeJsonObjectNoError(String json, Class<T> cls) {
		JSONObject jObject;
		JsonUtil jsonUtil = new JsonUtil();
		try {
			jObject = new JSONObject(json);
			String result = jsonUtil.checkValue(jObject, "result");
			// Same mapping as analyzeJsonObject, but every non-success code returns null with no
			// alert and nothing stored.
			if (SUCCESS.equals(result)) {
				T t = new Gson().fromJson(json.toString(), cls);
				return t;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	


}
