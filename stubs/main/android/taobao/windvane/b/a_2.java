/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.b;

/**
 * Environment of the container.
 */
public enum a_2 {
	DAILY, PRE, ONLINE
}
