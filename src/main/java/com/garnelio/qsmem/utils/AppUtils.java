/*
 * Static helpers shared by activities, views and services: the encrypted request wrapper, the
 * router that turns an ad, push or link item into a started activity, login and logout, the
 * unread-push count, input checks, display formats and list-scroll tests. The encryption key
 * secret comes from resources, so these static methods need a Context; `keepContext` stores the
 * application context from any public method that receives one, and `getAppContext` falls back to
 * reflection. Routing always goes through `start`, which adds NEW_TASK when the caller is not an
 * Activity, and through `gotoHome`, which clears the task. Login state is only whether a non-empty
 * token is stored in the UserData preferences.
 */
package com.garnelio.qsmem.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ReplacementTransformationMethod;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garnelio.qsmem.Games.GameDetail;
import com.cysario.libs.ecpaymentapi.network.PaymentConfig;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityBankList;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.activity.ActivityFun;
import com.garnelio.qsmem.activity.ActivityFunDetail;
import com.garnelio.qsmem.activity.ActivityLogin;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.activity.ActivityMyPage;
import com.garnelio.qsmem.activity.ActivityPreferentObtain;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.activity.ActivityPushInfo;
import com.garnelio.qsmem.activity.ActivityQPayReceipt;
import com.garnelio.qsmem.activity.ActivityQWalletFirstCheck;
import com.garnelio.qsmem.activity.ActivityRecommend;
import com.garnelio.qsmem.activity.ActivityRecord;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.ItemDM;
import com.garnelio.qsmem.domain.ItemGotoPage;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;
import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * App-wide helpers: the request envelope (UniqueId), the page router (gotoPage), login/logout,
 * the unread-push count, input checks and display formats.
 */
public class AppUtils {

    /** 登入後才有的資料，登出時清掉；registration_id、畫面比例、裝置 UUID 等不動 */
    private static final String[] LOGIN_KEYS = {
            Constant.TOKEN, Constant.MEMEBER_ID, Constant.CARD_NUMBER, Constant.MEMEBER_NAME,
            Constant.MEMEBER_GENDER, Constant.MEMEBER_VIP, Constant.MEMEBER_INVOICE,
            Constant.MEMEBER_TOUCH, Constant.EXTRA_MEMBER_MOBILE, Constant.QPAY_LOGIN_TIME
    };

    /**
     * Used only by timeDifferenceBySeconds; parsed with Locale.US so digits and separators do not
     * depend on the device language, in the default time zone.
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Application context cached for trnSecret; it is set by the first keepContext call with a
     * non-null Context, or by the reflection fallback, and is never replaced afterwards.
     */
    private static Context appContext;

    /**
     * Every helper except UniqueId and httpCountPush is static, so callers only create an instance
     * for those two.
     */
    public AppUtils() {
    }

    //----------------------------------------------------------------------------------------------
    // 請求封包
    //----------------------------------------------------------------------------------------------

    /**
     * Wraps a request JSON into the two form fields every API call sends.
     * [0] trnNum: a fresh id for this request (32 hex characters, random UUID).
     * [1] trnData: AesUtils.Encrypt(json, trnNum + R.string.trn_secret), i.e. AES/ECB/PKCS5Padding
     * of the UTF-8 JSON, Base64 (NO_WRAP). The AES key is the first 16 characters of the lower-case
     * hex of SHA-1(trnNum + secret) (as BigInteger.toString(16), so without leading zeros), taken
     * as ASCII bytes. The server decrypts with AesUtils.Decrypt(trnData, trnNum + secret).
     */
    public String[] UniqueId(String json) {
        // The 36-character UUID without its four dashes gives the 32 hex characters the server
        // gets as trnNum.
        String trnNum = UUID.randomUUID().toString().replace("-", "");
        // A null JSON is sent as an empty payload. Because trnNum is part of the key text, no two
        // requests share a key.
        String trnData = new AesUtils().Encrypt(json == null ? "" : json, trnNum + trnSecret());
        return new String[]{trnNum, trnData};
    }

    private static String trnSecret() {
        // With no Context from any caller and no result from reflection, this throws, so UniqueId
        // cannot build a request at all.
        Context context = getAppContext();
        if (context == null) {
            throw new IllegalStateException("AppUtils: no application context for trn_secret");
        }
        return context.getString(R.string.trn_secret);
    }

