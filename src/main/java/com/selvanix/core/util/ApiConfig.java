/*
 * Default API host with no scheme. It is not final, so it can be replaced at run time.
 */
package com.selvanix.core.util;

public class ApiConfig {
	public static String API_HOST = "api.music.example";
}
