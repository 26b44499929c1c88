/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.g;

/**
 * Preprocessor that checks each bridge call before it runs.
 */
public interface o {

	boolean apiAuthCheck(String url, String namespace, String api, String param);
}