    /** 取得 Application（UniqueId 沒有 Context 參數） */
    private static synchronized Context getAppContext() {
        if (appContext == null) {
            try {
                // This is the path when UniqueId runs before any method has passed in a Context.
                // Any reflection failure is only printed, so appContext stays null and trnSecret
                // throws.
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    appContext = (Context) app;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appContext;
    }

    private static void keepContext(Context context) {
        if (appContext == null && context != null) {
            // The application context is kept rather than the caller, so this static field never
            // holds an Activity. The caller itself is used only when getApplicationContext returns
            // null.
            appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }

    //----------------------------------------------------------------------------------------------
    // 推播未讀數
    //----------------------------------------------------------------------------------------------

    /**
     * Asks api/member/countPush.do for the unread push count and stores it in Constant.pushCount.
     * Silent (no progress, no network alerts): it also runs from the FCM service.
     */
    public void httpCountPush(final Context context) {
        // This must run before UniqueId below, which needs a Context to read the secret.
        keepContext(context);
        SharedPreferences prefs = context.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        ItemResultMemberId params = new ItemResultMemberId();
        // Missing preference values are sent as empty strings; the request still goes out when
        // logged out.
        params.user_access_token = prefs.getString(Constant.TOKEN, "");
        params.member_id = prefs.getString(Constant.MEMEBER_ID, "");
        params.card_no = prefs.getString(Constant.CARD_NUMBER, "");
        params.device_token = prefs.getString(Constant.RegId, "");
        params.device_uuid = new Utils().getMacUUID(context);

        // Gson serialises the public fields of params, and that JSON is wrapped into trnNum and
        // trnData.
        String[] temp = UniqueId(new Gson().toJson(params));
        RequestParams requestParams = new RequestParams();
        requestParams.put("trnNum", temp[0]);
        requestParams.put("trnData", temp[1]);

        HttpApiUtil api = new HttpApiUtil(context);
        api.setOnHttpApiFinishListener(new HttpApiUtil.OnHttpApiFinishListener() {
            @Override
            public void onFinish(String respon, ApiHttpClient httpClick) {
                // 非 Activity（Service）時不能跳對話框：只處理成功的回覆
                if (!(context instanceof Activity) && !isSuccess(respon)) {
                    return;
                }
                // Reached always for an Activity, and for a Service or other context only after
                // isSuccess returned true. Error replies from a non-Activity context therefore
                // never reach AnalyzeJson.
                AnalyzeJson analyze = new AnalyzeJson(context, httpClick);
                if (analyze.analyzeJsonCountPush(respon)) {
                    try {
                        // The count is trimmed before parsing, and a non-numeric value becomes 0.
                        // When analyzeJsonCountPush returns false, the previous pushCount is kept.
                        Constant.pushCount = Integer.parseInt(analyze.getValue("count").trim());
                    } catch (NumberFormatException e) {
                        Constant.pushCount = 0;
                    }
                }
            }
        });
        // The path is appended directly to server_domain, so that string has to end with a slash.
        api.httpRequestParams(context.getString(R.string.server_domain) + "api/member/countPush.do",
                requestParams, false, true);
    }

    private static boolean isSuccess(String respon) {
        try {
            // Success means the top-level result field is exactly "00". A null reply, a non-JSON
            // reply or a missing field all give false, because any exception is caught.
            return "00".equals(new JSONObject(respon).optString("result"));
        } catch (Exception e) {
            return false;
        }
    }

    //----------------------------------------------------------------------------------------------
    // 頁面導向
    //----------------------------------------------------------------------------------------------

    private static boolean isLogin(Context context) {
        // A stored token made only of spaces still counts as logged in; only the empty default
        // means logged out.
        return !"".equals(context.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE)
                .getString(Constant.TOKEN, ""));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a Service or the application context without NEW_TASK makes
        // Android throw, so the flag is added there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean isEmpty(String s) {
        // Whitespace-only text counts as empty, so " " never opens a web page or a product.
        return s == null || "".equals(s.trim());
    }

    /**
     * Opens the page an ad, a push or a deep link names.
     * type "-1" (push text) → push inbox; "-2" (push link) → ActivityWeb with link.
     * Otherwise func_type:
     * 4 待領卡券 (unget gift list), 113 same · 10 Q碼 · 11 消費記錄 · 12 首頁 · 13 我的會員 · 14 推薦 ·
     * 15 優惠領取 · 16 優惠兌換 · 17 抽獎遊戲 (game_id = product_id) · 20 掃描優惠 · 21 Q錢包 ·
     * 22 載具發票 · 100 遊戲內容 (game_id = no) · 112 銀行帳戶 · 114 領取轉贈 (no) · 3 點數兌換.
     * Any other value: product_id → 商品內容 (with coupon_voucher), a link → ActivityWeb, else home.
     * Pages for members only send a logged-out user to ActivityLogin with item_data; the login
     * screen calls this again after login. isFinish true closes the calling activity.
     */
    public static void gotoPage(Context context, ItemGotoPage item) {
        if (context == null) {
            return;
        }
        keepContext(context);
        // A null item still navigates somewhere, to a fresh main screen.
        if (item == null) {
            gotoHome(context);
            return;
        }

        // type is checked before func_type, so a push item of type -1 or -2 ignores any func_type
        // it carries.
        if ("-1".equals(item.type)) {
            start(context, new Intent(context, ActivityPushInfo.class));
            finishIfNeeded(context, item);
            return;
        }
        if ("-2".equals(item.type)) {
            if (!isEmpty(item.link)) {
                Intent web = new Intent(context, ActivityWeb.class);
                web.putExtra(Constant.EXTRA_ITEM_URL, item.link);
                start(context, web);
            } else {
                start(context, new Intent(context, ActivityPushInfo.class));
            }
            finishIfNeeded(context, item);
            return;
        }

        // A null func_type becomes "", which no case matches, so such an item is routed by
        // product_id or link in default.
        String func = item.func_type == null ? "" : item.func_type.trim();
        Intent intent = null;
        // Most destinations are for members only. Only "3" and the default branch clear this flag.
        boolean needLogin = true;

        switch (func) {
            case "4":    // 待領卡券
            case "113":
                intent = new Intent(context, ActivityPreferential.class);
                // Cases 4 and 113 open the same tab as 15 (tag 3), but also pass receive_type 1.
                intent.putExtra(Constant.EXTRA_TAG_TYPE, 3);
                intent.putExtra("receive_type", 1);
                break;
            case "10":   // Q碼
                intent = new Intent(context, ActivityCode.class);
                break;
            case "11":   // 消費記錄
                intent = new Intent(context, ActivityRecord.class);
                break;
            case "12":   // 首頁
                // Home returns without finishIfNeeded; the CLEAR_TASK in gotoHome removes the
                // calling activity anyway.
                gotoHome(context);
                return;
            case "13":   // 我的會員
                intent = new Intent(context, ActivityMyPage.class);
                break;
            case "14":   // 推薦
                intent = new Intent(context, ActivityRecommend.class);
                break;
            case "15":   // 優惠領取
                intent = new Intent(context, ActivityPreferential.class);
                intent.putExtra(Constant.EXTRA_TAG_TYPE, 3);
                break;
            case "16":   // 優惠兌換
                intent = new Intent(context, ActivityPreferential.class);
                intent.putExtra(Constant.EXTRA_TAG_TYPE, 1);
                break;
            case "17":   // 抽獎遊戲
                intent = new Intent(context, ActivityPreferential.class);
                intent.putExtra(Constant.EXTRA_TAG_TYPE, 0);
                // For 17 the game id is read from product_id, while 100 below reads it from no.
                intent.putExtra("game_id", item.product_id == null ? "" : item.product_id);
                break;
            case "20":   // 掃描優惠
                intent = new Intent(context, ActivityPreferential.class);
                intent.putExtra(Constant.EXTRA_TAG_TYPE, 2);
                break;
            case "21":   // Q錢包
                intent = new Intent(context, ActivityQWalletFirstCheck.class);
                break;
            case "22":   // 載具發票
                intent = new Intent(context, ActivityQPayReceipt.class);
                intent.putExtra(Constant.EXTRA_IS_FINISH, true);
                break;
            case "100":  // 遊戲內容
                // A game with a number opens its detail page with an empty game_number; without
                // one, the lottery tab (tag 0) opens instead.
                if (!isEmpty(item.no)) {
                    intent = new Intent(context, GameDetail.class);
                    intent.putExtra("game_id", item.no.trim());
                    intent.putExtra("game_number", "");
                } else {
                    intent = new Intent(context, ActivityPreferential.class);
                    intent.putExtra(Constant.EXTRA_TAG_TYPE, 0);
                }
                break;
            case "112":  // 銀行帳戶
                intent = new Intent(context, ActivityBankList.class);
                break;
            case "114":  // 領取轉贈的優惠
                // A transfer without a number cannot be claimed, so the user lands on home
                // instead.
                if (isEmpty(item.no)) {
                    gotoHome(context);
                    return;
                }
                intent = new Intent(context, ActivityPreferentObtain.class);
                intent.putExtra(Constant.EXTRA_NO, item.no.trim());
                break;
            case "3":    // 點數兌換
                // Point exchange opens without login; the check at the end is skipped for it.
                needLogin = false;
                intent = new Intent(context, ActivityFun.class);
                break;
            default:
                // Default items are public: a product page, else a web link, else home. For
                // example product_id " 88 " opens ActivityFunDetail with "88".
                needLogin = false;
                if (!isEmpty(item.product_id)) {
                    // 商品內容
                    intent = new Intent(context, ActivityFunDetail.class);
                    intent.putExtra(Constant.EXTRA_ITEM_ID, item.product_id.trim());
                    intent.putExtra(Constant.EXTRA_COUPON_VOUCHER, item.coupon_voucher);
                } else if (!isEmpty(item.link)) {
                    intent = new Intent(context, ActivityWeb.class);
                    intent.putExtra(Constant.EXTRA_ITEM_URL, item.link);
                } else {
                    gotoHome(context);
                    return;
                }
                break;
        }

        // The login screen receives the whole item, not the built intent, so the route is decided
        // again after login.
        if (needLogin && !isLogin(context)) {
            // 登入後由 InitLoginView 再呼叫 gotoPage
            Intent login = new Intent(context, ActivityLogin.class);
            login.putExtra(Constant.EXTRA_ITEM_DATA, item);
            start(context, login);
        } else {
            start(context, intent);
        }
        // The caller finishes after the new page starts, also when the user was sent to login
        // instead.
        finishIfNeeded(context, item);
    }

    private static void gotoHome(Context context) {
        Intent intent = new Intent(context, ActivityMain.class);
        // CLEAR_TASK only works together with NEW_TASK; the pair leaves one new main screen at the
        // bottom of the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void finishIfNeeded(Context context, ItemGotoPage item) {
        // isFinish is a Boolean; null counts as false, so the caller stays open unless it is
        // explicitly true.
        if (Boolean.TRUE.equals(item.isFinish) && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Ad click: type "1" opens the in-app page of the item (gotoPage); any other type opens a
     * non-empty link in ActivityWeb. A DM goes along as item_data (ActivityWeb reads it as ItemDM).
     */
    public static void handleAdClick(Context context, String type, String link, Object item) {
        if (context == null) {
            return;
        }
        // Type "1" with an item that is not an ItemGotoPage does not route; it falls through to
        // the link check below.
        if ("1".equals(type) && item instanceof ItemGotoPage) {
            gotoPage(context, (ItemGotoPage) item);
            return;
        }
        // An empty link on a non-routed ad does nothing at all.
        if (!isEmpty(link)) {
            Intent intent = new Intent(context, ActivityWeb.class);
            intent.putExtra(Constant.EXTRA_ITEM_URL, link);
            if (item instanceof ItemDM) {
                intent.putExtra(Constant.EXTRA_ITEM_DATA, (ItemDM) item);
            }
            start(context, intent);
        }
    }

    /** Opens an outside link (short links, Instagram, shop) in the browser or its app; ActivityWeb if none. */
    public static void handleLinkClick(Context context, String url) {
        if (context == null || isEmpty(url)) {
            return;
        }
        // ACTION_VIEW lets the system pick a browser or an app registered for the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        try {
            start(context, intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(context, ActivityWeb.class);
            web.putExtra(Constant.EXTRA_ITEM_URL, url.trim());
            start(context, web);
        }
    }

    //----------------------------------------------------------------------------------------------
    // 登入 / 登出
    //----------------------------------------------------------------------------------------------

    /** Clears the login data, then opens a fresh main screen with the login screen on top. */
    public static void AppLogout(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context
                .getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE).edit();
        // Only the keys in LOGIN_KEYS are removed, so device data such as the registration id
        // survives logout.
        for (String key : LOGIN_KEYS) {
            editor.remove(key);
        }
        // commit writes synchronously, so the token is already gone when the screens started below
        // check isLogin.
        editor.commit();
        // The unread count belongs to the member, so it is reset along with the login data.
        Constant.pushCount = 0;

        //重導向登入頁
        gotoHome(context);
        // The login screen starts after gotoHome, so it sits above the fresh main screen; NEW_TASK
        // is always added because this may run from a non-Activity context.
        Intent login = new Intent(context, ActivityLogin.class);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(login);
    }

    /**
     * Asks the user to log in; on "go" it restarts the main screen and opens ActivityLogin with
     * page_type = gotoType (the page to open after login, Constant.GOTO_*).
     */
    public static void gotoLogin(final Context context, final int gotoType) {
        // Cancel only closes the dialog; nothing is cleared or started.
        new AlertDialog().showAlartDialog(context,
                context.getString(R.string.alert_button_cancel),
                new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, context.getString(R.string.alert_button_go),
                new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // The main screen is rebuilt first, so closing the login screen returns to
                        // home rather than to the page that asked.
                        gotoHome(context);

                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra(Constant.EXTRA_PAGE_TYPE, gotoType);
                        start(context, intent);
                    }
                }, context.getString(R.string.alert_title_system),
                context.getString(R.string.alert_go_login));
    }

    //----------------------------------------------------------------------------------------------
    // 金流 / 權限
    //----------------------------------------------------------------------------------------------

    /**
     * Configures the payment library (ecpaymentapi PaymentConfig, static setters) for this member
     * before a card is added: host, path, protocol, encryption, appos id, result url, wallet code
     * (settings in values/apputils.xml) and the member id.
     */
    public static void setPayment(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        // These are static settings, so they apply to every later payment call until this method
        // runs again, for example after another member logs in.
        PaymentConfig.setHost(context.getString(R.string.payment_host));
        PaymentConfig.setPrePath(context.getString(R.string.payment_pre_path));
        PaymentConfig.setProtocolMode(context.getResources().getBoolean(R.bool.payment_use_https));
        PaymentConfig.setIsNeedEncrypt(context.getResources().getBoolean(R.bool.payment_need_encrypt));
        PaymentConfig.setApposId(context.getString(R.string.payment_appos_id));
        PaymentConfig.setResultUrl(context.getString(R.string.payment_result_url));
        PaymentConfig.setWalletDefineCode(context.getString(R.string.payment_wallet_define_code));
        // Logged out, the member id is set to an empty string.
        PaymentConfig.setMemberID(prefs.getString(Constant.MEMEBER_ID, ""));
    }

    /** Requests the permissions not granted yet (needs an Activity to ask). */
    public static void sendCheckPermissionEnable(Context context, int requestCode, String... permissions) {
        if (context == null || permissions == null) {
            return;
        }
        // Every permission is checked with any context, even though a request can be made only
        // from an Activity.
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        // When all are granted, or the context cannot ask, no request is made and no callback
        // follows.
        if (notGranted.isEmpty() || !(context instanceof Activity)) {
            return;
        }
        ActivityCompat.requestPermissions((Activity) context,
                notGranted.toArray(new String[0]), requestCode);
    }

    //----------------------------------------------------------------------------------------------
    // 檢查
    //----------------------------------------------------------------------------------------------

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** 密碼：6~20 碼英數字，英文與數字至少各一 */
    public static boolean checkPassword(String password) {
        // The first test also limits the text to ASCII letters and digits, so any symbol or space
        // fails even when the other two tests pass.
        return password != null
                && password.matches("[A-Za-z0-9]{6,20}")
                && password.matches(".*[A-Za-z].*")
                && password.matches(".*[0-9].*");
    }

    /** 身分證字號首字母的代碼 A=10 … Z=33 */
    private static final String ID_LETTERS = "ABCDEFGHJKLMNPQRSTUVXYWZIO";

    private static int letterCode(char c) {
        int i = ID_LETTERS.indexOf(c);
        return i < 0 ? -1 : i + 10;
    }

    /**
     * Taiwan national ID (A123456789), new resident permit (A800000014: 2nd digit 8 or 9) or old
     * resident permit (AA00000009: 2nd character A-D), each with its check digit.
     */
    public static boolean checkIdentifierOrResidentPermit(String id) {
        if (id == null) {
            return false;
        }
        String s = id.trim().toUpperCase(Locale.US);
        int second;
        // For a digit form, the second digit counts as itself. The pattern allows only 1, 2, 8 and
        // 9 there.
        if (s.matches("[A-Z][1289][0-9]{8}")) {
            second = s.charAt(1) - '0';
        } else if (s.matches("[A-Z][A-D][0-9]{8}")) {
            // For an old permit, the second letter counts by the last digit of its code: A is 0, B
            // is 1, C is 2, D is 3.
            second = letterCode(s.charAt(1)) % 10;
        } else {
            return false;
        }
        int first = letterCode(s.charAt(0));
        // The tens digit of the first letter has weight 1 and its units digit weight 9, then the
        // second character 8 and characters 2 to 8 weights 7 down to 1. For A123456789: 1 + 0 + 8
        // + 112 = 121.
        int sum = first / 10 + (first % 10) * 9 + second * 8;
        for (int i = 2; i < 9; i++) {
            sum += (s.charAt(i) - '0') * (9 - i);
        }
        sum += s.charAt(9) - '0';
        // The check digit has weight 1, so the total must end in 0. In the example, 121 + 9 = 130
        // passes.
        return sum % 10 == 0;
    }

    public static boolean check數字(String s) {
        // Only ASCII digits, at least one, so an empty string, a sign or a decimal point fails.
        return s != null && s.matches("[0-9]+");
    }

    /** True when Integer.valueOf takes the text. */
    public static boolean checkInt(String s) {
        try {
            // A null or empty string also throws NumberFormatException, so both give false. "+5"
            // passes; "2147483648" fails because it overflows int.
            Integer.valueOf(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean check英文(String s) {
        // Only ASCII letters; an empty string fails.
        return s != null && s.matches("[A-Za-z]+");
    }

    /** True when the name holds Chinese characters (U+4E00–U+9FA5). */
    public static boolean checkUniCode(String name) {
        // find needs one such character anywhere, so "Lee 李" passes.
        return name != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(name).find();
    }

    //----------------------------------------------------------------------------------------------
    // 格式
    //----------------------------------------------------------------------------------------------

    /** e.g. parseNumber(",###,###", 12345) → "12,345" */
    public static String parseNumber(String pattern, BigDecimal value) {
        if (value == null) {
            // null gives "0" whatever the pattern is.
            return "0";
        }
        // The grouping and decimal symbols follow the device's default locale.
        return new DecimalFormat(pattern).format(value);
    }

    /** Seconds → "mm:ss", e.g. 299 → "04:59" */
    public static String formatTimeMs(int seconds) {
        // Negative seconds show as "00:00". Minutes are not capped, so 3600 gives "60:00".
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds from one "yyyy-MM-dd HH:mm:ss" time to another (to − from). An empty or
     * unparseable time gives Long.MIN_VALUE.
     */
    public static long timeDifferenceBySeconds(String from, String to) {
        // Long.MIN_VALUE stands for "no answer" and cannot be confused with a real difference.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return Long.MIN_VALUE;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        try {
            Date dFrom = format.parse(from);
            Date dTo = format.parse(to);
            if (dFrom == null || dTo == null) {
                return Long.MIN_VALUE;
            }
            // The difference is rounded toward zero: a gap of 1.9 s gives 1, and an earlier to
            // gives a negative value.
            return (dTo.getTime() - dFrom.getTime()) / 1000;
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    /** December 31 of this year, "yyyy/12/31" */
    public static String getLastDayOfYear() {
        Calendar calendar = Calendar.getInstance();
        // Only the month and day are changed, so the year comes from the current date in the
        // default time zone.
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(calendar.getTime());
    }

    /**
     * The index of each array is the digit, the position inside a group of four, and the group of
     * four digits.
     */
    private static final String[] CN_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] CN_UNITS = {"", "十", "百", "千"};
    private static final String[] CN_SECTIONS = {"", "萬", "億", "兆"};

    /** Face value → Chinese numerals, e.g. "100" → "一百", "1500" → "一千五百", "15" → "十五" */
    public static String numberConvertChineseNum(String number) {
        if (number == null) {
            return "";
        }
        // Commas are dropped and any decimal part is cut off, so "1,500.00" is read as 1500.
        String digits = number.trim().replace(",", "");
        int dot = digits.indexOf('.');
        if (dot >= 0) {
            digits = digits.substring(0, dot);
        }
        // Text that is still not all digits, such as "abc" or "-5", is returned unchanged.
        if (!digits.matches("[0-9]+")) {
            return number;
        }
        // Leading zeros are stripped but one character is kept, so "000" becomes "0".
        digits = digits.replaceFirst("^0+(?=.)", "");
        if ("0".equals(digits)) {
            return CN_DIGITS[0];
        }
        // More than 16 digits would need a group name past 兆, so the input is returned unchanged.
        if (digits.length() > 16) {
            return number;
        }

        StringBuilder out = new StringBuilder();
        boolean pendingZero = false;
        // The digits are split from the right into groups of four, e.g. "10005" into "1" and
        // "0005".
        int sections = (digits.length() + 3) / 4;
        for (int sec = sections - 1; sec >= 0; sec--) {
            int end = digits.length() - sec * 4;
            int start = Math.max(0, end - 4);
            String part = digits.substring(start, end);
            int value = Integer.parseInt(part);
            // An all-zero group adds nothing, only a pending 零 if something came before it. A
            // trailing zero group sets the flag but never writes it.
            if (value == 0) {
                pendingZero = out.length() > 0;
                continue;
            }
            // A gap from a zero group, or a group under 1000 after another group, is read with 零.
            // For "10005": 一萬, then 零, then 五, giving 一萬零五.
            if (out.length() > 0 && (pendingZero || value < 1000)) {
                out.append(CN_DIGITS[0]);
            }
            pendingZero = false;
            out.append(sectionToChinese(value)).append(CN_SECTIONS[sec]);
        }
        String result = out.toString();
        // 10~19 讀作「十」「十五」
        if (result.startsWith("一十")) {
            // A leading 一十 loses its 一, so 15 gives 十五 and 110000 gives 十一萬.
            result = result.substring(1);
        }
        return result;
    }

    /** 1..9999 */
    private static String sectionToChinese(int value) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int unit = 3; unit >= 0; unit--) {
            // The digit at each place is read from thousands down to units.
            int d = (value / (int) Math.pow(10, unit)) % 10;
            // A zero only counts once something has been written, so leading zeros of the group
            // are silent; 1005 gives 一千零五.
            if (d == 0) {
                zero = sb.length() > 0;
            } else {
                if (zero) {
                    sb.append(CN_DIGITS[0]);
                    zero = false;
                }
                // Each non-zero digit is followed by its place name, so 1500 gives 一千五百 and its
                // trailing zeros write nothing.
                sb.append(CN_DIGITS[d]).append(CN_UNITS[unit]);
            }
        }
        return sb.toString();
    }

    /** Fresco URI of a drawable/mipmap, e.g. res:///2131230720 */
    public static Uri resourceToUri(int resId) {
        // The resource id is put as a number into the URI, not the resource name.
        return Uri.parse("res:///" + resId);
    }

    //----------------------------------------------------------------------------------------------
    // 列表
    //----------------------------------------------------------------------------------------------

    /** The last row is shown and its bottom edge is inside the list. */
    public static boolean isListViewReachBottomEdge(AbsListView listView) {
        // An empty list never counts as at the bottom.
        if (listView == null || listView.getCount() == 0) {
            return false;
        }
        // Any row after the last visible one means the end is not yet shown.
        if (listView.getLastVisiblePosition() != listView.getCount() - 1) {
            return false;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // The last row must end inside the bottom padding edge; a row cut off at the bottom gives
        // false.
        return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    /** The rows do not all fit, so the list can scroll. */
    public static boolean listViewCanScroll(ListView listView) {
        // With no rows laid out, the list is treated as not scrollable.
        if (listView == null || listView.getChildCount() == 0) {
            return false;
        }
        // A row above or below the visible ones is enough to scroll.
        if (listView.getFirstVisiblePosition() > 0
                || listView.getLastVisiblePosition() < listView.getCount() - 1) {
            return true;
        }
        View first = listView.getChildAt(0);
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // When all rows are visible, scrolling is still possible if the first row starts above the
        // top padding or the last row ends below the bottom padding.
        return first.getTop() < listView.getPaddingTop()
                || last.getBottom() > listView.getHeight() - listView.getPaddingBottom();
    }

    /** Shows typed letters in upper case (display only; the text stays as typed). */
    public static class AllCapTransformationMethod extends ReplacementTransformationMethod {

        /**
         * Characters are replaced by position, so these two arrays must stay the same length and
         * in the same order. Letters outside ASCII are not changed.
         */
        private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

        @Override
        protected char[] getOriginal() {
            return LOWER;
        }

        @Override
        protected char[] getReplacement() {
            return UPPER;
        }
    }
}
