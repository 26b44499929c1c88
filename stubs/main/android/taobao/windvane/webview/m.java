/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The container's base WebViewClient: when a page finishes, the JS patches whose pattern matches
 * its url run in it.
 */
public class m extends WebViewClient {

	public m(Context context) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		android.taobao.windvane.h.a_2.getInstance().applyRules(view, url);
	}
}
