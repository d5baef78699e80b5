/*
 * Requests a page of a member's orders from the payment server and reports the result to a
 * GetOrderListListener through a DataAsyncTask. The context overload stores its arguments in
 * fields, then branches on PaymentConfig.getIsNeedEncrypt(). Without encryption it sends a plain
 * JSON request. With encryption it chains three steps: fetch a ticket only when the saved one is
 * missing or expired, fetch an encrypt key, then send an AES-encrypted, checksummed request. The
 * asynchronous callbacks read the stored fields, and onDestroy clears them, so callbacks that
 * arrive after it return without reporting.
 */
package com.cysario.libs.ecpaymentapi.api.getorderlist;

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

public class GetOrderListApiImpl implements GetOrderListApi {

    /**
     * One generator is shared by every instance and reused for each AES key seed.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Appended to PaymentConfig.getPrePath() to form the request path in both send methods.
     */
    private String apiPath = "/GetOrderList";
    /**
     * Holds only the most recently started task; each new request overwrites it, so cancelLoading
     * and onDestroy reach just that one.
     */
    private DataAsyncTask<OrderListDTO, Void> getOrderListTask;
    private AuthTicketDTO authTicket;
    private WeakReference<Context> contextRef;
    private ECPaymentSettingHelper helper;
    /**
     * These fields keep the caller's arguments so the ticket and key callbacks can build the final
     * request after their async round trips.
     */
    private int startIdx;
    private String memberId;
    private String packageName;
    private GetOrderListListener listener;

