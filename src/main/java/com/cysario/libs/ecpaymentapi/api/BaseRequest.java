/*
 * Generic envelope for every outgoing API request, serialized by Gson with the PascalCase JSON
 * keys below; T is the per-API payload placed under RequestParams. Subclasses such as
 * DeleteCreditCardAuthRequest fix T, and the encrypted path fills every header field, while the
 * plain path sets only ApiVer and RequestParams.
 */
package com.cysario.libs.ecpaymentapi.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 對外 API 得基礎 Request
 */
public class BaseRequest<T> implements Serializable {
    @SerializedName("ApiVer")
    private String apiVer;

    @SerializedName("ApposId")
    private String apposId;

    @SerializedName("AuthName")
    private String authName;

    /**
     * Filled last, after every other field is set, because it is computed from the whole request.
     */
    @SerializedName("CheckSum")
    private String checkSum;

    @SerializedName("DeviceType")
    private String deviceType;

    @SerializedName("TransNo")
    private String transNo;

    /**
     * Unix time in seconds as a decimal string, which is also the input from which Random is
     * derived.
     */
    @SerializedName("TimeStamp")
    private String timeStamp;

    @SerializedName("Random")
    private String random;

    /**
     * API-specific parameters; Gson serializes them as a nested object of type T.
     */
    @SerializedName("RequestParams")
    private T requestParams;

    public String getApiVer() {
        return apiVer;
    }

    public void setApiVer(String apiVer) {
        this.apiVer = apiVer;
    }

    public String getApposId() {
        return apposId;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public void setApposId(String apposId) {
        this.apposId = apposId;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public T getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(T requestParams) {
        this.requestParams = requestParams;
    }
}
