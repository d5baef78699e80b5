/*
 * Fetches a member's bound stored cards from the payment server in two response shapes, 1.0.0 and
 * 1.0.1, each with a plain entry point and a context-taking one. The plain overloads send the
 * member id as JSON right away. When encryption is configured, the context overloads chain async
 * calls instead: fetch an auth ticket if none is stored or it has expired, then an encrypt key,
 * then an AES and RSA encrypted list request. The chain's state (context, member id, listeners,
 * ticket, helper, package name) lives in fields that the callbacks share, and onDestroy cancels
 * running tasks and clears that state.
 */
package com.cysario.libs.ecpaymentapi.api.getcreditcardlist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;

import com.cysario.libs.ecpaymentapi.api.BaseEncryptRequest;
import com.cysario.libs.ecpaymentapi.api.ECPaymentSettingHelper;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver100.CreditCardItemDTO;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver100.CreditCardListRequest;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver100.CreditCardListRequestParams;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardListRequest1_0_1;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardListRequestParams1_0_1;
import com.cysario.libs.ecpaymentapi.api.getencryptkey.EncryptKeyDTO;
import com.cysario.libs.ecpaymentapi.api.getencryptkey.GetEncryptKeyApi;
import com.cysario.libs.ecpaymentapi.api.getencryptkey.GetEncryptKeyApiImpl;
import com.cysario.libs.ecpaymentapi.api.getticketno.AuthTicketDTO;
import com.cysario.libs.ecpaymentapi.api.getticketno.GetTicketNoApi;
import com.cysario.libs.ecpaymentapi.api.getticketno.GetTicketNoApiImpl;
import com.cysario.libs.ecpaymentapi.network.ApiVersion;
import com.cysario.libs.ecpaymentapi.network.DataAsyncTask;
import com.cysario.libs.ecpaymentapi.network.DataHolder;
import com.cysario.libs.ecpaymentapi.network.NetRequest;
import com.cysario.libs.ecpaymentapi.network.PaymentConfig;
import com.cysario.libs.ecpaymentapi.utility.CryptUtility;
import com.cysario.libs.ecpaymentapi.utility.DateUtility;
import com.cysario.libs.ecpaymentapi.utility.Logger;
import com.cysario.libs.ecpaymentapi.utility.StringUtility;
import com.cysario.libs.ecpaymentapi.utility.SystemUtility;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public class GetCreditCardListApiImpl implements GetCreditCardListApi {
    /**
     * Appended to PaymentConfig's prefix path to form the request path used by all four request
     * builders.
     */
    private String apiPath = "/GetCreditCardList";

    /**
     * Held weakly so that a pending chain does not keep the caller's context alive; the callbacks
     * treat a null reference field, set by onDestroy, as the signal to drop their result.
     */
    private WeakReference<Context> contextRef;
    private ECPaymentSettingHelper helper;
    /**
     * Ticket loaded from stored settings or from the ticket API; getEncryptKey sends its ticket
     * number.
     */
    private AuthTicketDTO authTicket;
    /**
     * The most recently started task of each format, kept only so onDestroy can cancel it; each
     * new call replaces the reference.
     */
    private DataAsyncTask<List<CreditCardItemDTO>, Void> getCreditCardListTask;
    private DataAsyncTask<List<CreditCardItemDTO1_0_1>, Void> getCreditCardListTask1_0_1;
    /**
     * The context overloads store the member id and listeners because the encrypted request runs
     * later, inside the encrypt key callback, and has no other way to reach them.
     */
    private String memberId;
    private String packageName;
    private GetCreditCardListListener listener;
    private GetCreditCardListListener1_0_1 listener1_0_1;

    /**
     * Sends the member id unencrypted as a JSON body and reports through the given listener; apart
     * from apiPath it reads no instance state and only sets the task field, so it works without
     * the context overload.
     */
    @Override
    public void getCreditCardListV1_0_0(String memberId, GetCreditCardListListener listener) {
        // 組裝URL路徑
        String url = PaymentConfig.getPrePath() + apiPath;
        //設定request的資料內容
        CreditCardListRequest bean = new CreditCardListRequest();
        bean.setApiVer(ApiVersion.getVerGetCreditcardList());
        CreditCardListRequestParams requestParams = new CreditCardListRequestParams();
        requestParams.setMemberId(memberId);
        bean.setRequestParams(requestParams);
        // Host, scheme and path all come from PaymentConfig, so the request goes to whatever
        // server was configured before this call.
        NetRequest request = new NetRequest.Builder()
                .setPath(url)
                .setHttps(PaymentConfig.isHttps())
                .setHost(PaymentConfig.getHost())
                .setJsonBodyObject(bean, CreditCardListRequest.class)
                .setJsonBody(true)
                .build();
        // The anonymous TypeToken subclasses keep the generic List element type available at
        // runtime for Gson; the error type is Void, so failures carry no payload.
        DataHolder<List<CreditCardItemDTO>, Void> holder = new DataHolder<>(new TypeToken<List<CreditCardItemDTO>>() {}, new TypeToken<Void>() {});
        getCreditCardListTask = new DataAsyncTask<>(request, holder, listener);
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queuing on the serial default executor.
        getCreditCardListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Picks the plain route or the encrypted route; it must run before the private chain methods,
     * because they read the fields set here.
     */
    @Override
    public void getCreditCardListV1_0_0(Context context, String memberId, GetCreditCardListListener listener) {
        try {
            this.memberId = memberId;
            this.listener = listener;
            contextRef = new WeakReference<>(context);
            // If the package lookup throws NameNotFoundException, the catch below only prints the
            // stack trace, so no request is sent and the listener is never called.
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            // The helper loads and saves the auth ticket for the member id from PaymentConfig, not
            // for the memberId argument.
            helper = new ECPaymentSettingHelper(context, PaymentConfig.getMemberID());
            authTicket = helper.getAuthTicket();
            if (PaymentConfig.getIsNeedEncrypt()) {
                // 如果有授權票據，檢查是否過期，如果有票據而且有效則先取得EncryptKey，呼叫後再呼叫取得儲存卡清單API
                // 如果沒有票據或是有票據但過期，則先取得票據，呼叫後再取得EncryptKey，呼叫後再呼叫取得儲存卡清單API的Encrypt版本
                if ((authTicket == null) || DateUtility.isExpired(authTicket.getExpiration())) {
                    // 新票據與過期票據皆相同，取票據ID
                    // 回傳後將新票據存入設定，再取Encrypt Key
                    getTicketNo();
                } else {
                    // 有票據存在，直接取Encrypt Key
                    getEncryptKey();
                }
            } else {
                // Encryption is a global config switch; when it is off, this falls through to the
                // plain overload with the same arguments, and the stored fields go unused.
                getCreditCardListV1_0_0(memberId, listener);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the 1.0.0 plain request except for the request and item classes, which decide the
     * JSON shape that is sent and parsed.
     */
    @Override
    public void getCreditCardListV1_0_1(String memberId, GetCreditCardListListener1_0_1 listener) {
        // 組裝URL路徑
        String url = PaymentConfig.getPrePath() + apiPath;
        //設定request的資料內容
        CreditCardListRequest1_0_1 bean = new CreditCardListRequest1_0_1();
        bean.setApiVer(ApiVersion.getVerGetCreditcardList());
        CreditCardListRequestParams1_0_1 requestParams = new CreditCardListRequestParams1_0_1();
        requestParams.setMemberId(memberId);
        bean.setRequestParams(requestParams);
        NetRequest request = new NetRequest.Builder()
                .setPath(url)
                .setHttps(PaymentConfig.isHttps())
                .setHost(PaymentConfig.getHost())
                .setJsonBodyObject(bean, CreditCardListRequest1_0_1.class)
                .setJsonBody(true)
                .build();
        DataHolder<List<CreditCardItemDTO1_0_1>, Void> holder = new DataHolder<>(new TypeToken<List<CreditCardItemDTO1_0_1>>() {}, new TypeToken<Void>() {});
        getCreditCardListTask1_0_1 = new DataAsyncTask<>(request, holder, listener);
        getCreditCardListTask1_0_1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 1.0.1 counterpart of the context overload; it sets listener1_0_1, which only the 1.0.1
     * branches of the callbacks use.
     */
    @Override
    public void getCreditCardListV1_0_1(Context context, String memberId, GetCreditCardListListener1_0_1 listener) {
        try {
            this.memberId = memberId;
            this.listener1_0_1 = listener;
            contextRef = new WeakReference<>(context);
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            helper = new ECPaymentSettingHelper(context, PaymentConfig.getMemberID());
            authTicket = helper.getAuthTicket();
            if (PaymentConfig.getIsNeedEncrypt()) {
                // 如果有授權票據，檢查是否過期，如果有票據而且有效則先取得EncryptKey，呼叫後再呼叫取得儲存卡清單API
                // 如果沒有票據或是有票據但過期，則先取得票據，呼叫後再取得EncryptKey，呼叫後再呼叫取得儲存卡清單API的Encrypt版本
                if ((authTicket == null) || DateUtility.isExpired(authTicket.getExpiration())) {
                    // 新票據與過期票據皆相同，取票據ID
                    // 回傳後將新票據存入設定，再取Encrypt Key
                    getTicketNo();
                } else {
                    // 有票據存在，直接取Encrypt Key
                    getEncryptKey();
                }
            } else {
                getCreditCardListV1_0_1(memberId, listener);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得授權票據
     */
    private void getTicketNo() {
        // Gets a new ticket for the configured member. On success the ticket is kept in the field
        // and saved through the helper, so later calls can skip this step until it expires, and
        // the chain then continues with getEncryptKey.
        GetTicketNoApi api = new GetTicketNoApiImpl();
        api.getTicketNoV1_0_0(contextRef.get(), PaymentConfig.getMemberID(), new GetTicketNoApi.GetTicketNoListener() {
            @Override
            public void onSuccess(int code, AuthTicketDTO data, String msg) {
                // A null contextRef means onDestroy ran while the request was in flight, so the
                // result is dropped.
                if (contextRef == null) return;
                authTicket = data;
                helper.setAuthTicketDTO(data);
                getEncryptKey();
            }

            @Override
            public void onFailed(int code, int errorType, Void data, String msg) {
                if (contextRef == null) return;
                // The configured list API version, not the overload that started the chain,
                // chooses the listener that receives the failure, so the configured version must
                // match the overload that was called, since only that overload set its listener
                // field.
                if (ApiVersion.getVerGetCreditcardList().equals(ApiVersion.VER_1_0_1)) {
                    listener1_0_1.onFailed(code, errorType, null, msg);
                } else { // ApiVersion.VER_1_0_0
                    listener.onFailed(code, errorType, null, msg);
                }
            }
        });
    }

    /**
     * 取得加密Key
     */
    private void getEncryptKey() {
        // Runs only once authTicket holds a valid ticket; it sends the ticket number with the
        // configured member id, and on success passes the returned key to the encrypted list
        // request for the configured version.
        GetEncryptKeyApi api = new GetEncryptKeyApiImpl();
        api.getEncryptKeyV1_0_0(contextRef.get(), authTicket.getTicketNo(), PaymentConfig.getMemberID(), new GetEncryptKeyApi.GetEncryptKeyListener() {
            @Override
            public void onSuccess(int code, EncryptKeyDTO data, String msg) {
                if (contextRef == null) return;
                // The same version switch as in getTicketNo; the key object is passed on
                // unchanged, with the stored member id and listener.
                if (ApiVersion.getVerGetCreditcardList().equals(ApiVersion.VER_1_0_1)) {
                    getCreditCardListEncrypt1_0_1(memberId, data, listener1_0_1);
                } else { // ApiVersion.VER_1_0_0
                    getCreditCardListEncrypt(memberId, data, listener);
                }
            }

            @Override
            public void onFailed(int code, int errorType, Void data, String msg) {
                if (contextRef == null) return;
                if (ApiVersion.getVerGetCreditcardList().equals(ApiVersion.VER_1_0_1)) {
                    listener1_0_1.onFailed(code, errorType, null, msg);
                } else { // ApiVersion.VER_1_0_0
                    listener.onFailed(code, errorType, null, msg);
                }
            }
        });
    }

    /**
     * 儲存卡清單查詢 取得會員綁定的儲存卡
     *
     * @param memberId 會員在廠商使用的id  為明文傳送、計算checkSum
     * @param key      secret key
     * @param listener API功能的返回數據
     */
    private void getCreditCardListEncrypt(String memberId, EncryptKeyDTO key, GetCreditCardListListener listener) {
        // Builds the full request header, adds a checksum, AES-encrypts the JSON and wraps the AES
        // key with the server's RSA key; any exception in these steps is logged and reported as
        // onFailed(-1, -1, null, null).
        try {
            // Signature(簽名)
            Signature[] signatures = contextRef.get().getPackageManager().getPackageInfo(contextRef.get().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            String signatureStr = null;
            // The variable is overwritten on each pass, so it ends as the hash of the last
            // signature; with an empty array it stays null, and the string concatenation below
            // turns that into the text null.
            for (Signature signature : signatures) {
                signatureStr = SystemUtility.getSignatureHash(signature);
            }
            // 組裝URL路徑
            String url = PaymentConfig.getPrePath() + apiPath;
            // 設定request的head資料內容
            CreditCardListRequest bean = new CreditCardListRequest();
            bean.setApiVer(ApiVersion.getVerGetCreditcardList());
            bean.setApposId(PaymentConfig.getApposId());
            bean.setAuthName(packageName);
            bean.setDeviceType(PaymentConfig.getDeviceType());
            // A new random UUID for each call gives every request its own transaction number, so a
            // repeated call counts as a different transaction.
            bean.setTransNo(UUID.randomUUID().toString());
            // Seconds since the epoch: for example, 1234567890123 ms divided by 1000 gives the
            // string 1234567890, and the same string feeds both Random and TimeStamp.
            String localTimestamp = String.valueOf(System.currentTimeMillis() / 1000);
            bean.setRandom(String.valueOf(StringUtility.getSixteenKey(localTimestamp)));
            bean.setTimeStamp(localTimestamp); // 用System.currentTimeMillis抓目前時間(timestamp)
            // 設定request的body資料內容
            CreditCardListRequestParams requestParams = new CreditCardListRequestParams();
            requestParams.setMemberId(memberId);
            bean.setRequestParams(requestParams);
            // 進行hash
            String checksum = StringUtility.getRequestCheckSum(bean, CreditCardListRequest.class, packageName + "|" + signatureStr);
            bean.setCheckSum(checksum);
            // 進行AES加密
            String json = SystemUtility.getGson().toJson(bean, CreditCardListRequest.class);
            // Each request gets a fresh AES key derived from a new UUID, while the IV comes from
            // configuration for this context.
            String AES_key = StringUtility.getSixteenKey(UUID.randomUUID().toString());
            String AES_iv = PaymentConfig.getAesIv(contextRef.get());

            String data_before = CryptUtility.EncryptForECPay(json, AES_key, AES_iv);
            // 進行RSA加密
            String data = data_before + "|||||" + CryptUtility.rsaEncrypt(AES_key, key.getKeyValue()) + "|||||" + key.getKeyId();

            BaseEncryptRequest encryptBean = new BaseEncryptRequest();
            encryptBean.setData(data);
            // Only the combined Data string goes into the JSON body; the plain bean is not added
            // to this request.
            NetRequest request = new NetRequest.Builder()
                    .setPath(url)
                    .setHttps(PaymentConfig.isHttps())
                    .setHost(PaymentConfig.getHost())
                    .addParam("Data", data)
                    .setJsonBody(true)
                    .build();
            DataHolder<List<CreditCardItemDTO>, Void> holder = new DataHolder<>(new TypeToken<List<CreditCardItemDTO>>() {}, new TypeToken<Void>() {});
            // The holder receives the same per-request key and IV that encrypted this body.
            holder.setAESData(AES_key, AES_iv);
            getCreditCardListTask = new DataAsyncTask<>(request, holder, listener);
            getCreditCardListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Logger.log(e);
            if (listener != null) {
                // Failures that happen before the task starts report -1 as both code and error
                // type, with no message.
                listener.onFailed(-1, -1, null, null);
            }
        }
    }

    /**
     * 儲存卡清單查詢 取得會員綁定的儲存卡
     *
     * @param memberId 會員在廠商使用的id  為明文傳送、計算checkSum
     * @param key      secret key
     * @param listener API功能的返回數據
     */
    private void getCreditCardListEncrypt1_0_1(String memberId, EncryptKeyDTO key, GetCreditCardListListener1_0_1 listener) {
        // The 1.0.1 twin of getCreditCardListEncrypt, with the same signature, checksum, AES and
        // RSA steps but the 1.0.1 request, params and item classes and the 1.0.1 task field.
        try {
            // Signature(簽名)
            Signature[] signatures = contextRef.get().getPackageManager().getPackageInfo(contextRef.get().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            String signatureStr = null;
            for (Signature signature : signatures) {
                signatureStr = SystemUtility.getSignatureHash(signature);
            }
            // 組裝URL路徑
            String url = PaymentConfig.getPrePath() + apiPath;
            // 設定request的head資料內容
            CreditCardListRequest1_0_1 bean = new CreditCardListRequest1_0_1();
            bean.setApiVer(ApiVersion.getVerGetCreditcardList());
            bean.setApposId(PaymentConfig.getApposId());
            bean.setAuthName(packageName);
            bean.setDeviceType(PaymentConfig.getDeviceType());
            bean.setTransNo(UUID.randomUUID().toString());
            String localTimestamp = String.valueOf(System.currentTimeMillis() / 1000);
            bean.setRandom(String.valueOf(StringUtility.getSixteenKey(localTimestamp)));
            bean.setTimeStamp(localTimestamp); // 用System.currentTimeMillis抓目前時間(timestamp)
            // 設定request的body資料內容
            CreditCardListRequestParams1_0_1 requestParams = new CreditCardListRequestParams1_0_1();
            requestParams.setMemberId(memberId);
            bean.setRequestParams(requestParams);
            // 進行hash
            String checksum = StringUtility.getRequestCheckSum(bean, CreditCardListRequest1_0_1.class, packageName + "|" + signatureStr);
            bean.setCheckSum(checksum);
            // 進行AES加密
            String json = SystemUtility.getGson().toJson(bean, CreditCardListRequest1_0_1.class);
            String AES_key = StringUtility.getSixteenKey(UUID.randomUUID().toString());
            String AES_iv = PaymentConfig.getAesIv(contextRef.get());

            String data_before = CryptUtility.EncryptForECPay(json, AES_key, AES_iv);
            // 進行RSA加密
            String data = data_before + "|||||" + CryptUtility.rsaEncrypt(AES_key, key.getKeyValue()) + "|||||" + key.getKeyId();

            BaseEncryptRequest encryptBean = new BaseEncryptRequest();
            encryptBean.setData(data);
            NetRequest request = new NetRequest.Builder()
                    .setPath(url)
                    .setHttps(PaymentConfig.isHttps())
                    .setHost(PaymentConfig.getHost())
                    .addParam("Data", data)
                    .setJsonBody(true)
                    .build();
            DataHolder<List<CreditCardItemDTO1_0_1>, Void> holder = new DataHolder<>(new TypeToken<List<CreditCardItemDTO1_0_1>>() {}, new TypeToken<Void>() {});
            // Passes the per-request key and IV to the holder, as in the 1.0.0 method.
            holder.setAESData(AES_key, AES_iv);
            getCreditCardListTask1_0_1 = new DataAsyncTask<>(request, holder, listener);
            getCreditCardListTask1_0_1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Logger.log(e);
            if (listener != null) {
                listener.onFailed(-1, -1, null, null);
            }
        }
    }

    /**
     * Call this when the owner goes away: it cancels any list task that is not already cancelled
     * and clears the chain state; clearing contextRef is what makes pending ticket and key
     * callbacks return early.
     */
    @Override
    public void onDestroy() {
        if (getCreditCardListTask != null && !getCreditCardListTask.isCancelled()) {
            // 若執行task中
            // 停止執行中task
            getCreditCardListTask.cancelTask(true);
        }
        if (getCreditCardListTask1_0_1 != null && !getCreditCardListTask1_0_1.isCancelled()) {
            // 若執行task中
            // 停止執行中task
            getCreditCardListTask1_0_1.cancelTask(true);
        }
        // After this, a context overload must be called again to rebuild the state before another
        // encrypted request.
        authTicket = null;
        contextRef = null;
        helper = null;
        memberId = null;
        packageName = null;
        listener = null;
        listener1_0_1 = null;
    }
}
