/*
 * Requests a payment barcode, either as one plain JSON POST or through an encrypted chain that
 * first obtains an auth ticket and a server key. The Context entry points save their arguments in
 * fields, because the ticket and key callbacks run later and read them from there. A cached ticket
 * from ECPaymentSettingHelper is reused until it expires; otherwise GetTicketNoApiImpl fetches
 * one, GetEncryptKeyApiImpl then returns the RSA key, and the configured ApiVersion picks the
 * 1.0.0 or 1.0.1 request. Each request runs as a DataAsyncTask on the thread pool and replaces its
 * version's task field after any unfinished task is ended.
 */
package com.cysario.libs.ecpaymentapi.api.getpaymentbarcode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;

import com.cysario.libs.ecpaymentapi.api.BaseEncryptRequest;
import com.cysario.libs.ecpaymentapi.api.ECPaymentSettingHelper;
import com.cysario.libs.ecpaymentapi.api.getencryptkey.EncryptKeyDTO;
import com.cysario.libs.ecpaymentapi.api.getencryptkey.GetEncryptKeyApi;
import com.cysario.libs.ecpaymentapi.api.getencryptkey.GetEncryptKeyApiImpl;
import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver100.PaymentBarcodeDTO;
import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver100.PaymentBarcodeRequest;
import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver100.PaymentBarcodeRequestParams;
import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver101.PaymentBarcodeDTO1_0_1;
import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver101.PaymentBarcodeRequest1_0_1;
import com.cysario.libs.ecpaymentapi.api.getpaymentbarcode.ver101.PaymentBarcodeRequestParams1_0_1;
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

public class GetPaymentBarcodeApiImpl implements GetPaymentBarcodeApi {
    /**
     * The 62 letters and digits from which generateAesKey draws each key character.
     */
    private static final String AES_KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * Shared by all instances for key generation.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    /**
     * Appended to PaymentConfig.getPrePath() to form the request path in both versions and both
     * modes.
     */
    private String apiPath = "/GetPaymentBarcode";
    private ECPaymentSettingHelper helper;
    /**
     * Latest 1.0.0 task, kept so that stopTaskAndClearResIfNeed and onDestroy can reach it.
     */
    private DataAsyncTask<PaymentBarcodeDTO, Void> getPaymentBarcodeTask;
    private DataAsyncTask<PaymentBarcodeDTO1_0_1, Void> getPaymentBarcodeTask1_0_1;
    private String packageName;
    private AuthTicketDTO authTicket;
    /**
     * Held weakly so this object does not keep the Context alive; get() returns null once the
     * Context is collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * These request arguments are saved by the Context entry points and read later by the ticket
     * and key callbacks.
     */
    private String memberId;
    private String cardToken;
    private String isRedeem;
    private String activityCode;
    private String walletDefineCode;
    /**
     * There is one listener per version; on the encrypted path only the one matching
     * ApiVersion.getVerGetPaymentBarcode() is used.
     */
    private GetPaymentBarcodeListener listener;
    private GetPaymentBarcodeListener1_0_1 listener1_0_1;

