/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.webview;

/**
 * Holds the url intercepter that every loadUrl goes through.
 */
public class c {

	private static d intercepter;

	public static void registerWVURLintercepter(d urlIntercepter) {
		intercepter = urlIntercepter;
	}

	static String dealUrl(String url) {
		return null == intercepter ? url : intercepter.dealUrlScheme(url);
	}
}
