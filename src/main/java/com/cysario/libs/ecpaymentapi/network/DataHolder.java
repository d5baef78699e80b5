/*
 * Turns one raw response string into a code, a message, typed data and validity flags, which
 * DataAsyncTask reads to pick a callback. The setup calls setAESData, setSuccessWithNullData and
 * setExtraHandleCode must come before receive. Until receive runs, code is Default and every flag
 * is false. When RtnCode equals the WebApi value, ResultCode, ResultMessage and ResultData from
 * ResponseParams replace the outer fields, and ResultData is parsed as success data. When RtnCode
 * equals the extra-handle code, ResultData is parsed as error data instead.
 */
package com.cysario.libs.ecpaymentapi.network;

import android.util.Log;

import com.cysario.libs.ecpaymentapi.utility.CryptUtility;
import com.cysario.libs.ecpaymentapi.utility.Logger;
import com.cysario.libs.ecpaymentapi.utility.SystemUtility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 儲存資料回應的型態、將資料轉換成物件、整理API回傳資料
 *
 */
public class DataHolder<T, F> implements NetStringResponseHolder {

    private String TAG = this.getClass().getSimpleName();
    private Type successType;
    private Type failedType;

    /**
     * getCode maps a null here back to Default, so callers never get null.
     */
    private Integer code = NetRequestType.Default.getValue();
    private boolean isDataValid;
    private boolean isErrorDataValid;
    /**
     * This is the caller's opt-in. isSuccessWithNullData() also needs isSuccessWithNullDataValid,
     * which receive sets only on the WebApi path.
     */
    private boolean isSuccessWithNullData = false;
    private boolean isSuccessWithNullDataValid;

    private String message;
    private String requestParams;
    private T successData;
    private F errorData;
    private NetDataResponse dataResponse;

    /**
     * -1 means unset. The error-data path runs only when a value other than -1 equals RtnCode.
     */
    private int extraHandleCode = -1;

    private String aesKey;
    private String ivKey;
    private boolean isNeedAES = false;

    public DataHolder(TypeToken<T> successType, TypeToken<F> failedType) {
        this.successType = successType.getType();
        this.failedType = failedType.getType();
    }

    public Integer getCode() {
        return this.code == null ? NetRequestType.Default.getValue() : code;
    }

    public boolean isDataValid() {
        return isDataValid;
    }

