/*
 * Deletes a trusted card through a chain of asynchronous calls that share state in the fields
 * below. The context entry point stores its arguments and reads the cached auth ticket. When
 * encryption is on, a missing or expired ticket is fetched and saved first, then an encryption key
 * is requested, and DeleteCreditCardAuthEncrypt builds, signs, encrypts and sends the request.
 * Otherwise the plain overload sends it directly. onDestroy cancels the running task and clears
 * the fields, and the callbacks check those fields so that the chain stops.
 */
package com.cysario.libs.ecpaymentapi.api.deletecreditcardauth;

import android.content.Context;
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
import java.util.UUID;

/**
 * 刪除信任卡片 API 呼叫方法
 */
public class DeleteCreditCardAuthApiImpl implements DeleteCreditCardAuthApi {
    private WeakReference<Context> contextRef;
    private ECPaymentSettingHelper helper;
    private String packageName;
    private String apiPath = "/DeleteCreditCardAuth";
    private DeleteCreditCardAuthListener listener;
    private String memberId;
    private String cardToken;
    /**
     * Starts as the cached ticket and is replaced when a new one is fetched; getEncryptKey reads
     * its ticket number.
     */
    private AuthTicketDTO authTicket;
    /**
     * Kept so that onDestroy can cancel whichever request is in flight.
     */
    private DataAsyncTask<DeleteCreditCardAuthDTO, Void> deleteCreditCardAuthTask;

