/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.m;

/**
 * Listener of page events.
 */
public interface b {

	c onEvent(int id, a_2 event, Object... args);
}
