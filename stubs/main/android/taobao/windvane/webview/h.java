/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The container's base web view: loadUrl hands the url through the registered intercepter, and the
 * live views are kept for events sent to all pages.
 */
public class h extends WebView {

	private static final Set<h> liveViews = Collections.newSetFromMap(new WeakHashMap<h, Boolean>());

	public h(Context context) {
		super(context);
		liveViews.add(this);
	}

	public h(Context context, AttributeSet attrs) {
		super(context, attrs);
		liveViews.add(this);
	}

	public h(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		liveViews.add(this);
	}

	public static Set<h> getLiveViews() {
		return liveViews;
	}

	public String getUserAgentString() {
		return getSettings().getUserAgentString();
	}

	public void clearCache() {
		clearCache(true);
	}

	public String getCurrentUrl() {
		return getUrl();
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(c.dealUrl(url));
	}
}
