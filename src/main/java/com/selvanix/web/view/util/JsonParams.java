/*
 * Turns H5 parameter strings into org.json objects, either strictly or with null on failure.
 * JsonParamReader then reads typed values with defaults.
 */
package com.selvanix.web.view.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5传入的JSON参数
 */
public class JsonParams {

	public static JSONObject parseParamStrToJson(String param) throws JSONException {
		return new JSONObject(param);
	}

	/**
	 * 解析失败或参数为null时返回null
	 */
	public static JSONObject parseParamStrToJsonIgnoreException(String param) {
		if (null == param) {
			return null;
		}
		try {
			return parseParamStrToJson(param);
		} catch (JSONException e) {
			return null;
		}
	}

	public static class JsonParamReader {
		private final JSONObject json;

		/**
		 * json must not be null. parseParamStrToJsonIgnoreException can return null, so check
		 * before wrapping.
		 */
		public JsonParamReader(JSONObject json) {
			this.json = json;
		}

		public String getParamString(String key, String defaultValue) {
			return json.optString(key, defaultValue);
		}

		public long getParamLong(String key, long defaultValue) {
			return json.optLong(key, defaultValue);
		}

		public JSONObject getParamJsonObject(String key, JSONObject defaultValue) {
			// A value that is not a JSON object, such as a string, also yields the default.
			JSONObject value = json.optJSONObject(key);
			return null != value ? value : defaultValue;
		}
	}
}
