package com.project.util.http;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 連線參數 (表單欄位), 依加入順序送出.
 */
public class RequestParams {
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	// 加入欄位; key 或 value 為 null 時不加入, 同名 key 以後者為準
	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	// 所有欄位 (唯讀)
	public Map<String, String> getParams() {
		return Collections.unmodifiableMap(params);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
