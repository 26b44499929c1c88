/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.i;

/**
 * Monitor; nothing to start here.
 */
public class h {

	public static void init() {
	}
}
