/*
 * Turns a JSON response envelope into a ResponseParams holding the result code, the message and
 * the payload, with the payload kept as raw JSON text for a later, type-specific parse.
 */
package com.cysario.libs.ecpaymentapi.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class ResponseParams {

	@SerializedName("ResultCode")
	public Integer ResultCode;
	
	@SerializedName("ResultMessage")
	public String ResultMessage;
	
	@SerializedName("ResultData")
	public String ResultData;

	public static class Deserializer implements JsonDeserializer<ResponseParams> {

		@Override
		public ResponseParams deserialize(JsonElement je, Type type,
				JsonDeserializationContext jdc) throws JsonParseException {

			// An element that is not a JSON object yields null rather than an exception.
			if (!je.isJsonObject()) {
				return null;
			}
			ResponseParams response = new ResponseParams();
			JsonObject json = je.getAsJsonObject();
			response.ResultCode = json.get("ResultCode").getAsInt();
			response.ResultMessage = json.get("ResultMessage").getAsString();
			
			// toString keeps the payload as JSON text, so a nested object can still be parsed
			// later; a string payload keeps its quotes.
			response.ResultData = json.get("ResultData").toString();

			return response;
		}
	}
}
