/*
 * Fixed User-Agent text naming the library, its version and Android.
 */
package com.selvanix.core.util;

public class AppConstants {
	public static final String USER_AGENT = "MusicSDK/2.2.0 (Android)";
}
