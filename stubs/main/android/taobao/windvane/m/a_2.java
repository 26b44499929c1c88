/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.m;

import android.webkit.WebView;

/**
 * An event of a page: a is its web view, b its url.
 */
public class a_2 {

	public WebView a;

	public String b;

	public a_2(WebView webView, String url) {
		this.a = webView;
		this.b = url;
	}
}
