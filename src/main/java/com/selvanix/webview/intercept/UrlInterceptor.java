package com.selvanix.webview.intercept;

import com.selvanix.web.core.BaseWebView;

/**
 * URL拦截
 */
public interface UrlInterceptor {

	/**
	 * 拦截
	 * 
	 * @param view
	 * @param url
	 * @param loadType
	 * @return 返回true表示拦截,后续不再处理
	 */
	public boolean onIntercept(BaseWebView view, String url, UrlLoadType loadType);
}
