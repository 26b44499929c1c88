package com.selvanix.web.core;

import com.selvanix.web.view.callback.TitleCallback;
import com.selvanix.webview.intercept.UrlInterceptor;

/**
 * WebView通用配置
 * 
 */
public class WebViewConfig {
	
	/**
	 * 是否清除缓存
	 * 
	 */
	public boolean clearCacheEnabled = false;

	/**
	 * 是否清除历史
	 * 
	 */
	public boolean clearHistoryEnabled = false;
	
	/**
	 * 是否清除cookies
	 * 
	 */
	public boolean clearCookiesEnabled = false;
	
	/**
	 * 全局配置，是否清除缓存
	 */
	public static Boolean mGlobalClearCache = null;
	
	/**
	 * 全局配置，是否清除浏览历史
	 */
	public static Boolean mGlobalClearHistory = null;
	
	/**
	 * 全局配置，是否清除Cookie
	 */
	public static Boolean mGlobalClearCookies = null;
	
	/**
	 * 是否清除WebView数据
	 */
	public boolean clearWebViewData = false;
	
	/**
	 * url拦截器
	 * 
	 */
	public UrlInterceptor webResourceHandler;

	/**
	 * 标题回调，页面加载完成时将标题传递给外部
	 */
	public TitleCallback titleCallback;

}
