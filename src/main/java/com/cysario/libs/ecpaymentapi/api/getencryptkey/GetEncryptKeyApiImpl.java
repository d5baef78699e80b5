/*
 * Builds a key request that carries a ticket number and member id, posts it as JSON to the
 * configured host, and runs it on AsyncTask's thread pool. The result reaches the caller's
 * listener. The plain overload sends only the version and params. The Context overload also fills
 * app identity, a transaction id, a timestamp, a random value and a checksum keyed on the package
 * name and signing hash. Both overloads store their task in one shared field, which onDestroy
 * cancels.
 */
package com.cysario.libs.ecpaymentapi.api.getencryptkey;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;

import com.cysario.libs.ecpaymentapi.network.ApiVersion;
import com.cysario.libs.ecpaymentapi.network.DataAsyncTask;
import com.cysario.libs.ecpaymentapi.network.DataHolder;
import com.cysario.libs.ecpaymentapi.network.NetRequest;
import com.cysario.libs.ecpaymentapi.network.PaymentConfig;
import com.cysario.libs.ecpaymentapi.utility.Logger;
import com.cysario.libs.ecpaymentapi.utility.StringUtility;
import com.cysario.libs.ecpaymentapi.utility.SystemUtility;
import com.google.gson.reflect.TypeToken;

import java.util.UUID;

public class GetEncryptKeyApiImpl implements GetEncryptKeyApi {

    /**
     * Holds only the most recently started task; each call overwrites it, so onDestroy cannot
     * reach earlier tasks.
     */
    private DataAsyncTask<EncryptKeyDTO, Void> getEncryptKeyTask;
    /**
     * Suffix joined to PaymentConfig.getPrePath() at each call; the local variables named apiPath
     * shadow this field.
     */
    private String apiPath = "/GetEncryptKey";

    /**
     * Requests an encryption key without signing the request.
     *
     * @param ticketNo ticket number sent in the request parameters
     * @param memberId member id sent in the request parameters
     * @param listener receives the result
     */
    @Override
    public void getEncryptKeyV1_0_0(String ticketNo, String memberId, final GetEncryptKeyListener listener) {
        String apiPath = PaymentConfig.getPrePath() + this.apiPath;

        EncryptKeyRequest request = new EncryptKeyRequest();
        // The version comes from ApiVersion here, while the signed overload hard-codes "1.0.0".
        request.setApiVer(ApiVersion.getVerGetEncryptKey());
        EncryptKeyRequestParams requestParams = new EncryptKeyRequestParams();
        requestParams.setTicketNo(ticketNo);
        requestParams.setMemberId(memberId);
        request.setRequestParams(requestParams);

        NetRequest netRequest = new NetRequest.Builder()
                .setPath(apiPath)
                .setHttps(PaymentConfig.isHttps())
                .setHost(PaymentConfig.getHost())
                .setJsonBodyObject(request, EncryptKeyRequest.class)
                .setJsonBody(true).build();
        DataHolder<EncryptKeyDTO, Void> dataHolder = new DataHolder<>(new TypeToken<EncryptKeyDTO>() {
        }, new TypeToken<Void>() {
        });
        getEncryptKeyTask = new DataAsyncTask<>(netRequest, dataHolder, listener);
        // Runs on the shared thread pool, so overlapping calls can run at the same time.
        getEncryptKeyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests an encryption key, signing the request with the app's package name and signature hash.
     *
     * @param context  used to read the package name and signatures
     * @param ticketNo ticket number sent in the request parameters
     * @param memberId member id sent in the request parameters
     * @param listener receives the result
     */
    @Override
    public void getEncryptKeyV1_0_0(Context context, String ticketNo, String memberId, final GetEncryptKeyListener listener) {
        try {
            PackageManager pm = context.getPackageManager();
            // This first lookup is used only to read packageName.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            String appName = info.packageName;

            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            String signatureHash = "";
            // Each pass overwrites the hash, so only the last signature counts; with an empty
            // array the hash stays "".
            for (Signature signature : packageInfo.signatures) {
                signatureHash = SystemUtility.getSignatureHash(signature);
            }
            String apiPath = PaymentConfig.getPrePath() + this.apiPath;

            EncryptKeyRequest request = new EncryptKeyRequest();
            request.setApiVer("1.0.0");
            request.setApposId(PaymentConfig.getApposId());
            request.setAuthName(appName);
            request.setDeviceType("1");
            request.setTransNo(UUID.randomUUID().toString());
            long l = System.currentTimeMillis();
            // Milliseconds are divided down to whole seconds; for example, 1700000000123 becomes
            // "1700000000".
            String timeStamp = String.valueOf(l / 1000L);
            // The random value is derived from the same timestamp string that is sent alongside
            // it.
            request.setRandom(String.valueOf(StringUtility.getSixteenKey(timeStamp)));
            request.setTimeStamp(timeStamp);
            EncryptKeyRequestParams requestParams = new EncryptKeyRequestParams();
            requestParams.setTicketNo(ticketNo);
            requestParams.setMemberId(memberId);
            request.setRequestParams(requestParams);
            // Must stay after every setter above, since the checksum is computed from the request
            // as it stands then, keyed on "packageName|signatureHash".
            String checkSum = StringUtility.getRequestCheckSum(request, EncryptKeyRequest.class, appName + "|" + signatureHash);
            request.setCheckSum(checkSum);

            NetRequest netRequest = new NetRequest.Builder()
                    .setPath(apiPath)
                    .setHttps(PaymentConfig.isHttps())
                    .setHost(PaymentConfig.getHost())
                    .setJsonBodyObject(request, EncryptKeyRequest.class)
                    .setJsonBody(true).build();
            DataHolder<EncryptKeyDTO, Void> dataHolder = new DataHolder<>(new TypeToken<EncryptKeyDTO>() {
            }, new TypeToken<Void>() {
            });
            getEncryptKeyTask = new DataAsyncTask<>(netRequest, dataHolder, listener);
            getEncryptKeyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.log(ex);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels only the last stored task, and only if it is not already cancelled.
        if (getEncryptKeyTask != null && !getEncryptKeyTask.isCancelled()) {
            getEncryptKeyTask.cancelTask(true);
        }
    }
}
