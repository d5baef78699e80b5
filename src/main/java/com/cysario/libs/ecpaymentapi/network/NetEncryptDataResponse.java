/*
 * Holds the encrypted payload of a reply, built through a Gson deserializer that reads only the
 * "Data" member.
 */
package com.cysario.libs.ecpaymentapi.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class NetEncryptDataResponse {
    /**
     * 回傳的加密資料
     */
    @SerializedName("Data")
    public String data;

    /**
     * Json 解析核心
     */
    public static class Deserializer implements JsonDeserializer<NetEncryptDataResponse> {

        @Override
        public NetEncryptDataResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A non-object root returns null, so callers must check for it.
            if (json.isJsonObject() == false) {
                return null;
            }

            NetEncryptDataResponse res = new NetEncryptDataResponse();
            JsonObject rootObject = (JsonObject) json;
            // A primitive value is read without JSON quoting; a missing "Data"
            // throws NullPointerException.
            JsonElement dataElement = rootObject.get("Data");
            // An object or array is kept as its JSON text, and a JSON null becomes the four-letter
            // text "null", so the field is a string whenever "Data" exists.
            res.data = dataElement.isJsonPrimitive() ? dataElement.getAsString() : dataElement.toString();
            return res;
        }
    }
}
