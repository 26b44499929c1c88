/*
 * Logs to the MusicApi tag only after enableLog(true). The flag is static and off by default.
 * String.valueOf turns a null message into the text null instead of failing.
 */
package com.selvanix.core.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "MusicApi";
	private static boolean enabled = false;

	public static void enableLog(boolean enable) {
		enabled = enable;
	}

	public static void e(String msg) {
		if (enabled) Log.e(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		if (enabled) Log.w(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		if (enabled) Log.d(TAG, String.valueOf(msg));
	}

	public static void v(String msg) {
		if (enabled) Log.v(TAG, String.valueOf(msg));
	}
}
