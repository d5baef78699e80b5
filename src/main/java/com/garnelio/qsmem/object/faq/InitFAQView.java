/*
 * Builds and drives a question form inside FAQView: either it sends a question, or, when isDelete
 * is set, it makes an account deletion request that a verification code confirms. init loads
 * string arrays and preferences into a shared ClassVariable, lets LayoutFAQView build the form,
 * prepares the code popup and attaches listeners. When a member token is stored, init also fetches
 * member info to prefill and lock the first four fields. The send button validates through
 * checkData and then saves the question or requests a code. Each HTTP call serializes an item with
 * Gson, runs it through AppUtils.UniqueId and reports to its own listener, whose success path
 * opens the next step.
 */
package com.garnelio.qsmem.object.faq;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityDeleteComplete;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.domain.ItemVipinfo;
import com.garnelio.qsmem.domain.result.ItemResultDeleteVerify;
import com.garnelio.qsmem.domain.result.ItemResultFAQ;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.object.popup.finish.PopupFinished;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.ArrayList;

public class InitFAQView {

	/**
	 * The single holder of state that is shared by the listeners, the HTTP methods and the layout
	 * builder.
	 */
	private ClassVariable variable;
	private LayoutFAQView layout;
	
	void init(Context mContext, FAQView mFAQView, boolean isDelete) {
		variable = new ClassVariable();
		variable.mContext = mContext;
		variable.mFAQView = mFAQView;
		// These preferences supply member_token, member_id and registration_id for every request;
		// an empty member_token is treated throughout as "no logged-in member".
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
		variable.items = variable.mContext.getResources().getStringArray(R.array.faw_item);
		variable.itemsHint = variable.mContext.getResources().getStringArray(R.array.faw_item_hint);
		variable.qaItems = variable.mContext.getResources().getStringArray(R.array.faw_qa_type_item);
		variable.isDelete = isDelete;
		
		layout = new LayoutFAQView();
		// The layout is built before the popup and the listeners, because initListener and
		// checkData read the form views held in variable.
		layout.setView(variable);

		// The verification popup is built once and reused for every send and resend; MATCH_PARENT
		// in both directions with a transparent background lets it cover the screen, and making it
		// focusable lets the code field take keyboard input.
		variable.popupVerify = View.inflate(mContext, R.layout.pop_delete_verify, null);
		variable.popView = new PopupWindow(mContext);
		variable.popView.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		variable.popView.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		variable.popView.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		variable.popView.setFocusable(true);
		variable.popView.setOutsideTouchable(true);
		variable.popView.setContentView(variable.popupVerify);
		variable.code = variable.popupVerify.findViewById(R.id.popup_verify_edittext);
		
		// This must follow both the layout and the popup setup, since it attaches listeners to
		// sandButton and to views inside popView's content.
		initListener();
		
		// Only a logged-in member gets the prefill; otherwise the fields stay editable and
		// checkData enforces them.
		if(!"".equals(variable.mPrefs.getString("member_token", ""))) {
			httpMemberVipinfo();
		}
	}
	
