/*
 * Parses a response's data tree into one fixed class with a Gson from GsonFactory. Only
 * JsonParseException and its subclasses are caught, printed and turned into null; other exceptions
 * propagate.
 */
package com.selvanix.common.api.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.selvanix.core.util.GsonFactory;

/**
 * 将接口返回的 data 解析为实体，无法解析时返回 null
 */
public class JsonParser<T> {
	private final Gson gson = GsonFactory.createGson();
	private final Class<T> clazz;

	public JsonParser(Class<T> clazz) {
		this.clazz = clazz;
	}

	public T parse(JsonElement data) {
		try {
			return gson.fromJson(data, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
