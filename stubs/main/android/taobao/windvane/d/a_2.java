/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.d;

/**
 * Debug tools; nothing to start here.
 */
public class a_2 {

	public static void init() {
	}
}
