/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.g;

import android.taobao.windvane.webview.h;

/**
 * The bridge: the one entry through which a page calls native code.
 */
public class r {

	private static o preprocessor;

	public static void registerJsbridgePreprocessor(o jsbridgePreprocessor) {
		preprocessor = jsbridgePreprocessor;
	}

	/**
	 * A page's call: the preprocessor checks it, then a new instance of the plugin registered for
	 * the namespace, bound to the web view and its context, runs it.
	 *
	 * @return whether a plugin ran and handled the call
	 */
	public static boolean callMethod(h webView, String namespace, String method, String params) {
		if (null != preprocessor && !preprocessor.apiAuthCheck(webView.getUrl(), namespace, method, params)) {
			return false;
		}
		Class<? extends d> clazz = t.getPlugin(namespace);
		if (null == clazz) {
			return false;
		}
		try {
			d plugin = clazz.getDeclaredConstructor().newInstance();
			plugin.initialize(webView.getContext(), webView);
			return plugin.execute(method, params);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
			return false;
		}
	}
}
