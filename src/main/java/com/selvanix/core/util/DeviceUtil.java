/*
 * Returns the ANDROID_ID secure setting, or null when none is set.
 */
package com.selvanix.core.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {
	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
