/*
 * Requests the card page from the payment service in two API variants, 1.0.0 and 1.0.1. The
 * overloads without a Context build a plain JSON request and run it on the thread pool. The
 * Context overloads store their arguments in fields and, when encryption is configured, first make
 * sure a valid auth ticket exists, fetching one if it is missing or expired. They then fetch a key
 * and send an AES-encrypted, checksummed request. The fields are state shared by the chained
 * callbacks. onDestroy cancels the running tasks and clears that state, which makes the ticket and
 * key callbacks return early.
 */
package com.cysario.libs.ecpaymentapi.api.getcardpage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;

import com.cysario.libs.ecpaymentapi.api.BaseEncryptRequest;
import com.cysario.libs.ecpaymentapi.api.ECPaymentSettingHelper;
import com.cysario.libs.ecpaymentapi.api.getcardpage.ver100.CardPageDTO;
import com.cysario.libs.ecpaymentapi.api.getcardpage.ver100.CardPageRequest;
import com.cysario.libs.ecpaymentapi.api.getcardpage.ver100.CardPageRequestParams;
import com.cysario.libs.ecpaymentapi.api.getcardpage.ver101.CardPageDTO1_0_1;
import com.cysario.libs.ecpaymentapi.api.getcardpage.ver101.CardPageRequest1_0_1;
import com.cysario.libs.ecpaymentapi.api.getcardpage.ver101.CardPageRequestParams1_0_1;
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
import java.security.SecureRandom;
import java.util.UUID;

public class GetCardPageApiImpl implements GetCardPageApi {
    // 請求參數暫存於欄位，供取得票號與金鑰後的回呼使用
    private WeakReference<Context> contextRef;
    /**
     * Set by the Context overloads and nulled by onDestroy; the ticket and key callbacks test it
     * to tell whether the instance has been destroyed.
     */
    private ECPaymentSettingHelper helper;
    /**
     * getEncryptKey reads the ticket number from this field, so it must be non-null before that
     * call. The Context overloads load it from helper, and getTicketNo replaces it with a fresh
     * ticket.
     */
    private AuthTicketDTO authTicket;
    /**
     * Used both as AuthName and as the first half of the checksum key "packageName|signatureHash".
     */
    private String packageName;
    private String memberId;
    private GetCardPageListener listener;
    private GetCardPageListener1_0_1 listener1_0_1;
    /**
     * Only the latest task of each version is kept here, so onDestroy cancels at most one per
     * version.
     */
    private DataAsyncTask<CardPageDTO, Void> getCardPageTask;
    private DataAsyncTask<CardPageDTO1_0_1, Void> getCardPageTask1_0_1;

    private String apiPath = "/GetCardPage";

    private PAY_TYPE payType;

