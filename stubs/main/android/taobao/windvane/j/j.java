/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.j;

import android.content.Context;

/**
 * Offline package app manager; keeps what it is given.
 */
public class j {

	private static final j instance = new j();

	private Context context;

	private boolean enabled;

	public static j getInstance() {
		return instance;
	}

	public void init(Context appContext, boolean enable) {
		this.context = appContext;
		this.enabled = enable;
	}
}
