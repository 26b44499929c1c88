/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.g;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge's plugin table: plugin classes by namespace.
 */
public class t {

	private static Map<String, Class<? extends d>> plugins;

	/**
	 * Readies the table; the web layer calls it once before registering plugins.
	 */
	public static synchronized void setUp() {
		if (null == plugins) {
			plugins = new HashMap<String, Class<? extends d>>();
		}
	}

	public static synchronized void registerPlugin(String name, Class<? extends d> clazz) {
		plugins.put(name, clazz);
	}

	public static synchronized void unregisterPlugin(String name) {
		plugins.remove(name);
	}

	static synchronized Class<? extends d> getPlugin(String name) {
		return plugins.get(name);
	}
}
