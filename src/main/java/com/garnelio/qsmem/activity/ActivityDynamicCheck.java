package com.garnelio.qsmem.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.Games.GameDetail;
import com.garnelio.qsmem.domain.ItemPushData;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;

/**
 * Sets no content view; the activity only chooses a destination and closes.
 */
public class ActivityDynamicCheck extends BaseActivity {

    /**
     * Set to true once a link has led to a navigation. onResume checks it, and while it is still
     * false and no dynamic-link lookup is pending sends the user to the home page (func_type "12").
     */
    boolean isLoad = false;
    /** True while the Firebase Dynamic Links lookup decides where to navigate. */
    boolean dynamicPending = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One item is created here and passed down, so the chosen handler fills its func_type and
        // no fields in place.
        ItemPushData itemPush = new ItemPushData();
        // A missing key yields the empty string, and every branch below treats an empty token as
        // logged out when it picks a route.
        SharedPreferences sharedPref = getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        String member_token = sharedPref.getString("member_token", "");

        // 檢查是否為原生 app scheme deeplink (garnelio:// 或其他自訂 scheme)
        Intent queryIntent = getIntent();
        String action = queryIntent.getAction();
        Uri dataUri = queryIntent.getData();
        
        // Intents carrying a URI are resolved synchronously; returning here skips the Firebase
        // lookup, so dynamicPending stays false for onResume.
        if (Intent.ACTION_VIEW.equals(action) && dataUri != null) {
            // 原生 deeplink 處理
            handleNativeDeepLink(dataUri, itemPush, member_token);
            return;
        }

