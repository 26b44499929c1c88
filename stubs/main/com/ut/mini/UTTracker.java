/*
 * Stand-in for the analytics tracker, an outside service that cannot be had here. It keeps what it
 * is given and writes each hit to the Android log; it sends nothing anywhere.
 */
package com.ut.mini;

import android.util.Log;

import java.util.Map;

public class UTTracker {

	public static final String LOG_TAG = "UTTracker";

	private final String trackerKey;

	UTTracker(String trackerKey) {
		this.trackerKey = trackerKey;
	}

	/**
	 * Writes the hit (tracker key, event and properties) to the log.
	 */
	public void send(Map<String, String> hit) {
		Log.i(LOG_TAG, trackerKey + " " + hit);
	}
}
