/*
 * Models a server reply and fills it in by hand from a JSON object. The Deserializer requires the
 * return code and message, keeps the "OriRequestParams" subtree as raw JSON text, and reads Random
 * and CheckSum only when they are present and not null. It then parses the "ResponseParams"
 * subtree with the shared Gson from SystemUtility. If that last step fails, the error is logged,
 * ResponseParams stays null, and the rest of the reply is still returned.
 */
package com.cysario.libs.ecpaymentapi.network;

import com.cysario.libs.ecpaymentapi.utility.Logger;
import com.cysario.libs.ecpaymentapi.utility.SystemUtility;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class NetDataResponse {
    /**
     * 回傳碼
     */
    @SerializedName("RtnCode")
    public Integer RtnCode;

    /**
     * 回傳訊息
     */
    @SerializedName("RtnMessage")
    public String RtnMessage;

    /**
     * 回傳資料
     */
    @SerializedName("ResponseParams")
    public ResponseParams ResponseParams;

    /**
     * 亂碼
     */
    @SerializedName("Random")
    public String Random;

    /**
     * Stays null unless the reply carries a non-null CheckSum value.
     */
    @SerializedName("CheckSum")
    public String CheckSum;

    /**
     * 注意，這裡是用 String 繼續為 JSON 字串
     */
    @SerializedName("RequestParams")
    public String RequestParams;

    /**
     * Json 解析核心
     */
    public static class Deserializer implements JsonDeserializer<NetDataResponse> {

        @Override
        public NetDataResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A non-object root yields null instead of an exception, so callers must check the
            // result for null.
            if (json.isJsonObject() == false)
                return null;

            NetDataResponse res = new NetDataResponse();
            JsonObject rootObject = (JsonObject) json;
            // Both keys are required: a missing key makes get() return null and throws
            // NullPointerException here.
            res.RtnCode = rootObject.get("RtnCode").getAsInt();
            res.RtnMessage = rootObject.get("RtnMessage").getAsString();
            // The value comes from "OriRequestParams", not the serialized name, and is stored as
            // compact JSON text; a string value keeps its quotes, so "x" is stored as "\"x\"".
            res.RequestParams = rootObject.get("OriRequestParams").toString();
            // getAsString() takes the plain value, so a string value is stored without JSON quotes;
            // a JSON null leaves the field null.
            if (rootObject.has("Random") && !rootObject.get("Random").isJsonNull())
                res.Random = rootObject.get("Random").getAsString();
            if (rootObject.has("CheckSum") && !rootObject.get("CheckSum").isJsonNull())
                res.CheckSum = rootObject.get("CheckSum").getAsString();

            Gson gson = SystemUtility.getGson();
            try {
                // A missing "ResponseParams" key throws NullPointerException on toString(); it is
                // caught by the general handler below and leaves the field null.
                res.ResponseParams = gson.fromJson(rootObject.get("ResponseParams").toString(), ResponseParams.class);
            } catch (JsonSyntaxException e) {
                Logger.log(e);
                Logger.log(e);
            } catch (Exception e) {
                Logger.log(e);
            }
            return res;
        }
    }
}
