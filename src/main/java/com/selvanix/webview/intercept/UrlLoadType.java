/*
 * Tells a URL interceptor how a load arose; actionLoad passes LOAD_URL.
 */
package com.selvanix.webview.intercept;

public enum UrlLoadType {
	/**
	 * 主动调用
	 */
	LOAD_URL,

	/**
	 * 被动调用
	 */
	SHOULD_OVERRIDE_URL_LOADIND;
}
