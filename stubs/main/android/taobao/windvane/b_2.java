/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane;

import android.content.Context;

import android.taobao.windvane.b.a_2;
import android.taobao.windvane.b.c;

/**
 * The container's global settings; keeps what it is given.
 */
public class b_2 {

	private static a_2 envMode = a_2.ONLINE;

	private static Context context;

	private static String dataDir;

	private static c params;

	private static boolean logOpened;

	public static void setEnvMode(a_2 mode) {
		envMode = mode;
	}

	public static void init(Context appContext, String dataDirectory, c appParams) {
		context = appContext;
		dataDir = dataDirectory;
		params = appParams;
	}

	public static void openLog(boolean open) {
		logOpened = open;
	}
}
