/*
 * Each call returns a new Gson with default settings.
 */
package com.selvanix.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {
	public static Gson createGson() {
		return new GsonBuilder().create();
	}
}