    @Override
    public void deleteCreditCardAuthV_1_0_0(Context context, String memberId, String cardToken, DeleteCreditCardAuthListener listener) {
        try {
            this.memberId = memberId;
            this.cardToken = cardToken;
            this.listener = listener;
            this.contextRef = new WeakReference<>(context);
            // Used as AuthName and as the first part of the checksum key.
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            // Keyed by PaymentConfig's member id, not by the memberId argument.
            this.helper = new ECPaymentSettingHelper(context, PaymentConfig.getMemberID());
            this.authTicket = this.helper.getAuthTicket();
            if (PaymentConfig.getIsNeedEncrypt()) {
                // A ticket is fetched when none is stored or when its expiration has passed;
                // otherwise the stored one is reused.
                if (authTicket == null || DateUtility.isExpired(authTicket.getExpiration())) {
                    getTicketNo();
                } else {
                    getEncryptKey();
                }
            } else {
                // The context is used only for the setup above on this path.
                deleteCreditCardAuthV_1_0_0(memberId, cardToken, listener);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only the stack trace is printed; the listener gets no callback here.
            e.printStackTrace();
        }
    }

    private void getTicketNo() {
        GetTicketNoApiImpl getTicketNoApi = new GetTicketNoApiImpl();
        getTicketNoApi.getTicketNoV1_0_0(contextRef.get(), PaymentConfig.getMemberID(), new GetTicketNoApi.GetTicketNoListener() {
            @Override
            public void onSuccess(int targetID, AuthTicketDTO data, String msg) {
                // After onDestroy these fields are null, so the chain stops here.
                if (helper == null || contextRef == null) {
                    return;
                }
                authTicket = data;
                // Saved so that later calls reuse it until it expires.
                helper.setAuthTicketDTO(data);
                getEncryptKey();
            }

            @Override
            public void onFailed(int targetID, int responseCode, Void error, String msg) {
                if (listener == null) {
                    return;
                }
                listener.onFailed(targetID, responseCode, null, msg);
            }
        });
    }

    private void getEncryptKey() {
        GetEncryptKeyApiImpl getEncryptKeyApi = new GetEncryptKeyApiImpl();
        // authTicket is non-null here, because it was either the valid cached ticket or was set in
        // onSuccess above.
        getEncryptKeyApi.getEncryptKeyV1_0_0(contextRef.get(), authTicket.getTicketNo(), PaymentConfig.getMemberID(), new GetEncryptKeyApi.GetEncryptKeyListener() {
            @Override
            public void onSuccess(int targetID, EncryptKeyDTO data, String msg) {
                if (helper == null || contextRef == null) {
                    return;
                }
                // Uses the arguments stored at the entry point, since the callback runs later.
                DeleteCreditCardAuthEncrypt(memberId, cardToken, data, listener);
            }

            @Override
            public void onFailed(int targetID, int responseCode, Void error, String msg) {
                if (listener == null) {
                    return;
                }
                listener.onFailed(targetID, responseCode, null, msg);
            }
        });
    }

    private void DeleteCreditCardAuthEncrypt(String memberId, String cardToken, EncryptKeyDTO encryptKeyDTO, DeleteCreditCardAuthListener listener) {

        try {
            // Reads the app's signing certificates for the checksum key.
            Signature[] arrSignature = contextRef.get().getPackageManager().getPackageInfo(contextRef.get().getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            String sha256 = null;
            // Keeps the hash of the last signature, and sha256 stays null if the array is empty.
            for (Signature sig : arrSignature) {
                sha256 = SystemUtility.getSignatureHash(sig);
            }

            String fullUrl = PaymentConfig.getPrePath() + apiPath;

            // 產生原始Request
            DeleteCreditCardAuthRequest request = new DeleteCreditCardAuthRequest();
            request.setApiVer("1.0.0");
            request.setApposId(PaymentConfig.getApposId());
            request.setAuthName(packageName);
            request.setDeviceType(PaymentConfig.getDeviceType());
            // A fresh UUID for each call identifies the transaction.
            request.setTransNo(UUID.randomUUID().toString());
            // timeStamp + random
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            request.setRandom(String.valueOf(StringUtility.getSixteenKey(timeStamp)));
            request.setTimeStamp(timeStamp);
            // DeleteCreditCardAuth
            DeleteCreditCardAuthRequestParams deleteCreditCardAuthRequestParams = new DeleteCreditCardAuthRequestParams();
            deleteCreditCardAuthRequestParams.setMemberId(memberId);
            deleteCreditCardAuthRequestParams.setCardToken(cardToken);
            request.setRequestParams(deleteCreditCardAuthRequestParams);

            // Checksum
            request.setCheckSum(StringUtility.getRequestCheckSum(request, DeleteCreditCardAuthRequest.class, packageName + "|" + sha256));

            // 經過 AES + RSA 後的資料
            String random = StringUtility.getSixteenKey(String.valueOf(System.currentTimeMillis() / 1000));
            String aesIv = PaymentConfig.getAesIv(contextRef.get());

            // AES Data
            String aesData = CryptUtility.EncryptForECPay(SystemUtility.getGson().toJson(request, DeleteCreditCardAuthRequest.class), random, aesIv);
            // The AES key is encrypted with the server's RSA key so that only the server can
            // recover it.
            String rsaKey = CryptUtility.rsaEncrypt(random, encryptKeyDTO.getKeyValue());
            // 把 Data串出來
            String originData = aesData + "|||||" + rsaKey + "|||||" + encryptKeyDTO.getKeyId();
            // BaseEncryptRequest
            BaseEncryptRequest baseEncryptRequest = new BaseEncryptRequest();
            baseEncryptRequest.setData(originData);

            NetRequest netRequest = new NetRequest.Builder()
                    .setPath(fullUrl)
                    .setHttps(PaymentConfig.isHttps())
                    .setHost(PaymentConfig.getHost())
                    .addParam("Data", originData)
                    .setJsonBody(true)
                    .build();

            DataHolder<DeleteCreditCardAuthDTO, Void> dataHolder =
                    new DataHolder<>(
                            new TypeToken<DeleteCreditCardAuthDTO>() {
                            },
                            new TypeToken<Void>() {

                            });
            // Gives the same AES key and IV to the holder that handles the response.
            dataHolder.setAESData(random, aesIv);

            deleteCreditCardAuthTask = new DataAsyncTask<>(netRequest, dataHolder, listener);
            // The thread pool executor lets this task run in parallel rather than queue behind
            // other AsyncTasks.
            deleteCreditCardAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            // Any failure in building or encrypting the request is reported as onFailed with -1
            // for both the target id and the response code.
            Logger.log(e);
            if (listener != null) {
                listener.onFailed(-1, -1, null, null);
            }
        }

    }

    @Override
    public void deleteCreditCardAuthV_1_0_0(String memberId, String cardToken, DeleteCreditCardAuthListener listener) {
        // Plain path: no header, checksum or encryption, and the request object is serialized
        // directly as the body.
        String fullUrl = PaymentConfig.getPrePath() + apiPath;

        // 產生原始Request
        DeleteCreditCardAuthRequest request = new DeleteCreditCardAuthRequest();
        request.setApiVer("1.0.0");

        DeleteCreditCardAuthRequestParams deleteCreditCardAuthRequestParams = new DeleteCreditCardAuthRequestParams();
        deleteCreditCardAuthRequestParams.setMemberId(memberId);
        deleteCreditCardAuthRequestParams.setCardToken(cardToken);
        request.setRequestParams(deleteCreditCardAuthRequestParams);

        NetRequest netRequest = new NetRequest.Builder()
                .setPath(fullUrl)
                .setHttps(PaymentConfig.isHttps())
                .setHost(PaymentConfig.getHost())
                .setJsonBodyObject(request, DeleteCreditCardAuthRequest.class)
                .setJsonBody(true)
                .build();
        DataHolder<DeleteCreditCardAuthDTO, Void> dataHolder =
                new DataHolder<>(
                        new TypeToken<DeleteCreditCardAuthDTO>() {
                        },
                        new TypeToken<Void>() {
                        });
        deleteCreditCardAuthTask = new DataAsyncTask<>(netRequest, dataHolder, listener);
        deleteCreditCardAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 取消不必要的運作
     */
    @Override
    public void onDestroy() {
        // Cancels only a task that has not already been cancelled.
        if (deleteCreditCardAuthTask != null && !deleteCreditCardAuthTask.isCancelled()) {
            deleteCreditCardAuthTask.cancelTask(true);
        }
        // Clearing these makes pending ticket and key callbacks stop at their null checks, and
        // with listener null no failure is reported afterwards.
        authTicket = null;
        contextRef = null;
        helper = null;
        packageName = null;
        memberId = null;
        cardToken = null;
        listener = null;
    }
}
