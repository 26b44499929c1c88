/*
 * Stand-in for the analytics tracker, an outside service that cannot be had here. It keeps what it
 * is given and writes each hit to the Android log; it sends nothing anywhere.
 */
package com.ut.mini;

import android.app.Application;
import android.content.Context;

import com.ut.mini.core.sign.UTBaseRequestAuthentication;

import java.util.HashMap;
import java.util.Map;

public class UTAnalytics {

	private static final UTAnalytics instance = new UTAnalytics();

	private final Map<String, UTTracker> trackers = new HashMap<String, UTTracker>();

	private boolean crashHandlerOn = true;

	private boolean debugOn;

	private Context context;

	private Application application;

	private String channel;

	private UTBaseRequestAuthentication requestAuthentication;

	private String appVersion;

	public static UTAnalytics getInstance() {
		return instance;
	}

	public void turnOffCrashHandler() {
		crashHandlerOn = false;
	}

	public void turnOnDebug() {
		debugOn = true;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setAppApplicationInstance(Application application) {
		this.application = application;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setRequestAuthentication(UTBaseRequestAuthentication requestAuthentication) {
		this.requestAuthentication = requestAuthentication;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public synchronized UTTracker getTracker(String trackerKey) {
		UTTracker tracker = trackers.get(trackerKey);
		if (null == tracker) {
			tracker = new UTTracker(trackerKey);
			trackers.put(trackerKey, tracker);
		}
		return tracker;
	}
}