	private void initListener() {
		// Every validation message is shown together in one alert; only a fully valid form reaches
		// a network call.
		variable.sandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String check = checkData();
				if("".equals(check)) {
					if(variable.isDelete) {
						// Clearing isResend makes resandListener open the code popup under the
						// send button, instead of only confirming by alert.
						variable.isResend = false;
						httpResendVerifyCode();
					} else {
						if("".equals(variable.itemFAQ.device_token)) {
							variable.itemFAQ.device_token = variable.mPrefs.getString("registration_id", "");
						}
						httpQaSave();
					}
				} else {
					new AlertDialog().showAlartDialogW(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
						@Override
						public void onClick(Dialog m_dialog) {
							m_dialog.dismiss();
						}
					}, null, null, variable.mContext.getString(R.string.alert_title_system), check);
				}
			}
		});
		
		variable.popView.getContentView().findViewById(R.id.pop_button_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code must parse as an int, because httpVerifyCode calls Integer.valueOf on
				// it and throws NumberFormatException on other text, so other text is refused here.
				String code = variable.code.getText().toString();
				if(!AppUtils.checkInt(code)) {
					new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
						@Override
						public void onClick(Dialog m_dialog) {
							m_dialog.dismiss();
						}
					}, null, null, variable.mContext.getString(R.string.alert_title_system), variable.mContext.getString(R.string.popup_phone_verify));
				} else {
					httpVerifyCode(code);
				}
			}
		});
		
		// Requests a new code while the popup stays open; isResend routes the result to a
		// confirmation alert.
		variable.popView.getContentView().findViewById(R.id.popup_resend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				variable.isResend = true;
				httpResendVerifyCode();
			}
		});
		
		// Tapping the popup_verify view closes the popup and drops the entered code without
		// verifying it.
		variable.popView.getContentView().findViewById(R.id.popup_verify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				variable.popView.dismiss();
			}
		});
	}
	
	/**
	 * Rows are matched by child index, so the form must keep this order: 0 name, 1 mobile, 2
	 * email, 3 identifier. Each value is copied into itemFAQ as well as shown, and the field is
	 * disabled, so a later checkData reads back the same value. A null result from
	 * analyzeJsonVipinfo leaves the form unchanged.
	 */
	private HttpApiUtil.OnHttpApiFinishListener vipinfoListener = new HttpApiUtil.OnHttpApiFinishListener() {
		@Override
		public void onFinish(String value, ApiHttpClient mHttp) {
			
			ItemVipinfo item = new AnalyzeJson(variable.mContext, mHttp).analyzeJsonVipinfo(value);
			
			if(item != null) {
				for(int i=0; i<variable.itemLayout.getChildCount(); i++) {

					// Only LinearLayout rows whose second child is an EditText are filled, but
					// other children still use up an index.
					if(variable.itemLayout.getChildAt(i) instanceof LinearLayout) {
						LinearLayout childLayout = (LinearLayout) variable.itemLayout.getChildAt(i);
						View childView = childLayout.getChildAt(1);
						if(childView instanceof  EditText) {
							EditText et = (EditText) childView;

                            if (i == 0) {
                                variable.itemFAQ.name = item.vipinfo.get("name");
                                et.setText(variable.itemFAQ.name);
                                et.setEnabled(false);
                            }
                            if (i == 1) {
                                variable.itemFAQ.tel = item.vipinfo.get("mobile");
                                et.setText(variable.itemFAQ.tel);
                                et.setEnabled(false);
                            }
                            if (i == 2) {
                                variable.itemFAQ.email = item.vipinfo.get("email");
                                et.setText(variable.itemFAQ.email);
                                et.setEnabled(false);
                            }
                            if (i == 3) {
                                variable.itemFAQ.idno = item.vipinfo.get("identifier");
                                et.setText(variable.itemFAQ.idno);
                                et.setEnabled(false);
                            }
                        }
					}
				}
			}
		}
	};
	
	/**
	 * Reached from the send button only after checkData passed; a false analysis result shows
	 * nothing here.
	 */
	private HttpApiUtil.OnHttpApiFinishListener saveListener = new HttpApiUtil.OnHttpApiFinishListener() {
		@Override
		public void onFinish(String value, ApiHttpClient mHttp) {
			
			boolean isOK = new AnalyzeJson(variable.mContext, mHttp).analyzeJsonSand(value);
			
			if(isOK) {
				if(variable.isDelete) {
					new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
						@Override
						public void onClick(Dialog m_dialog) {
							m_dialog.dismiss();
							Intent itGo = new Intent(variable.mContext, ActivityMain.class);
			    			itGo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			    			itGo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    			variable.mContext.startActivity(itGo);
						}
					}, null, null, variable.mContext.getString(R.string.alert_title_system), variable.mContext.getString(R.string.alert_delete_finish));
				} else {
					// A saved question ends with PopupFinished over the FAQ view, using the
					// alert_qa_finish message.
					new PopupFinished(variable.mContext, variable.mFAQView).show(0, R.string.alert_qa_finish);
				}
			}
		}
	};
	
	/**
	 * An accepted code closes the popup and starts ActivityDeleteComplete, with itemFAQ under
	 * "api_data"; that item holds the values checkData gathered, including category "4".
	 */
	private HttpApiUtil.OnHttpApiFinishListener verifyListener = new HttpApiUtil.OnHttpApiFinishListener() {
		@Override
		public void onFinish(String value, ApiHttpClient mHttp) {
			
			boolean isOK = new AnalyzeJson(variable.mContext, mHttp).analyzeJsonSend(value);
			
			if(isOK) {
				variable.popView.dismiss();
				
				Intent itGo = new Intent(variable.mContext, ActivityDeleteComplete.class);
				Bundle bundle = new Bundle();
				itGo.putExtra("api_data", variable.itemFAQ);
				itGo.putExtras(bundle);
				variable.mContext.startActivity(itGo);
			}
		}
	};
	
	/**
	 * Shared by the first send and the resend; isResend, set just before each request, decides
	 * what success shows.
	 */
	private HttpApiUtil.OnHttpApiFinishListener resandListener = new HttpApiUtil.OnHttpApiFinishListener() {
		@Override
		public void onFinish(String value, ApiHttpClient mHttp) {
			
			boolean isOK = new AnalyzeJson(variable.mContext, mHttp).analyzeJsonSand(value);
			
			if(isOK) {
				// A send from the send button opens the code popup under it. A resend from the
				// popup only confirms with an alert.
				if(!variable.isResend) {
					variable.popView.showAsDropDown(variable.sandButton);
				} else {
					new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
						@Override
						public void onClick(Dialog m_dialog) {
							m_dialog.dismiss();
						}
					}, null, null, variable.mContext.getString(R.string.alert_title_system), variable.mContext.getString(R.string.alert_verify_resand));
				}
			}
		}
	};
	
	/**
	 * Sends the member token, member id, registration id and device UUID as JSON; the first two
	 * strings from UniqueId go out as trnNum and trnData, and the reply goes to vipinfoListener.
	 */
	private void httpMemberVipinfo() {
		HttpApiUtil http = new HttpApiUtil(variable.mContext);
		ItemResultMemberId item = new ItemResultMemberId();
		item.user_access_token = variable.mPrefs.getString("member_token", "");
		item.member_id = variable.mPrefs.getString("member_id", "");
		item.device_token = variable.mPrefs.getString("registration_id", "");
		item.device_uuid = new Utils().getMacUUID(variable.mContext);
		
		String data = new Gson().toJson(item);
		AppUtils appUtils = new AppUtils();
		String []rtnData = appUtils.UniqueId(data);

		RequestParams params = new RequestParams();
		params.put("trnNum", rtnData[0]);
		params.put("trnData", rtnData[1]);
		
		http.setOnHttpApiFinishListener(vipinfoListener);
		http.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/member/vipinfo.do", params, true, false);
	}
	
	/**
	 * Identity and device fields are written into itemFAQ right before sending and overwrite any
	 * earlier values, so the request carries the form fields from checkData plus these. For
	 * example, brand "X" and model "Y" give phone_type "X_Y".
	 */
	private void httpQaSave() {
		HttpApiUtil http = new HttpApiUtil(variable.mContext);
		variable.itemFAQ.user_access_token = variable.mPrefs.getString("member_token", "");
		variable.itemFAQ.member_id = variable.mPrefs.getString("member_id", "");
		variable.itemFAQ.device_uuid = new Utils().getMacUUID(variable.mContext);
		variable.itemFAQ.device_token = variable.mPrefs.getString("registration_id", "");
		variable.itemFAQ.phone_type = Build.BRAND+"_"+Build.MODEL;
		variable.itemFAQ.phone_version = Build.VERSION.RELEASE;
		
		String data = new Gson().toJson(variable.itemFAQ);
		AppUtils appUtils = new AppUtils();
		String []rtnData = appUtils.UniqueId(data);

		RequestParams params = new RequestParams();
		params.put("trnNum", rtnData[0]);
		params.put("trnData", rtnData[1]);
		
		http.setOnHttpApiFinishListener(saveListener);
		http.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/qa/save.do", params, true, false);
	}
	
	/**
	 * Carries the token, registration id, device UUID and verify_type 3 but no member_id or code;
	 * both the send button and the popup's resend use it.
	 */
	private void httpResendVerifyCode() {
		HttpApiUtil http = new HttpApiUtil(variable.mContext);
		ItemResultDeleteVerify item =new ItemResultDeleteVerify();
		item.user_access_token = variable.mPrefs.getString("member_token", "");
		item.device_token = variable.mPrefs.getString("registration_id", "");
		item.device_uuid = new Utils().getMacUUID(variable.mContext);
		item.verify_type = 3;
		
		String data = new Gson().toJson(item);
		AppUtils appUtils = new AppUtils();
		String []rtnData = appUtils.UniqueId(data);

		RequestParams params = new RequestParams();
		params.put("trnNum", rtnData[0]);
		params.put("trnData", rtnData[1]);
		
		http.setOnHttpApiFinishListener(resandListener);
		http.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/member/resendVerifyCode.do", params, true, false);
	}
	
	/**
	 * Same payload as the resend request, plus the numeric code with the same verify_type 3.
	 * Integer.valueOf drops leading zeros, so "0123" is sent as 123.
	 */
	private void httpVerifyCode(String val) {
		HttpApiUtil http = new HttpApiUtil(variable.mContext);
		ItemResultDeleteVerify item =new ItemResultDeleteVerify();
		item.user_access_token = variable.mPrefs.getString("member_token", "");
		item.device_token = variable.mPrefs.getString("registration_id", "");
		item.device_uuid = new Utils().getMacUUID(variable.mContext);
		item.code = Integer.valueOf(val);
		item.verify_type = 3;
		
		String data = new Gson().toJson(item);
		AppUtils appUtils = new AppUtils();
		String []rtnData = appUtils.UniqueId(data);

		RequestParams params = new RequestParams();
		params.put("trnNum", rtnData[0]);
		params.put("trnData", rtnData[1]);
		
		http.setOnHttpApiFinishListener(verifyListener);
		http.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/member/verifyCode.do", params, true, false);
	}
	
	/**
	 * Copies the form into itemFAQ and returns "" when the form is valid, otherwise one message
	 * per problem, each ending in "\n". The personal fields are checked only when no member token
	 * is stored. For example, a logged-out user with every field blank gets five lines: name,
	 * mobile, email, id and content.
	 */
	private String checkData() {
		String memberToken = variable.mPrefs.getString("member_token", "");
		String s = "";
		//在layout內抓出所有的資料
		for(int i=0; i<variable.itemLayout.getChildCount(); i++) {
			
			if(variable.itemLayout.getChildAt(i) instanceof LinearLayout) {
				
				LinearLayout ly = (LinearLayout)variable.itemLayout.getChildAt(i);
				
				View view = ly.getChildAt(1);
				//EditText判斷
				if(view instanceof EditText) {
					EditText et = (EditText)view;
					
					if( i == 0 ) {
						variable.itemFAQ.name = et.getText().toString().trim();
						if("".equals(variable.itemFAQ.name) && "".equals(memberToken)) {
							s += variable.mContext.getString(R.string.check_name) + "\n";
						}
					}
					if( i == 1 ) {
						variable.itemFAQ.tel = et.getText().toString().trim();
						if("".equals(variable.itemFAQ.tel) && "".equals(memberToken)) {
							s += variable.mContext.getString(R.string.check_mobile2) + "\n";
						} else if(!AppUtils.check數字(variable.itemFAQ.tel) && "".equals(memberToken)) {
							s += variable.mContext.getString(R.string.check_mobile_format2) + "\n";
						}
					}
					if( i == 2 ) {
						variable.itemFAQ.email = et.getText().toString().trim();
						if("".equals(variable.itemFAQ.email) && "".equals(memberToken)) {
							s += variable.mContext.getString(R.string.check_email) + "\n";
						} else if(!AppUtils.checkEmail(variable.itemFAQ.email) && "".equals(memberToken)) {
							s += variable.mContext.getString(R.string.check_email_format) + "\n";
						}
					}
					if( i == 3 ) {
						variable.itemFAQ.idno = et.getText().toString().trim();
						if("".equals(variable.itemFAQ.idno) && "".equals(memberToken)) {
							s += variable.mContext.getString(R.string.check_id) + "\n";
						}
					}
					
					//刪除會員時，category 固定為 4
					if( i == 4 && variable.isDelete ) {
						variable.itemFAQ.category = "4";
					}
					
					// Content is required even for a logged-in member, so it can block both flows.
					if( i == 5 ) {
						variable.itemFAQ.content = et.getText().toString().trim();
						if("".equals(variable.itemFAQ.content)) {
							s += variable.mContext.getString(R.string.check_content) + "\n";
						}
					}
				}
			}
		}
		
		return s;
	}
	
	/**
	 * Plain holder shared by InitFAQView, LayoutFAQView and the touch listener; LayoutFAQView
	 * assigns the layout and button fields.
	 */
	class ClassVariable {
		
		Context mContext;
		FAQView mFAQView;
		SharedPreferences mPrefs;
		
		LinearLayout contentLayout,
					 itemLayout;
		Button sandButton;
		private EditText code;
		String[] items;
		String[] itemsHint;
		String[] qaItems;
		
		boolean isDelete;
		
		/**
		 * One instance for the whole form: checkData, vipinfoListener and the type picker fill it,
		 * then httpQaSave sends it or verifyListener passes it on.
		 */
		ItemResultFAQ itemFAQ = new ItemResultFAQ();
		
		//問題類型列表
		ArrayList<String> qaList;
		
		/**
		 * Set by the popup's resend button and cleared by the send button.
		 */
		boolean isResend = false;
		
		private PopupWindow popView;
		private View popupVerify;
		
		/**
		 * Opens a picker of question types when the touch is released, and writes the choice into
		 * the form and into itemFAQ.
		 */
		View.OnTouchListener typeListener = new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            if (event.getAction() == MotionEvent.ACTION_UP) {
	            	//讀取後取出資料
	                if (qaList == null) {
	                	// qaList is built from qaItems on the first touch only and reused, while a
	                	// new picker is made on each touch.
	                	qaList = new ArrayList<String>();
	                    for (String ss : qaItems) {
	                        qaList.add(ss);
	                    }
	                }
	                //呼叫OptionsPickerView
	                OptionsPickerView optionsPickerView = new OptionsPickerView(variable.mContext);
	                //將資料帶入
	                optionsPickerView.setPicker(qaList);
	                //點選事件
	                optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
	                    @Override
	                    public void onOptionsSelect(int options1, int option2, int options3) {
	                    	((EditText) ((LinearLayout) variable.itemLayout.getChildAt(4)).getChildAt(1)).setText(qaList.get(options1));
	                    	// The category is the picked index as a string; choosing the third
	                    	// entry gives options1 2 and category "2".
	                    	variable.itemFAQ.category = String.valueOf(options1);
	                    }
	                });
	                
	                optionsPickerView.show();
	            }
	            // Returning false leaves the touch unconsumed, so the touched view still gets its
	            // normal handling.
	            return false;
	        }
	    };
	}
}
