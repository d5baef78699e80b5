package com.project.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 取值: 欄位不存在時不丟例外.
 */
public class JsonUtil {

	public JsonUtil() {
	}

	/**
	 * 取字串值. 不存在或為 JSON null 時回傳 "", 物件或陣列回傳其 JSON 文字.
	 */
	public String checkValue(JSONObject object, String key) {
		if (object == null || key == null || object.isNull(key)) {
			return "";
		}
		Object value = object.opt(key);
		return value == null ? "" : value.toString();
	}

	/**
	 * 取陣列. 不存在或不是陣列時回傳 null (字串內容為陣列 JSON 時會解析).
	 */
	public JSONArray checkArrayValue(JSONObject object, String key) {
		if (object == null || key == null || object.isNull(key)) {
			return null;
		}
		Object value = object.opt(key);
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		if (value instanceof String) {
			try {
				return new JSONArray((String) value);
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 取物件. 不存在或不是物件時回傳 null (字串內容為物件 JSON 時會解析).
	 */
	public JSONObject checkJSONValue(JSONObject object, String key) {
		if (object == null || key == null || object.isNull(key)) {
			return null;
		}
		Object value = object.opt(key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		if (value instanceof String) {
			try {
				return new JSONObject((String) value);
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}
}