    /**
     * Sends the request unencrypted, as a body with only memberId, cardToken and isRedeem and no
     * checksum or transaction number. Any unfinished task is ended first so the new one can
     * replace it in the field.
     */
    @Override
    public void getPaymentBarcodeV1_0_0(String memberId, String cardToken, String isRedeem, GetPaymentBarcodeListener listener) {
        this.stopTaskAndClearResIfNeed();

        String path = PaymentConfig.getPrePath() + this.apiPath;

        PaymentBarcodeRequest request = new PaymentBarcodeRequest();
        // The apiVer value is read from ApiVersion and does not depend on which method builds the
        // body.
        request.setApiVer(ApiVersion.getVerGetPaymentBarcode());

        PaymentBarcodeRequestParams requestParams = new PaymentBarcodeRequestParams();
        requestParams.setMemberId(memberId);
        requestParams.setCardToken(cardToken);
        requestParams.setIsRedeem(isRedeem);
        request.setRequestParams(requestParams);

        NetRequest netRequest = new NetRequest.Builder().setPath(path)
                .setHttps(PaymentConfig.isHttps())
                .setHost(PaymentConfig.getHost())
                .setJsonBodyObject(request, PaymentBarcodeRequest.class)
                .setJsonBody(true)
                .build();

        // The TypeTokens give the holder PaymentBarcodeDTO as the success type and Void as the
        // failure payload, matching the listener's generics.
        DataHolder<PaymentBarcodeDTO, Void> dataHolder = new DataHolder<PaymentBarcodeDTO, Void>(new TypeToken<PaymentBarcodeDTO>() {
        }, new TypeToken<Void>() {
        });
        getPaymentBarcodeTask = new DataAsyncTask(netRequest, dataHolder, listener);
        // Runs on the shared thread pool, so it can overlap other AsyncTasks instead of waiting in
        // the default serial queue.
        getPaymentBarcodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Entry point for the encrypted flow; when PaymentConfig says no encryption is needed, it
     * falls through to the plain request above.
     */
    @Override
    public void getPaymentBarcodeV1_0_0(Context context, String memberId, String cardToken, String isRedeem, GetPaymentBarcodeListener listener) {
        try {
            // Saved in fields because getTicketNo and getEncryptKey finish asynchronously and
            // their callbacks read these values.
            this.memberId = memberId;
            this.listener = listener;
            this.cardToken = cardToken;
            this.isRedeem = isRedeem;
            contextRef = new WeakReference<Context>(context);

            // Looks up this app's own package name, which is later sent as AuthName and used in
            // the checksum key. If the lookup throws NameNotFoundException, the stack trace is
            // printed and the listener gets no callback.
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;

            // The helper stores the auth ticket under the member ID from PaymentConfig.
            helper = new ECPaymentSettingHelper(context, PaymentConfig.getMemberID());
            this.authTicket = helper.getAuthTicket();
            if (PaymentConfig.getIsNeedEncrypt()) {
                // A missing or expired ticket means a new one is fetched first, and getTicketNo
                // then goes on to getEncryptKey by itself. Otherwise the cached ticket goes
                // straight to the key request.
                if (this.authTicket == null || DateUtility.isExpired(this.authTicket.getExpiration())) {
                    getTicketNo();
                } else {
                    getEncryptKey();
                }
            } else {
                getPaymentBarcodeV1_0_0(memberId, cardToken, isRedeem, listener);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain 1.0.1 request that sets only memberId, cardToken and isRedeem, so activityCode and
     * walletDefineCode stay unset here.
     */
    @Override
    public void getPaymentBarcodeV1_0_1(String memberId, String cardToken, String isRedeem, GetPaymentBarcodeListener1_0_1 listener) {
        this.stopTaskAndClearResIfNeed();

        String path = PaymentConfig.getPrePath() + this.apiPath;

        PaymentBarcodeRequest1_0_1 request = new PaymentBarcodeRequest1_0_1();
        request.setApiVer(ApiVersion.getVerGetPaymentBarcode());

        PaymentBarcodeRequestParams1_0_1 requestParams = new PaymentBarcodeRequestParams1_0_1();
        requestParams.setMemberId(memberId);
        requestParams.setCardToken(cardToken);
        requestParams.setIsRedeem(isRedeem);
        request.setRequestParams(requestParams);

        NetRequest netRequest = new NetRequest.Builder().setPath(path)
                .setHttps(PaymentConfig.isHttps())
                .setHost(PaymentConfig.getHost())
                .setJsonBodyObject(request, PaymentBarcodeRequest1_0_1.class)
                .setJsonBody(true)
                .build();

        DataHolder<PaymentBarcodeDTO1_0_1, Void> dataHolder = new DataHolder<PaymentBarcodeDTO1_0_1, Void>(new TypeToken<PaymentBarcodeDTO1_0_1>() {
        }, new TypeToken<Void>() {
        });
        getPaymentBarcodeTask1_0_1 = new DataAsyncTask(netRequest, dataHolder, listener);
        getPaymentBarcodeTask1_0_1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same flow as the 1.0.0 Context entry, plus activityCode and walletDefineCode for the 1.0.1
     * body. On the encrypted path, the body that gets built is chosen in getEncryptKey by
     * ApiVersion.getVerGetPaymentBarcode(), not by this entry point.
     */
    @Override
    public void getPaymentBarcodeV1_0_1(Context context, String activityCode, String memberId, String cardToken, String isRedeem, String walletDefineCode, GetPaymentBarcodeListener1_0_1 listener) {
        try {
            this.activityCode = activityCode;
            this.memberId = memberId;
            this.listener1_0_1 = listener;
            this.cardToken = cardToken;
            this.isRedeem = isRedeem;
            this.walletDefineCode = walletDefineCode;
            contextRef = new WeakReference<Context>(context);

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;

            helper = new ECPaymentSettingHelper(context, PaymentConfig.getMemberID());
            this.authTicket = helper.getAuthTicket();
            if (PaymentConfig.getIsNeedEncrypt()) {
                if (this.authTicket == null || DateUtility.isExpired(this.authTicket.getExpiration())) {
                    getTicketNo();
                } else {
                    getEncryptKey();
                }
            } else {
                getPaymentBarcodeV1_0_1(memberId, cardToken, isRedeem, listener);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the ticket is stored in the field and in helper, so later calls reuse it until it
     * expires. A failure is passed on by onKeyStepFailed.
     */
    private void getTicketNo() {
        GetTicketNoApiImpl getTicketNoApiImpl = new GetTicketNoApiImpl();
        getTicketNoApiImpl.getTicketNoV1_0_0(contextRef.get(), PaymentConfig.getMemberID(), new GetTicketNoApi.GetTicketNoListener() {
            @Override
            public void onSuccess(int i, AuthTicketDTO authTicketDTO, String s) {
                authTicket = authTicketDTO;
                helper.setAuthTicketDTO(authTicketDTO);
                // Called only after authTicket is set, since getEncryptKey reads
                // authTicket.getTicketNo().
                getEncryptKey();
            }

            @Override
            public void onFailed(int i, int i2, Void aVoid, String s) {
                onKeyStepFailed(i, i2, s);
            }
        });
    }

    /**
     * Requests the server's RSA key with the current ticket number, so authTicket must be non-null
     * by this point. On success, the configured API version chooses which encrypted request is
     * built from the saved fields.
     */
    private void getEncryptKey() {
        GetEncryptKeyApiImpl getEncryptKeyApiImpl = new GetEncryptKeyApiImpl();
        getEncryptKeyApiImpl.getEncryptKeyV1_0_0(contextRef.get(), authTicket.getTicketNo(), PaymentConfig.getMemberID(), new GetEncryptKeyApi.GetEncryptKeyListener() {
            @Override
            public void onSuccess(int i, EncryptKeyDTO encryptKeyDTO, String s) {
                if (ApiVersion.VER_1_0_1.equals(ApiVersion.getVerGetPaymentBarcode()))
                    getPaymentBarcodeEncrypt1_0_1(activityCode, memberId, encryptKeyDTO, cardToken, isRedeem, walletDefineCode, listener1_0_1);
                else
                    getPaymentBarcodeEncrypt(memberId, encryptKeyDTO, cardToken, isRedeem, listener);
            }

            @Override
            public void onFailed(int i, int i2, Void aVoid, String s) {
                onKeyStepFailed(i, i2, s);
            }
        });
    }

    /**
     * Passes a failed ticket or key request on to the listener that the configured version's
     * request would have answered.
     */
    private void onKeyStepFailed(int responseCode, int failCode, String message) {
        if (ApiVersion.VER_1_0_1.equals(ApiVersion.getVerGetPaymentBarcode())) {
            // If this listener is null, the failure is dropped with no callback.
            if (listener1_0_1 != null) {
                listener1_0_1.onFailed(responseCode, failCode, null, message);
            }
        } else if (listener != null) {
            listener.onFailed(responseCode, failCode, null, message);
        }
    }

    /**
     * Builds the signed request, encrypts it with a fresh AES key, and wraps that key with the
     * server's RSA key. An exception is logged and reaches the listener's onFailed as -1.
     */
    private void getPaymentBarcodeEncrypt(String memberId, EncryptKeyDTO encryptKeyDTO, String cardToken, String isRedeem, GetPaymentBarcodeListener listener) {
        try {
            // If the Context has been collected, get() returns null and the resulting exception
            // lands in the catch below, where it is reported as -1.
            PackageManager pm = contextRef.get().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(contextRef.get().getPackageName(), PackageManager.GET_SIGNATURES);
            String packageSignature = null;
            // When there are several signatures, only the last one's hash is kept, and it becomes
            // part of the checksum key.
            for (Signature signature : packageInfo.signatures) {
                packageSignature = SystemUtility.getSignatureHash(signature);
            }

            String path = PaymentConfig.getPrePath() + this.apiPath;

            PaymentBarcodeRequest request = new PaymentBarcodeRequest();
            request.setApiVer(ApiVersion.getVerGetPaymentBarcode());
            request.setApposId(PaymentConfig.getApposId());
            request.setAuthName(this.packageName);
            request.setDeviceType(PaymentConfig.getDeviceType());
            // A random UUID gives each request its own transaction number.
            request.setTransNo(UUID.randomUUID().toString());

            // Seconds since the epoch as text; for example, 12,345 ms gives "12". The random value
            // is derived from this same string.
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            String random = StringUtility.getSixteenKey(timeStamp);
            request.setRandom(String.valueOf(random));
            request.setTimeStamp(timeStamp);

            PaymentBarcodeRequestParams requestParams = new PaymentBarcodeRequestParams();
            requestParams.setMemberId(memberId);
            requestParams.setCardToken(cardToken);
            requestParams.setIsRedeem(isRedeem);
            request.setRequestParams(requestParams);

            // Computed after every other field is set, keyed with packageName|signatureHash. It
            // must be set before serializing, because the encrypted JSON is what gets sent.
            String checkSum = StringUtility.getRequestCheckSum(request, PaymentBarcodeRequest.class, this.packageName + "|" + packageSignature);
            request.setCheckSum(checkSum);

            // A new key is made for each request, and the same key and IV are handed to the holder
            // below.
            String AESKey = generateAesKey();
            String iVString = PaymentConfig.getAesIv(contextRef.get());
            // The Data value is three parts joined by five pipes: the AES-encrypted request JSON,
            // the AES key encrypted with the server's RSA key, and that key's ID.
            String data = CryptUtility.EncryptForECPay(SystemUtility.getGson().toJson(request, PaymentBarcodeRequest.class), AESKey, iVString)
                    + "|||||" + CryptUtility.rsaEncrypt(AESKey, encryptKeyDTO.getKeyValue()) + "|||||" + encryptKeyDTO.getKeyId();
            BaseEncryptRequest baseEncryptRequest = new BaseEncryptRequest();
            baseEncryptRequest.setData(data);

            // Only the Data parameter is sent, so every request field travels inside its encrypted
            // part.
            NetRequest netRequest = new NetRequest.Builder().setPath(path)
                    .setHttps(PaymentConfig.isHttps())
                    .setHost(PaymentConfig.getHost())
                    .addParam("Data", data)
                    .setJsonBody(true)
                    .build();

            DataHolder<PaymentBarcodeDTO, Void> dataHolder = new DataHolder<PaymentBarcodeDTO, Void>(new TypeToken<PaymentBarcodeDTO>() {
            }, new TypeToken<Void>() {
            });
            // The holder receives the same key and IV that were used for this request body.
            dataHolder.setAESData(AESKey, iVString);
            // Ended here, just before the field is overwritten by the new task, rather than at the
            // start of the method.
            this.stopTaskAndClearResIfNeed();
            getPaymentBarcodeTask = new DataAsyncTask(netRequest, dataHolder, listener);
            getPaymentBarcodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Logger.log(e);
            if (listener != null) {
                // Codes -1, -1 with no message mark an error raised while building or starting the
                // request.
                listener.onFailed(-1, -1, null, null);
            }
        }
    }

    /**
     * Encrypted 1.0.1 request, built with the same steps as getPaymentBarcodeEncrypt, with
     * activityCode and walletDefineCode added to the parameters and the 1.0.1 types used for
     * serialization, the checksum and parsing.
     */
    private void getPaymentBarcodeEncrypt1_0_1(String activityCode, String memberId, EncryptKeyDTO encryptKeyDTO, String cardToken, String isRedeem, String walletDefineCode, GetPaymentBarcodeListener1_0_1 listener) {
        try {
            PackageManager pm = contextRef.get().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(contextRef.get().getPackageName(), PackageManager.GET_SIGNATURES);
            String packageSignature = null;
            for (Signature signature : packageInfo.signatures) {
                packageSignature = SystemUtility.getSignatureHash(signature);
            }

            String path = PaymentConfig.getPrePath() + this.apiPath;

            PaymentBarcodeRequest1_0_1 request = new PaymentBarcodeRequest1_0_1();
            request.setApiVer(ApiVersion.getVerGetPaymentBarcode());
            request.setApposId(PaymentConfig.getApposId());
            request.setAuthName(this.packageName);
            request.setDeviceType(PaymentConfig.getDeviceType());
            request.setTransNo(UUID.randomUUID().toString());

            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            String random = StringUtility.getSixteenKey(timeStamp);
            request.setRandom(String.valueOf(random));
            request.setTimeStamp(timeStamp);

            PaymentBarcodeRequestParams1_0_1 requestParams = new PaymentBarcodeRequestParams1_0_1();
            requestParams.setActivityCode(activityCode);
            requestParams.setMemberId(memberId);
            requestParams.setCardToken(cardToken);
            requestParams.setIsRedeem(isRedeem);
            requestParams.setWalletDefineCode(walletDefineCode);
            request.setRequestParams(requestParams);

            String checkSum = StringUtility.getRequestCheckSum(request, PaymentBarcodeRequest1_0_1.class, this.packageName + "|" + packageSignature);
            request.setCheckSum(checkSum);

            String AESKey = generateAesKey();
            String iVString = PaymentConfig.getAesIv(contextRef.get());
            String data = CryptUtility.EncryptForECPay(SystemUtility.getGson().toJson(request, PaymentBarcodeRequest1_0_1.class), AESKey, iVString)
                    + "|||||" + CryptUtility.rsaEncrypt(AESKey, encryptKeyDTO.getKeyValue()) + "|||||" + encryptKeyDTO.getKeyId();
            BaseEncryptRequest baseEncryptRequest = new BaseEncryptRequest();
            baseEncryptRequest.setData(data);

            NetRequest netRequest = new NetRequest.Builder().setPath(path)
                    .setHttps(PaymentConfig.isHttps())
                    .setHost(PaymentConfig.getHost())
                    .addParam("Data", data)
                    .setJsonBody(true)
                    .build();

            DataHolder<PaymentBarcodeDTO1_0_1, Void> dataHolder = new DataHolder<PaymentBarcodeDTO1_0_1, Void>(new TypeToken<PaymentBarcodeDTO1_0_1>() {
            }, new TypeToken<Void>() {
            });
            dataHolder.setAESData(AESKey, iVString);
            this.stopTaskAndClearResIfNeed();
            getPaymentBarcodeTask1_0_1 = new DataAsyncTask(netRequest, dataHolder, listener);
            getPaymentBarcodeTask1_0_1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Logger.log(e);
            if (listener != null) {
                listener.onFailed(-1, -1, null, null);
            }
        }
    }

    /**
     * Builds a 16-character key; at each step nextInt(62) returns an index from 0 to 61, so every
     * character is a letter or digit from AES_KEY_CHARS.
     */
    private static String generateAesKey() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(AES_KEY_CHARS.charAt(SECURE_RANDOM.nextInt(AES_KEY_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Calls setRequestEnd on each version's task that has not ended, and does not cancel them the
     * way onDestroy does.
     */
    private void stopTaskAndClearResIfNeed() {
        if (this.getPaymentBarcodeTask != null && !this.getPaymentBarcodeTask.isEnd()) {
            this.getPaymentBarcodeTask.setRequestEnd();
        }
        if (this.getPaymentBarcodeTask1_0_1 != null && !this.getPaymentBarcodeTask1_0_1.isEnd()) {
            this.getPaymentBarcodeTask1_0_1.setRequestEnd();
        }
    }

    /**
     * Cancels both tasks with cancelTask(true) unless they are already cancelled, then drops the
     * Context, helper, ticket, saved arguments and listeners so that none are held after teardown.
     */
    @Override
    public void onDestroy() {
        if (this.getPaymentBarcodeTask != null && !this.getPaymentBarcodeTask.isCancelled()) {
            this.getPaymentBarcodeTask.cancelTask(true);
        }
        if (this.getPaymentBarcodeTask1_0_1 != null && !this.getPaymentBarcodeTask1_0_1.isCancelled()) {
            this.getPaymentBarcodeTask1_0_1.cancelTask(true);
        }

        this.authTicket = null;
        this.contextRef = null;
        this.helper = null;
        this.activityCode = null;
        this.packageName = null;
        this.memberId = null;
        this.cardToken = null;
        this.isRedeem = null;
        this.walletDefineCode = null;
        this.listener = null;
        this.listener1_0_1 = null;
    }
}