        // 如果不是原生 deeplink，則使用 Firebase Dynamic Links 處理
        handleFirebaseDynamicLink(queryIntent, itemPush, member_token);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // 只有在 isLoad = false 時才執行 fallback 跳轉
        Log.d("ActivityDynamicCheck", "onResume 被呼叫，isLoad: " + isLoad);
        // onResume runs after onCreate, so by then any native handler that routed through gotoPage
        // has set isLoad, and the Firebase path has set dynamicPending; either flag suppresses
        // this home-page jump.
        if (!isLoad && !dynamicPending){
            Log.d("ActivityDynamicCheck", "deeplink 處理失敗，跳轉到首頁");
            ItemPushData itemPush = new ItemPushData();
            itemPush.func_type = "12"; // 一般頁面（首頁）
            AppUtils.gotoPage(this, itemPush);
        } else {
            Log.d("ActivityDynamicCheck", "deeplink 已成功處理，不跳轉到首頁");
        }
    }
    
    /**
     * 處理原生 app scheme deeplink
     * 例如: garnelio://page?page=14AND800&code=123456789
     * 或: garnelio://func?type=17&product_id=xxx&coupon_voucher=xxx
     */
    private void handleNativeDeepLink(Uri deepLink, ItemPushData itemPush, String member_token) {
        Log.d("ActivityDynamicCheck", "Native deepLink: " + deepLink.toString());
        
        // 檢查是否為 garnelio://func? 格式
        String scheme = deepLink.getScheme();
        String host = deepLink.getHost();
        
        // Only links whose scheme is garnelio and whose host is func take the query-parameter
        // route; every other URI, http and https included, continues to the page and code parsing
        // below.
        if ("garnelio".equals(scheme) && "func".equals(host)) {
            Log.d("ActivityDynamicCheck", "檢測到 garnelio://func? 格式，直接解析 query 參數");
            handleGarnelioFuncDeepLink(deepLink, itemPush, member_token);
            return;
        }
        
        // 解析原生 deeplink 參數
        String page = deepLink.getQueryParameter("page");
        String code = deepLink.getQueryParameter("code");
        
        Log.d("ActivityDynamicCheck", "解析到 page 參數: " + page);
        Log.d("ActivityDynamicCheck", "解析到 code 參數: " + code);
        
        if (page != null) {
            // 分割 page 參數，格式: 14AND800
            String[] strSplit = page.split("AND");
            itemPush.func_type = strSplit[0];
            Log.d("ActivityDynamicCheck", "設定 func_type: " + itemPush.func_type);
            
            // 特殊處理 function type 15
            if ("15".equals(itemPush.func_type)) {
                Log.d("ActivityDynamicCheck", "特殊處理 func_type=15，跳轉到 ActivityMain");
	            Intent intent = new Intent(ActivityDynamicCheck.this, ActivityMain.class);
                intent.putExtra("dynamic", true);
	            startActivity(intent);
                finish();
                return;
            }
            
            // 特殊處理 function type 17
            if ("17".equals(itemPush.func_type)) {
                Log.d("ActivityDynamicCheck", "特殊處理 func_type=17，跳轉到 ActivityPreferential");
	            String productID = "";
	            // For example page=17ANDgameidEQUAL55 splits into ["17", "gameidEQUAL55"], then
	            // into ["gameid", "55"], giving productID "55"; any other second part leaves
	            // productID empty.
	            if (strSplit.length > 1) {
	                String[] idSplit = strSplit[1].split("EQUAL");
	                if (idSplit.length > 1 && idSplit[0].equals("gameid")) {
	                    productID = idSplit[1];
	                }
                }
	            Intent intent = new Intent(ActivityDynamicCheck.this, ActivityPreferential.class);
	            intent.putExtra("tag_type", 0);
	            intent.putExtra("game_id", productID);
	        	startActivity(intent);
	            finish();
                return;
            }
        } else {
            Log.d("ActivityDynamicCheck", "page 參數為空，預設設定 func_type=12");
            // 如果沒有 page 參數，預設為一般頁面
            itemPush.func_type = "12";
        }
        
        // Falling back to "" means later checks compare against the empty string and never see
        // null.
        if (code != null) {
            itemPush.no = code;
        } else {
            itemPush.no = "";
        }
        
        // 檢查是否為 transfer.do URL 並提取 no 參數（HTTP/HTTPS URL）
        String path = deepLink.getPath();
        // A transfer.do path overrides whatever func_type page produced and forces 114 with the no
        // parameter; a missing or empty no leaves the page and code result in place and lets the
        // flow continue.
        if (path != null && path.contains("/transfer.do")) {
            Log.d("ActivityDynamicCheck", "檢測到 transfer.do URL，處理優惠券領取");
            String no = deepLink.getQueryParameter("no");
            if (no != null && !"".equals(no)) {
                Log.d("ActivityDynamicCheck", "transfer.do 解析到 no 參數: " + no);
                itemPush.func_type = "114";
                itemPush.no = no;
                // 使用 AppUtils.gotoPage 來處理優惠券領取
                Log.d("ActivityDynamicCheck", "transfer.do 呼叫 AppUtils.gotoPage，func_type: 114, no: " + no);
                AppUtils.gotoPage(ActivityDynamicCheck.this, itemPush);
                // 標記為已處理，避免 onResume 重複跳轉
                isLoad = true;
                Log.d("ActivityDynamicCheck", "transfer.do 處理完成，設定 isLoad = true");
                // 延遲 finish()
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }, 500);
                return;
            } else {
                Log.d("ActivityDynamicCheck", "transfer.do URL 沒有有效的 no 參數");
            }
        }
        
        // Only taken when game_id is present and the user is logged in. Otherwise the flow
        // continues to the generic dispatch below. GameDetail reads the id as the String "game_id".
        if (path != null && path.contains("/game")) {
        	String gameid = deepLink.getQueryParameter("game_id");
        	if (gameid != null
                    && !"".equals(member_token)) {
	            Intent intent = new Intent(ActivityDynamicCheck.this, GameDetail.class);
	            intent.putExtra("item", member_token);
	        	intent.putExtra("game_id", gameid);
	        	startActivity(intent);
	            finish();
	            return;
	        }
        }
        
        Log.d("ActivityDynamicCheck", "準備呼叫 AppUtils.gotoPage，func_type: " + itemPush.func_type + ", token: " + (member_token.isEmpty() ? "空" : "有值"));
        // A logged-in user with func_type 100 opens GameDetail with no as the game id; if no is
        // empty they go home instead. All other types, and every logged-out case including 100, go
        // through gotoPage with the parsed item.
        if (!"".equals(member_token)) {
            if ("100".equals(itemPush.func_type)) {
                Log.d("ActivityDynamicCheck", "特殊處理 func_type=100，跳轉到 GameDetail");
                // For example code=800 opens game 800 (GameDetail reads it as the String "game_id").
                if (itemPush.no != null && !"".equals(itemPush.no)) {
                    Intent i  = new Intent(ActivityDynamicCheck.this, GameDetail.class);
                    i.putExtra("item", member_token);
                    i.putExtra("game_id", itemPush.no);
                    startActivity(i);
                    finish();
                    return;
                }
                // This home fallback still reaches the isLoad update and the delayed finish below.
                ItemPushData home = new ItemPushData();
                home.func_type = "12";
                AppUtils.gotoPage(ActivityDynamicCheck.this, home);
            } else {
                Log.d("ActivityDynamicCheck", "呼叫 AppUtils.gotoPage (已登入)");
                AppUtils.gotoPage(ActivityDynamicCheck.this, itemPush);
            }
        } else {
            Log.d("ActivityDynamicCheck", "呼叫 AppUtils.gotoPage (未登入)");
            AppUtils.gotoPage(ActivityDynamicCheck.this, itemPush);
        }
        
        // 標記為已處理，避免 onResume 重複跳轉
        isLoad = true;
        Log.d("ActivityDynamicCheck", "設定 isLoad = true，避免 onResume 重複跳轉");
        
        // 延遲 finish()
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 500);
    }
    
    /**
     * 處理 garnelio://func? 格式的 deeplink
     * 例如: garnelio://func?page=14AND800&type=17&product_id=xxx&coupon_voucher=xxx&code=123456789
     * 直接解析 query 參數，無需 Firebase
     */
    private void handleGarnelioFuncDeepLink(Uri deepLink, ItemPushData itemPush, String member_token) {
        Log.d("ActivityDynamicCheck", "處理 garnelio://func? deepLink: " + deepLink.toString());
        
        // 解析參數
        String page = deepLink.getQueryParameter("page");
        String type = deepLink.getQueryParameter("type");
        String code = deepLink.getQueryParameter("code");
        deepLink.getQueryParameter("product_id");
        deepLink.getQueryParameter("coupon_voucher");
        
        Log.d("ActivityDynamicCheck", "garnelio://func? 解析結果:");
        Log.d("ActivityDynamicCheck", "  page: " + page);
        Log.d("ActivityDynamicCheck", "  type: " + type);
        Log.d("ActivityDynamicCheck", "  code: " + code);
        
        // 決定使用哪個參數作為 func_type
        // 優先順序: page > type > 預設
        if (page != null) {
            itemPush.func_type = page;
        } else if (type != null) {
            itemPush.func_type = type;
        } else {
            Log.d("ActivityDynamicCheck", "garnelio://func? 沒有 page 或 type 參數，預設設定 func_type=12");
            itemPush.func_type = "12";
        }
        
        // 設定 no 參數
        if (code != null) {
            itemPush.no = code;
        } else {
            itemPush.no = "";
        }
        
        Log.d("ActivityDynamicCheck", "garnelio://func? 最終設定 func_type: " + itemPush.func_type);
        
        // 執行跳轉邏輯
        if (!"".equals(member_token)) {
            if ("100".equals(itemPush.func_type)) {
                Log.d("ActivityDynamicCheck", "garnelio://func? 特殊處理 func_type=100，跳轉到 GameDetail");
                if (itemPush.no != null && !"".equals(itemPush.no)) {
                    Intent i = new Intent(ActivityDynamicCheck.this, GameDetail.class);
                    i.putExtra("item", member_token);
                    i.putExtra("game_id", itemPush.no);
                    startActivity(i);
                    finish();
                    return;
                }
                ItemPushData home = new ItemPushData();
                home.func_type = "12";
                AppUtils.gotoPage(ActivityDynamicCheck.this, home);
            } else {
                Log.d("ActivityDynamicCheck", "garnelio://func? 呼叫 AppUtils.gotoPage (已登入)");
                AppUtils.gotoPage(ActivityDynamicCheck.this, itemPush);
            }
        } else {
            Log.d("ActivityDynamicCheck", "garnelio://func? 呼叫 AppUtils.gotoPage (未登入)");
            AppUtils.gotoPage(ActivityDynamicCheck.this, itemPush);
        }
        
        // 標記為已處理
        isLoad = true;
        Log.d("ActivityDynamicCheck", "garnelio://func? 設定 isLoad = true");
        
        // 延遲 finish()
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 500);
    }
    
    /**
     * 處理 Firebase Dynamic Link
     */
    private void handleFirebaseDynamicLink(Intent queryIntent, ItemPushData itemPush, String member_token) {
        // Set before the lookup starts so that onResume, which can run before the result arrives,
        // does not also send the user home.
        dynamicPending = true;
        FirebaseDynamicLinks.getInstance().getDynamicLink(queryIntent)
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        // The result is null when the intent carries no dynamic link, and getLink
                        // may also return null; both cases fall to the home-page branch.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }

                        if(deepLink!=null)
                        {
                            Log.d("DEVLOG", "Firebase deepLink: " + deepLink.toString());

                            // 檢查是否為 transfer.do URL (HTTP/HTTPS URL 通過 Firebase Dynamic Links)
                            String path = deepLink.getPath();
                            // The same transfer.do handling as the native path, except that finish
                            // runs at once instead of after 500 ms.
                            if (path != null && path.contains("/transfer.do")) {
                                Log.d("ActivityDynamicCheck", "Firebase 檢測到 transfer.do URL，處理優惠券領取");
                                String no = deepLink.getQueryParameter("no");
                                if (no != null && !"".equals(no)) {
                                    Log.d("ActivityDynamicCheck", "Firebase transfer.do 解析到 no 參數: " + no);
                                    itemPush.func_type = "114";
                                    itemPush.no = no;
                                    // 使用 AppUtils.gotoPage 來處理優惠券領取
                                    Log.d("ActivityDynamicCheck", "Firebase transfer.do 呼叫 AppUtils.gotoPage，func_type: 114, no: " + no);
                                    AppUtils.gotoPage(ActivityDynamicCheck.this, itemPush);
                                    isLoad = true;
                                    finish();
                                    return;
                                } else {
                                    Log.d("ActivityDynamicCheck", "Firebase transfer.do URL 沒有有效的 no 參數");
                                }
                            }

                            // page is split on AND as in the native path, but func_type 15 and 17
                            // and the /game path get no special routing here.
                            String page = deepLink.getQueryParameter("page");
                            if(page!=null)
                            {
                                String[] strSplit = page.split("AND");
                                String func_type = strSplit[0];
                                itemPush.func_type = func_type;
                            }
                            else
                            {
                                itemPush.func_type = "12";
                            }
                            String code = deepLink.getQueryParameter("code");
                            if(code!=null)
                                itemPush.no = code;
                            else
                                itemPush.no = "";

                            if (!"".equals(member_token)) {
	                        	if ("100".equals(itemPush.func_type)) {
                                    // no is never null at this point because it was set to code or
                                    // "", so only emptiness is checked; neither branch returns,
                                    // and both reach the shared isLoad update and finish below.
                                    if (!"".equals(itemPush.no)) {
                                        Intent i  = new Intent(ActivityDynamicCheck.this, GameDetail.class);
                                        i.putExtra("item", member_token);
                                        i.putExtra("game_id", itemPush.no);
                                        startActivity(i);
                                    } else {
                                        ItemPushData home = new ItemPushData();
                                        home.func_type = "12";
                                        AppUtils.gotoPage(ActivityDynamicCheck.this, home);
                                    }
	                			} else {
                            		AppUtils.gotoPage(ActivityDynamicCheck.this, itemPush);
                            	}
                            } else {
                                AppUtils.gotoPage(ActivityDynamicCheck.this, itemPush);
                            }
	                        isLoad = true;
                            finish();
                        }
                        else
                        {
                            // No link found: the user is sent to the home page, then the
                            // activity closes.
                            itemPush.func_type = "12";
                            // The item reused here still has its defaults apart from func_type,
                            // since nothing was parsed.
                            AppUtils.gotoPage(ActivityDynamicCheck.this, itemPush);
                            finish();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Lookup failure is logged, the user is sent home, then the activity closes.
                        Log.w("DEVLOG", "getDynamicLink:onFailure", e);
                        // The same itemPush instance is reused, with only func_type forced to the
                        // home value.
                        itemPush.func_type = "12";
                        AppUtils.gotoPage(ActivityDynamicCheck.this, itemPush);
                        finish();
                    }
                });
    }
}
