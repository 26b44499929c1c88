/*
 * Writes debug logs under the WebView tag, off by default. The static flag is shared by all
 * callers.
 */
package com.selvanix.web.view.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "WebView";
	private static boolean openLog = false;

	public static void setOpenLog(boolean open) {
		openLog = open;
	}

	public static void log(String msg) {
		if (openLog) Log.d(TAG, msg);
	}
}
