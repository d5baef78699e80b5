/*
 * Builds a GetTicketNo request, sends it as a JSON body to the host and path from PaymentConfig on
 * a background DataAsyncTask, and reports the parsed AuthTicketDTO to the listener. The Context
 * overload also reads the app's package name and signing hash, fills the transaction, time and
 * random fields, and attaches a checksum. The String overload sends only the version, authName and
 * member id. The latest task is kept in one field so onDestroy can cancel it, and starting another
 * request replaces that reference.
 */
package com.cysario.libs.ecpaymentapi.api.getticketno;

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

/**
 * 取得授權碼 api 的實做
 *
 *
 */
public class GetTicketNoApiImpl implements GetTicketNoApi {

    private DataAsyncTask<AuthTicketDTO, Void> getTicketNoTask;
    private String apiPath = "/GetTicketNo";

    @Override
    public void getTicketNoV1_0_0(Context context, String memberId, GetTicketNoListener listener) {

        try {

            PackageManager pm = context.getPackageManager();
            String authName = pm.getPackageInfo(context.getPackageName(), 0).packageName;

            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            String signatureInfo = "";
            // signatureInfo ends as the hash of the last signature in the array; with no
            // signatures it stays empty.
            for (Signature signature : packageInfo.signatures) {
                String sig = SystemUtility.getSignatureHash(signature);
                signatureInfo = sig;
            }
            String path = PaymentConfig.getPrePath() + apiPath;

            AuthTicketRequest request = new AuthTicketRequest();
            request.setApiVer("1.0.0");
            request.setApposId(PaymentConfig.getApposId());
            request.setAuthName(authName);
            request.setDeviceType(PaymentConfig.getDeviceType());
            request.setTransNo(UUID.randomUUID().toString());
            // Seconds since the epoch, so 1700000000123 ms gives "1700000000". The same string
            // feeds both the random field and the timestamp.
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            request.setRandom(String.valueOf(StringUtility.getSixteenKey(timeStamp)));
            request.setTimeStamp(timeStamp);

            AuthTicketRequestParams requestParams = new AuthTicketRequestParams();
            requestParams.setMemberId(memberId);
            request.setRequestParams(requestParams);

            String values = authName + "|" + signatureInfo;

            // The checksum is taken after all other fields are set, over the request plus authName
            // and the signature hash joined by "|".
            String checksum = StringUtility.getRequestCheckSum(request, AuthTicketRequest.class, values);
            request.setCheckSum(checksum);

            NetRequest aNetRequest = new NetRequest.Builder()
                    .setPath(path)
                    .setHttps(PaymentConfig.isHttps())
                    .setHost(PaymentConfig.getHost())
                    .setJsonBodyObject(request, AuthTicketRequest.class)
                    .setJsonBody(true)
                    .build();

            // Anonymous TypeToken subclasses keep the generic types at runtime. Void on the error
            // side makes DataHolder report error data as valid without parsing it.
            DataHolder<AuthTicketDTO, Void> aDataHolder = new DataHolder<>(new TypeToken<AuthTicketDTO>() {
                    }, new TypeToken<Void>() {
            });

            getTicketNoTask = new DataAsyncTask<>(aNetRequest, aDataHolder, listener);
            // THREAD_POOL_EXECUTOR lets the request run in parallel instead of queuing behind
            // other AsyncTasks on the default serial executor.
            getTicketNoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        } catch (PackageManager.NameNotFoundException e) {
            // On a failed package lookup nothing is sent and the listener is never called.
            Logger.log(e);
        }
    }

    @Override
    public void getTicketNoV1_0_0(String authName, String memberId, GetTicketNoListener listener) {
        String path = PaymentConfig.getPrePath() + apiPath;

        AuthTicketRequest request = new AuthTicketRequest();
        // The version comes from ApiVersion here, while the Context overload hard-codes "1.0.0".
        request.setApiVer(ApiVersion.getVerGetTicketNo());
        request.setAuthName(authName);

        AuthTicketRequestParams requestParams = new AuthTicketRequestParams();
        requestParams.setMemberId(memberId);
        request.setRequestParams(requestParams);

        NetRequest aNetRequest = new NetRequest.Builder()
                .setPath(path)
                .setHttps(PaymentConfig.isHttps())
                .setHost(PaymentConfig.getHost())
                .setJsonBodyObject(request, AuthTicketRequest.class)
                .setJsonBody(true)
                .build();

        DataHolder<AuthTicketDTO, Void> aDataHolder = new DataHolder<>(new TypeToken<AuthTicketDTO>() {
                }, new TypeToken<Void>() {
        });

        getTicketNoTask = new DataAsyncTask<>(aNetRequest, aDataHolder, listener);
        getTicketNoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    @Override
    public void onDestroy() {
        // cancelTask also clears the task's listener, so a response that arrives later is dropped.
        if (getTicketNoTask != null && !getTicketNoTask.isCancelled()) {
            getTicketNoTask.cancelTask(true);
        }
    }
}