    public boolean isErrorDataValid() {
        return isErrorDataValid;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public NetDataResponse getResponse() {
        return this.dataResponse;
    }

    public boolean isSuccessWithNullData() {
        return isSuccessWithNullData && isSuccessWithNullDataValid;
    }

    /**
     * 因為有extra code，所以當下code會認為成功
     *
     * @param aExtraHandleCode 用於指示這個code他是成功的，但是解為錯誤
     */
    public void setExtraHandleCode(int aExtraHandleCode) {
        extraHandleCode = aExtraHandleCode;
    }

    /**
     * 指定這個DTO 成功但是沒有data
     *
     * @param aIsSuccessWithNullData
     */
    public void setSuccessWithNullData(boolean aIsSuccessWithNullData) {
        isSuccessWithNullData = aIsSuccessWithNullData;
    }

    /**
     * 設定解密用的key跟IV
     *
     * @param aAesKey GetEncryptKey API獲得
     * @param aIvKey  GetEncryptKey API獲得
     */
    public DataHolder setAESData(String aAesKey, String aIvKey) {
        isNeedAES = true;
        aesKey = aAesKey;
        ivKey = aIvKey;
        return this;
    }

    /**
     * 若呼叫成功，從這邊對應Type取得物件。
     *
     * @return
     */
    public T getData() {
        return this.successData;
    }

    /**
     * 若呼叫失敗，從這邊對應Type取得物件。
     *
     * @return
     */
    public F getErrorData() {
        return this.errorData;
    }

    @Override
    public void receive(String aData) {
        Gson mGson = SystemUtility.getGson();
        try {

            // 已經設定要用AES，要在這邊解開
            if (this.isNeedAES) {

                // Only the envelope's data field is decrypted. The plaintext is then parsed as the
                // same NetDataResponse used for unencrypted replies.
                NetEncryptDataResponse mEncryptDataResponse = mGson.fromJson(aData, NetEncryptDataResponse.class);
                String mDecryptData = CryptUtility.DecryptForECPay(mEncryptDataResponse.data, aesKey, ivKey);

                if (PaymentConfig.isDebug()) {
                    Log.e("isNeedAES ", " result : " + mDecryptData);
                }

                this.dataResponse = mGson.fromJson(mDecryptData, NetDataResponse.class);
            } else {
                this.dataResponse = mGson.fromJson(aData, NetDataResponse.class);
            }

            // 以 Response 的內容是否為空作為判別標準，若為空則不進行後續操作。
            if(this.dataResponse == null) {
                return;
            }

            this.code = this.dataResponse.RtnCode;
            this.message = this.dataResponse.RtnMessage;
            this.requestParams = this.dataResponse.RequestParams;
            ResponseParams responseParams = dataResponse.ResponseParams;

            // For example, an RtnCode equal to the WebApi value with a ResultCode of 5 makes
            // getCode return 5, and isDataValid then reports whether ResultData parsed into the
            // success type. Without ResponseParams, the outer code and message stay.
            if (code.intValue() == NetRequestType.WebApi.getValue()) {
                if (responseParams != null) {
                    this.code = responseParams.ResultCode;
                    this.message = responseParams.ResultMessage;
                    this.isDataValid = parseData(responseParams.ResultData);
                }

                // This is set even when ResponseParams is missing, so an opted-in caller still
                // gets onSuccess with null data for such a reply.
                this.isSuccessWithNullDataValid = true;

            } else if (extraHandleCode != -1 && extraHandleCode == code.intValue() && responseParams != null) {

                // 有一些code沒有定義再RtnCode裡面
                // 可是Result code卻有很多
                // 那這種情況就要把他當作errorData來處理
                this.code = responseParams.ResultCode;
                this.message = responseParams.ResultMessage;
                // isDataValid stays false here, so DataAsyncTask goes to onFailed, passing the
                // parsed error data when this parse succeeds.
                this.isErrorDataValid = parseErrorData(responseParams.ResultData);
            }

            // 不解析RtnData，由外部自己解讀顯示
        } catch (JsonSyntaxException e) {
            // A syntax error leaves the fields as they were set before it; only the general branch
            // also clears isDataValid.
            Logger.log(e);
            Logger.log(e);
        } catch (Exception ex) {
            this.isDataValid = false;
            Logger.log(ex);
        }
    }

    /**
     * 轉換成class Model
     *
     * @param aData 來自Result data的json 字串
     * @return
     */
    boolean parseData(String aData) {
        // A TypeToken of a plain class returns that Class itself, so identity checks work. A Void
        // type counts as valid without reading aData.
        if (successType == Void.class) {
            return true;
        } else if (successType == JsonObject.class) {
            try {
                // A parse failure is logged and leaves successData null, which makes the result
                // false.
                this.successData = (T) new JsonParser().parse(aData);
            } catch (Exception ex) {
                Logger.log(ex);
            }
            return successData != null;
        } else if (successType == String.class) {
            // The raw ResultData string is the result, and it is valid whenever it is non-null.
            this.successData = (T) aData;
            return aData != null;
        }

        Gson mGson = SystemUtility.getGson();
        if (aData != null) {
            try {
                this.successData = mGson.fromJson(aData, this.successType);
            } catch (Exception ex) {
                Logger.log(ex);
            }
            return this.successData != null;
        }
        return false;
    }

    /**
     * 轉換成class Model
     *
     * @param aData
     * @return
     */
    boolean parseErrorData(String aData) {
        // Mirrors parseData for failedType and errorData; its result becomes isErrorDataValid.
        if (failedType == Void.class) {
            return true;
        } else if (failedType == JsonObject.class) {
            try {
                this.errorData = (F) new JsonParser().parse(aData);
            } catch (Exception ex) {
                Logger.log(ex);
            }
            return errorData != null;
        } else if (failedType == String.class) {
            this.errorData = (F) aData;
            return aData != null;
        }

        Gson mGson = SystemUtility.getGson();
        if (aData != null) {
            try {
                this.errorData = mGson.fromJson(aData, this.failedType);
            } catch (Exception ex) {
                Logger.log(ex);
            }
            return this.errorData != null;
        }
        return false;
    }
}