    @Override
    public void getOrderListV1_0_0(int startIdx, String memberID, GetOrderListListener listener) {
        String path = PaymentConfig.getPrePath() + apiPath;

        GetOrderListRequest jsonRequest = new GetOrderListRequest();
        jsonRequest.setApiVer(ApiVersion.getVerGetOrderList());

        // params
        GetOrderListRequestParams params = new GetOrderListRequestParams();
        // The index is sent as text, e.g. 20 becomes "20".
        params.setStartIdx(String.valueOf(startIdx));
        params.setMemberId(memberID);

        jsonRequest.setRequestParams(params);

        NetRequest request = new NetRequest.Builder()
                .setPath(path)
                .setHttps(PaymentConfig.isHttps())
                .setHost(PaymentConfig.getHost())
                .setJsonBodyObject(jsonRequest, GetOrderListRequest.class)
                .setJsonBody(true)
                .build();

        DataHolder<OrderListDTO, Void> holder = new DataHolder<OrderListDTO, Void>(
                new TypeToken<OrderListDTO>() {
                }, new TypeToken<Void>() {
        });
        getOrderListTask = new DataAsyncTask<OrderListDTO, Void>(request, holder, listener);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them on the serial default.
        getOrderListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getOrderListV1_0_0(Context context, int startIdx, final String memberID, final GetOrderListListener listener) {
        try {
            this.startIdx = startIdx;
            this.memberId = memberID;
            this.listener = listener;
            // A weak reference lets the context be collected while network steps are pending;
            // later steps read it through contextRef.get().
            contextRef = new WeakReference<>(context);
            packageName = contextRef.get().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).packageName;
            helper = new ECPaymentSettingHelper(context, PaymentConfig.getMemberID());
            // The ticket is cached by the helper, so a valid stored ticket skips the ticket
            // request.
            authTicket = helper.getAuthTicket();
            if (PaymentConfig.getIsNeedEncrypt()) {
                // A null or expired ticket forces a fresh one, which getTicketNo then passes on to
                // getEncryptKey.
                if (authTicket == null || DateUtility.isExpired(authTicket.getExpiration())) {
                    getTicketNo();
                }
                else {
                    getEncryptKey();
                }
            } else {
                // The plain path uses neither the context nor the stored fields.
                getOrderListV1_0_0(startIdx, memberID, listener);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void getTicketNo() {
        GetTicketNoApi api = new GetTicketNoApiImpl();
        api.getTicketNoV1_0_0(contextRef.get(), PaymentConfig.getMemberID(), new GetTicketNoApi.GetTicketNoListener() {

            @Override
            public void onSuccess(int r_code, AuthTicketDTO data, String message) {
                // After onDestroy, helper and listener are null, so a late ticket response is
                // dropped.
                if (helper == null || GetOrderListApiImpl.this.listener == null) {
                    return;
                }
                // Stored in the field for getEncryptKey and in the helper so later calls can reuse
                // it until it expires.
                GetOrderListApiImpl.this.authTicket = data;
                helper.setAuthTicketDTO(data);
                getEncryptKey();
            }

            @Override
            public void onFailed(int r_code, int code, Void response, String message) {
                if (GetOrderListApiImpl.this.listener == null) {
                    return;
                }
                // Ticket failures are reported to the order list listener with its codes and a
                // null response.
                GetOrderListApiImpl.this.listener.onFailed(r_code, code, null, message);
            }
        });
    }

    private void getEncryptKey() {
        GetEncryptKeyApi api = new GetEncryptKeyApiImpl();
        api.getEncryptKeyV1_0_0(contextRef.get(), authTicket.getTicketNo(), PaymentConfig.getMemberID(), new GetEncryptKeyApi.GetEncryptKeyListener() {

            @Override
            public void onSuccess(int r_code, EncryptKeyDTO dto, String message) {
                // Bails out after onDestroy, which nulls contextRef, since the final step
                // dereferences it.
                if (contextRef == null || GetOrderListApiImpl.this.listener == null) {
                    return;
                }
                // Uses the fields saved by the context overload, not values captured at call time.
                getOrderListV1_0_0(GetOrderListApiImpl.this.startIdx, GetOrderListApiImpl.this.memberId, dto, GetOrderListApiImpl.this.listener);
            }

            @Override
            public void onFailed(int r_code, int code, Void response, String message) {
                if (GetOrderListApiImpl.this.listener == null) {
                    return;
                }
                GetOrderListApiImpl.this.listener.onFailed(r_code, code, null, message);
            }
        });
    }

    private void getOrderListV1_0_0(int startIdx, String memberId, EncryptKeyDTO encryptKey, GetOrderListListener listener) {
        try {
            String checkSum = null;
            // Each signature's hash overwrites checkSum, so it ends as the hash of the last
            // signature.
            PackageInfo packageInfo = contextRef.get().getPackageManager().getPackageInfo(
                    contextRef.get().getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            for (Signature signature : signatures) {
                checkSum = SystemUtility.getSignatureHash(signature);
            }
            String path = PaymentConfig.getPrePath() + apiPath;

            GetOrderListRequest jsonRequest = new GetOrderListRequest();
            jsonRequest.setApiVer(ApiVersion.getVerGetOrderList());
            jsonRequest.setApposId(PaymentConfig.getApposId());
            jsonRequest.setAuthName(packageName);
            jsonRequest.setDeviceType(PaymentConfig.getDeviceType());
            // A fresh UUID gives each request its own transaction number.
            jsonRequest.setTransNo(UUID.randomUUID().toString());

            // Seconds since the epoch, e.g. 12,345,678 ms becomes "12345"; the random value is
            // derived from this string.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String random = String.valueOf(StringUtility.getSixteenKey(timestamp));
            jsonRequest.setRandom(random);
            jsonRequest.setTimeStamp(timestamp);

            // params
            GetOrderListRequestParams params = new GetOrderListRequestParams();
            params.setStartIdx(String.valueOf(startIdx));
            params.setMemberId(memberId);

            jsonRequest.setRequestParams(params);
            // Set after every other field, so the checksum is computed over the filled request,
            // keyed by packageName joined to the signature hash with "|".
            jsonRequest.setCheckSum(StringUtility.getRequestCheckSum(jsonRequest,
                    GetOrderListRequest.class, packageName + "|" + checkSum));

            // A new AES key per request comes from 32 hex characters of secure randomness.
            String aesKey = StringUtility.getSixteenKey(newKeySeed());
            String aesIV = PaymentConfig.getAesIv(contextRef.get());

            String json = SystemUtility.getGson().toJson(jsonRequest, GetOrderListRequest.class);
            // The JSON is AES-encrypted, and the AES key itself is RSA-encrypted with the
            // server-supplied key. The result is three parts joined by "|||||": ciphertext,
            // encrypted key, and key id.
            String data = CryptUtility.EncryptForECPay(json, aesKey, aesIV);
            String rsaKey = CryptUtility.rsaEncrypt(aesKey, encryptKey.getKeyValue());
            data += "|||||" + rsaKey + "|||||" + encryptKey.getKeyId();

            BaseEncryptRequest baseRequest = new BaseEncryptRequest();
            baseRequest.setData(data);

            NetRequest request = new NetRequest.Builder()
                    .setPath(path)
                    .setHttps(PaymentConfig.isHttps())
                    .setHost(PaymentConfig.getHost())
                    .addParam("Data", data)
                    .setJsonBody(true)
                    .build();

            DataHolder<OrderListDTO, Void> holder = new DataHolder<OrderListDTO, Void>(
                    new TypeToken<OrderListDTO>() {
                    }, new TypeToken<Void>() {
            });
            // The holder receives the same key and IV used to encrypt this request.
            holder.setAESData(aesKey, aesIV);
            getOrderListTask = new DataAsyncTask<OrderListDTO, Void>(request, holder, listener);
            getOrderListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Logger.log(e);
            if (listener != null) {
                listener.onFailed(-1, -1, null, null);
            }
        }
    }

    /**
     * Builds 16 random bytes as lowercase hex, two digits each, giving 32 characters; e.g. byte -1
     * masks to 255 and becomes "ff".
     */
    private static String newKeySeed() {
        byte[] bytes = new byte[16];
        SECURE_RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Override
    public void cancelLoading() {
        if (getOrderListTask != null && !getOrderListTask.isCancelled()) {
            // Only cancels a task that exists and isn't already cancelled.
            getOrderListTask.cancelTask(true);
        }
    }

    @Override
    public void onDestroy() {
        if (getOrderListTask != null && !getOrderListTask.isCancelled()) {
            getOrderListTask.cancelTask(true);
        }
        authTicket = null;
        contextRef = null;
        helper = null;
        packageName = null;
        startIdx = 0;
        memberId = null;
        listener = null;
    }
}
