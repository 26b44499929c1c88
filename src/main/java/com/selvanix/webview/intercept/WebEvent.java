/*
 * A plain event record with public mutable fields; each is null until a sender sets it.
 */
package com.selvanix.webview.intercept;

import com.selvanix.web.core.BaseWebView;

/**
 * H5页面发出的事件
 */
public class WebEvent {

	/**
	 * 事件的原始JSON参数
	 */
	public String jsonParam;

	public String eventName;

	public String eventParam;

	/**
	 * 发出事件的页面url
	 */
	public String eventSource;

	public BaseWebView webView;
}
