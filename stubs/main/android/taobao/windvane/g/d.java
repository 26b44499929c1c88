/*
 * Stand-in for the hybrid web container the web layer is built on, which cannot be had here.
 * It keeps only the members the web layer calls and does the small work they rely on.
 */
package android.taobao.windvane.g;

import android.content.Context;

import android.taobao.windvane.webview.h;

/**
 * Base of a bridge plugin: the bridge makes a new instance for each call, binds it to the calling
 * web view and its context, then runs execute.
 */
public abstract class d {

	protected Context mContext;

	protected h mWebView;

	public void initialize(Context context, h webView) {
		this.mContext = context;
		this.mWebView = webView;
	}

	/**
	 * @return whether the plugin handled the action
	 */
	public abstract boolean execute(String action, String params);
}