    /**
     * 62 letters and digits; newAesKey draws its characters from this set.
     */
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Each of the 16 positions is drawn uniformly from the 62 characters with SecureRandom, giving
     * 62^16 possible keys, about 4.8e28 or roughly 95 bits. A new key is made for every encrypted
     * request.
     */
    private static String newAesKey() {
        StringBuilder builder = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            builder.append(KEY_CHARS.charAt(SECURE_RANDOM.nextInt(KEY_CHARS.length())));
        }
        return builder.toString();
    }

    @Override
    public void getCardPageV1_0_0(String memberId, GetCardPageListener listener) {
        // apiPath is appended to the configured prefix, so a prefix of "/v1" gives
        // "/v1/GetCardPage".
        String url = PaymentConfig.getPrePath() + apiPath;

        CardPageRequest requestObject = new CardPageRequest();

        requestObject.setApiVer(ApiVersion.getVerGetCardPage());

        CardPageRequestParams requestParams = new CardPageRequestParams();

        requestParams.setMemberId(memberId);

        requestObject.setRequestParams(requestParams);


        // On the plain path the request object goes out directly as the JSON body, with no
        // checksum, transaction number or encryption.
        NetRequest request = new NetRequest.Builder()
                .setPath(url)
                .setHttps(PaymentConfig.isHttps())
                .setHost(PaymentConfig.getHost())
                .setJsonBodyObject(requestObject, CardPageRequest.class)
                .setJsonBody(true)
                .build();

        DataHolder<CardPageDTO, Void> dataHolder = new DataHolder<>(
                new TypeToken<CardPageDTO>() {},
                new TypeToken<Void>() {}
        );

        // Replaces any earlier task in the field, so onDestroy cancels only this one.
        getCardPageTask = new DataAsyncTask<>(request, dataHolder, listener);
        getCardPageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getCardPageV1_0_0(Context context, String memberId, GetCardPageListener listener
    ) {

        try {
            this.memberId = memberId;
            this.listener = listener;
            this.contextRef = new WeakReference<>(context);
            // Reads the package name through PackageManager. If the lookup throws, the catch below
            // only prints the stack trace and the listener is not called.
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;

            // The helper is built with the configured member id, not the memberId argument.
            helper = new ECPaymentSettingHelper(context, PaymentConfig.getMemberID());
            authTicket = helper.getAuthTicket();
            // With encryption on, a missing or expired ticket routes the flow through getTicketNo,
            // which ends in getEncryptKey, while a valid ticket goes straight to getEncryptKey.
            // With encryption off, the plain overload sends the request.
            if (PaymentConfig.getIsNeedEncrypt()) {
                if (authTicket == null
                        || DateUtility.isExpired(authTicket.getExpiration())) {
                    getTicketNo();
                } else {
                    getEncryptKey();
                }
            } else {
                getCardPageV1_0_0(memberId, listener);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getCardPageV1_0_1(String memberId, PAY_TYPE payType, GetCardPageListener1_0_1 listener) {
        String url = PaymentConfig.getPrePath() + apiPath;

        CardPageRequest1_0_1 requestObject = new CardPageRequest1_0_1();

        requestObject.setApiVer(ApiVersion.getVerGetCardPage());

        CardPageRequestParams1_0_1 requestParams = new CardPageRequestParams1_0_1();

        requestParams.setResultUrl(PaymentConfig.getResultUrl());
        requestParams.setMemberId(memberId);

        // A null payType matches neither branch, so the request carries no payment type.
        if (payType == PAY_TYPE.BANK) {
            requestParams.setPaymentType("03");
        } else if (payType == PAY_TYPE.CARD) {
            requestParams.setPaymentType("04");
        }

        requestObject.setRequestParams(requestParams);


        NetRequest request = new NetRequest.Builder()
                .setPath(url)
                .setHttps(PaymentConfig.isHttps())
                .setHost(PaymentConfig.getHost())
                .setJsonBodyObject(requestObject, CardPageRequest1_0_1.class)
                .setJsonBody(true)
                .build();

        DataHolder<CardPageDTO1_0_1, Void> dataHolder = new DataHolder<>(
                new TypeToken<CardPageDTO1_0_1>() {},
                new TypeToken<Void>() {}
        );

        getCardPageTask1_0_1 = new DataAsyncTask<>(request, dataHolder, listener);
        getCardPageTask1_0_1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getCardPageV1_0_1(Context context, String memberId, PAY_TYPE payType, GetCardPageListener1_0_1 listener) {
        try {
            this.memberId = memberId;
            // The encrypted branch reads payType from this field once the key arrives.
            this.payType = payType;
            this.listener1_0_1 = listener;
            this.contextRef = new WeakReference<>(context);
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;

            helper = new ECPaymentSettingHelper(context, PaymentConfig.getMemberID());
            authTicket = helper.getAuthTicket();
            if (PaymentConfig.getIsNeedEncrypt()) {
                if (authTicket == null
                        || DateUtility.isExpired(authTicket.getExpiration())) {
                    getTicketNo();
                } else {
                    getEncryptKey();
                }
            } else {
                getCardPageV1_0_1(memberId, payType, listener);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a new ticket for the configured member id. On success the ticket is stored in the
     * field and persisted through helper before the key request, because getEncryptKey reads
     * authTicket.getTicketNo().
     */
    private void getTicketNo() {
        GetTicketNoApi api = new GetTicketNoApiImpl();
        api.getTicketNoV1_0_0(contextRef.get(), PaymentConfig.getMemberID(), new GetTicketNoApi.GetTicketNoListener() {

            @Override
            public void onSuccess(int responseCode, AuthTicketDTO responseData, String message) {
                // helper is dropped by onDestroy; a reply after it has no one to tell.
                if (helper == null) {
                    return;
                }
                authTicket = responseData;
                // Persisting the ticket lets later calls skip this fetch until DateUtility reports
                // it expired.
                helper.setAuthTicketDTO(responseData);
                getEncryptKey();
            }

            @Override
            public void onFailed(int responseCode, int failCode, Void errorData, String message) {
                if (helper == null) {
                    return;
                }
                // The listener is chosen by the configured card-page API version, not by which
                // overload started the chain. The configured version therefore has to match that
                // overload, since the other listener field is set only by its own overload.
                if (ApiVersion.VER_1_0_1.equals(ApiVersion.getVerGetCardPage())) {
                    listener1_0_1.onFailed(responseCode, failCode, null, message);
                } else {
                    listener.onFailed(responseCode, failCode, null, message);
                }
            }
        });
    }

    private void getEncryptKey() {
        GetEncryptKeyApi api = new GetEncryptKeyApiImpl();
        // authTicket is non-null here: it was either loaded and found unexpired, or just set by
        // getTicketNo.
        api.getEncryptKeyV1_0_0(contextRef.get(), authTicket.getTicketNo(), PaymentConfig.getMemberID(), new GetEncryptKeyApi.GetEncryptKeyListener() {

            @Override
            public void onSuccess(int responseCode, EncryptKeyDTO responseData, String message) {
                if (helper == null) {
                    return;
                }
                if (ApiVersion.VER_1_0_1.equals(ApiVersion.getVerGetCardPage())) {
                    // memberId, payType and the listeners come from the fields set by the Context
                    // overload. A second call made before this reply overwrites them, so the reply
                    // uses the latest arguments.
                    GetCardPageEncrypt1_0_1(memberId, payType, responseData, listener1_0_1);
                } else {
                    GetCardPageEncrypt(memberId, responseData, listener);
                }
            }

            @Override
            public void onFailed(int responseCode, int failCode, Void errorData, String message) {
                if (helper == null) {
                    return;
                }
                if (ApiVersion.VER_1_0_1.equals(ApiVersion.getVerGetCardPage())) {
                    listener1_0_1.onFailed(responseCode, failCode, null, message);
                } else {
                    listener.onFailed(responseCode, failCode, null, message);
                }
            }
        });
    }

    /**
     * Builds the encrypted 1.0.0 request. Any exception, including a null Context after the weak
     * reference is cleared, is logged and reaches the listener's onFailed as -1.
     */
    private void GetCardPageEncrypt(String memberId, EncryptKeyDTO key, GetCardPageListener listener) {
        try {
            String signatureHash = null;
            // The loop keeps the hash of the last signature. For an app signed with one
            // certificate, that is its only signature.
            Signature[] signatures = contextRef.get().getPackageManager().getPackageInfo(contextRef.get().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                signatureHash = SystemUtility.getSignatureHash(signature);
            }
            String url = PaymentConfig.getPrePath() + apiPath;

            CardPageRequest requestObject = new CardPageRequest();

            requestObject.setApiVer(ApiVersion.getVerGetCardPage());
            requestObject.setApposId(PaymentConfig.getApposId());
            requestObject.setAuthName(packageName);
            requestObject.setDeviceType(PaymentConfig.getDeviceType());

            // A fresh UUID per request serves as the transaction number.
            requestObject.setTransNo(UUID.randomUUID().toString());

            // Seconds since the epoch, so 1700000000123 ms becomes "1700000000". The random field
            // is derived from this same text.
            String timeStamp = String.valueOf((System.currentTimeMillis() / 1000));
            String random = StringUtility.getSixteenKey(timeStamp);
            requestObject.setRandom(String.valueOf(random));
            requestObject.setTimeStamp(timeStamp);

            CardPageRequestParams requestParams = new CardPageRequestParams();
            requestParams.setMemberId(memberId);
            requestObject.setRequestParams(requestParams);

            // The checksum is computed from requestObject with key "packageName|signatureHash", so
            // it is set after every other field. A field changed after this point would not be
            // reflected in the value already computed.
            requestObject.setCheckSum(StringUtility.getRequestCheckSum(requestObject, CardPageRequest.class, packageName + "|" + signatureHash));

            // A new 16-character key for each request; 16 ASCII characters are 16 bytes, the
            // AES-128 key length.
            String aesKey = newAesKey();
            String aesIv = PaymentConfig.getAesIv(contextRef.get());
            String json = SystemUtility.getGson().toJson(requestObject, CardPageRequest.class);
            // The JSON is encrypted with the AES key and the configured IV, and the AES key itself
            // is encrypted with the key value returned by the encrypt-key call.
            String encryptedJson = CryptUtility.EncryptForECPay(json, aesKey, aesIv);
            String encryptedKey = CryptUtility.rsaEncrypt(aesKey, key.getKeyValue());

            // Data format: encryptedJson|||||encryptedKey|||||keyId, three parts separated by five
            // pipes.
            String data = encryptedJson + "|||||" + encryptedKey + "|||||" + key.getKeyId();

            BaseEncryptRequest baseEncryptRequestRequest = new BaseEncryptRequest();
            baseEncryptRequestRequest.setData(data);

            // The body carries only the Data field. Unlike the plain path, the request object is
            // not sent directly.
            NetRequest request = new NetRequest.Builder()
                    .setPath(url)
                    .setHttps(PaymentConfig.isHttps())
                    .setHost(PaymentConfig.getHost())
                    .addParam("Data", data)
                    .setJsonBody(true)
                    .build();
            DataHolder<CardPageDTO, Void> holder = new DataHolder<>(
                    new TypeToken<CardPageDTO>() {
                    },
                    new TypeToken<Void>() {
                    }
            );

            // This request's key and IV go to its holder; they exist only as locals here, so no
            // other code keeps them.
            holder.setAESData(aesKey, aesIv);
            // Replaces getCardPageTask, which is the task onDestroy cancels.
            getCardPageTask = new DataAsyncTask<>(request, holder, listener);
            getCardPageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            Logger.log(e);
            if (listener != null) {
                listener.onFailed(-1, -1, null, null);
            }
        }
    }

    /**
     * Same flow as the 1.0.0 encrypted request, plus resultUrl and payment type. A null payType
     * makes the switch throw, which is logged and reaches the listener's onFailed as -1.
     */
    private void GetCardPageEncrypt1_0_1(String memberId, PAY_TYPE payType, EncryptKeyDTO key, GetCardPageListener1_0_1 listener) {
        try {
            PackageManager packageManager = contextRef.get().getPackageManager();

            // Stores payType again. When called from getEncryptKey, this is the same value the
            // field already holds.
            this.payType = payType;

            String signatureHash = null;

            // As in the 1.0.0 builder, the hash of the last signature is kept.
            Signature[] signatures = packageManager.getPackageInfo(contextRef.get().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                signatureHash = SystemUtility.getSignatureHash(signature);
            }
            String url = PaymentConfig.getPrePath() + apiPath;

            CardPageRequest1_0_1 requestObject = new CardPageRequest1_0_1();

            requestObject.setApiVer(ApiVersion.getVerGetCardPage());
            requestObject.setApposId(PaymentConfig.getApposId());
            requestObject.setAuthName(packageName);
            requestObject.setDeviceType(PaymentConfig.getDeviceType());

            requestObject.setTransNo(UUID.randomUUID().toString());

            String timeStamp = String.valueOf((System.currentTimeMillis() / 1000));
            String random = StringUtility.getSixteenKey(timeStamp);
            requestObject.setRandom(String.valueOf(random));
            requestObject.setTimeStamp(timeStamp);

            CardPageRequestParams1_0_1 requestParams = new CardPageRequestParams1_0_1();
            requestParams.setMemberId(memberId);
            requestParams.setResultUrl(PaymentConfig.getResultUrl());

            // BANK becomes "03" and CARD "04", the same codes as the plain path; the default
            // branch is not reached with these two constants.
            switch (payType) {
                case BANK:
                    requestParams.setPaymentType("03");
                    break;
                case CARD:
                    requestParams.setPaymentType("04");
                    break;
                default:
                    break;
            }

            requestObject.setRequestParams(requestParams);

            // Computed after requestParams is attached, so the payment type and resultUrl are in
            // the object the checksum is computed from.
            requestObject.setCheckSum(StringUtility.getRequestCheckSum(requestObject, CardPageRequest1_0_1.class, packageName + "|" + signatureHash));

            String aesKey = newAesKey();
            String aesIv = PaymentConfig.getAesIv(contextRef.get());
            // Serialized with the 1.0.1 class so that resultUrl and the payment type appear in the
            // encrypted JSON.
            String json = SystemUtility.getGson().toJson(requestObject, CardPageRequest1_0_1.class);
            String encryptedJson = CryptUtility.EncryptForECPay(json, aesKey, aesIv);
            String encryptedKey = CryptUtility.rsaEncrypt(aesKey, key.getKeyValue());

            // Same three-part layout as the 1.0.0 request.
            String data = encryptedJson + "|||||" + encryptedKey + "|||||" + key.getKeyId();

            BaseEncryptRequest baseEncryptRequestRequest = new BaseEncryptRequest();
            baseEncryptRequestRequest.setData(data);

            NetRequest request = new NetRequest.Builder()
                    .setPath(url)
                    .setHttps(PaymentConfig.isHttps())
                    .setHost(PaymentConfig.getHost())
                    .addParam("Data", data)
                    .setJsonBody(true)
                    .build();

            DataHolder<CardPageDTO1_0_1, Void> holder = new DataHolder<>(
                    new TypeToken<CardPageDTO1_0_1>() {
                    },
                    new TypeToken<Void>() {
                    }
            );

            // The holder keeps this request's key and IV.
            holder.setAESData(aesKey, aesIv);
            getCardPageTask1_0_1 = new DataAsyncTask<>(request, holder, listener);
            getCardPageTask1_0_1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            Logger.log(e);
            if (listener != null) {
                listener.onFailed(-1, -1, null, null);
            }
        }
    }
    /**
     * Cancels the latest task of each version unless it is already cancelled, then clears the
     * shared state. Clearing helper makes the ticket and key callbacks return early. contextRef is
     * left as it is; the next Context call replaces it.
     */
    @Override
    public void onDestroy() {
        if (getCardPageTask != null && !getCardPageTask.isCancelled()) {
            getCardPageTask.cancelTask(true);
        }

        if (getCardPageTask1_0_1 != null && !getCardPageTask1_0_1.isCancelled()) {
            getCardPageTask1_0_1.cancelTask(true);
        }
        authTicket = null;
        helper = null;
        packageName = null;
        memberId = null;
        payType = null;
        listener = null;
        listener1_0_1 = null;
    }
}
