/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.n;

import android.taobao.windvane.webview.h;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Native to page events: the event fires in the page as a DOM event whose detail is the param.
 */
public class a_2 {

	public static void postNotificationToJS(WebView view, String event, String param) {
		view.evaluateJavascript("document.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
				+ ", {detail: " + JSONObject.quote(param) + "}));", null);
	}

	public static void postNotificationToJS(String event, String param) {
		for (h view : h.getLiveViews()) {
			postNotificationToJS(view, event, param);
		}
	}
}
