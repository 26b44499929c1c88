/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.j;

/**
 * Offline package apps; keeps the registered config.
 */
public class s {

	private static f config;

	public static void registerWvPackageAppConfig(f packageAppConfig) {
		config = packageAppConfig;
	}
}
