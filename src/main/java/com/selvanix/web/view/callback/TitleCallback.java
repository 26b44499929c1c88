/*
 * Each call names its source view, so one callback can serve several views.
 */
package com.selvanix.web.view.callback;

import com.selvanix.web.core.BaseWebView;

/**
 * 页面回退、关闭与标题回调
 */
public interface TitleCallback {

	void onPageBack(BaseWebView view);

	void onPageClose(BaseWebView view);

	void onUpdateTitle(BaseWebView view, String title);
}
