/*
 * Stores the BaseWebView it serves in webViewHost for subclasses and adds no behavior of its own.
 */
package com.selvanix.web.core;

import android.webkit.WebChromeClient;

/**
 * WebChromeClient：BaseWebView只接受此类
 */
public class BaseWebChromeClient extends WebChromeClient {

	protected final BaseWebView webViewHost;

	public BaseWebChromeClient(BaseWebView webView) {
		this.webViewHost = webView;
	}
}
