/*
 * Called with one WebEvent for each event a page sends.
 */
package com.selvanix.webview.intercept;

/**
 * H5页面事件监听
 */
public interface WebEventListener {

	void onEventReceived(WebEvent event);
}
