/*
 * A WebView that fixes its own view and chrome clients and applies shared settings at
 * construction. Explicit loads pass an optional interceptor, then either load, go to an external
 * app, or are refused. updateConfig stores a WebViewConfig whose title callback, interceptor and
 * clear flags drive the later calls; until then, interception and page callbacks are skipped. The
 * back and close helpers only report through that callback and close nothing themselves.
 */
package com.selvanix.web.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.selvanix.webview.intercept.UrlLoadType;
import com.selvanix.web.view.util.Logger;

/**
 * 通用WebView
 */
public class BaseWebView extends android.taobao.windvane.webview.h {

	/***************************************************************************
	 * VARIABLES
	 **************************************************************************/

	// 上下文
	private Context mContext;

	// 配置数据
	private WebViewConfig mWebViewConfig;

	// 日志标识
	private String mTag = hashCode() + " ";

	/**
	 * Assigned only through the overridden setters below, which reject other client types.
	 */
	private WebViewCoreClient mBaseWebViewClient;
	private BaseWebChromeClient mBaseWebChromeClient;

	/***************************************************************************
	 * INIT
	 **************************************************************************/

	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseWebView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Every constructor ends here. The setters used here accept only WebViewCoreClient and
	 * BaseWebChromeClient, so these instances stay unless another instance of those types is set.
	 * From API 17, media may play without a user gesture.
	 */
	private void init(Context context) {
		Logger.log(mTag + "WebViewCore init (user-agent) = " + getUserAgentString());

		this.mContext = context;
		this.setBackgroundColor(Color.TRANSPARENT);

		setWebViewClient(new WebViewCoreClient(this));

		setWebChromeClient(new BaseWebChromeClient(this));

		WebSettings webSettings = this.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true);

		this.setWillNotCacheDrawing(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 不启用 application cache
		webSettings.setAppCacheEnabled(false);

		// HTML5 video支持:无需用户手势即可播放
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}
	}

	/**
	 * 返回 WebView 的tag
	 * 
	 * @return
	 */
	public String getWebViewTag() {
		return mTag;
	}

	/**
	 * 通过配置的拦截器处理URL拦截
	 * 
	 * @param url
	 * @param loadtype
	 * @return 是否被拦截
	 */
	boolean dispatchUrlIntercept(String url, UrlLoadType loadtype) {
		// Without a config or handler nothing is intercepted; true means the handler consumed the
		// URL.
		if (null != mWebViewConfig && null != mWebViewConfig.webResourceHandler) {
			return mWebViewConfig.webResourceHandler.onIntercept(this, url, loadtype);
		}
		return false;
	}

	/**
	 * This and the following overrides only delegate; tryGoBack, actionLoad and updateConfig call
	 * through them.
	 */
	@Override
	public boolean canGoBack() {
		return super.canGoBack();
	}

	@Override
	public void goBack() {
		super.goBack();
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	@Override
	public void clearCache(boolean includeDiskFiles) {
		super.clearCache(includeDiskFiles);
	}

	@Override
	public void clearCache() {
		super.clearCache();
	}

	@Override
	public void clearHistory() {
		super.clearHistory();
	}

	/**
	 * 重写WebViewClient:只接受WebViewCoreClient
	 */
	@Override
	public final void setWebViewClient(WebViewClient client) {
		// A null or any other client type is ignored without error, so the client can be neither
		// cleared nor replaced by a plain WebViewClient.
		if (null != client && client instanceof WebViewCoreClient) {
			Logger.log("WebViewCore setWebViewClient = " + client);
			mBaseWebViewClient = (WebViewCoreClient) client;
			super.setWebViewClient(client);
		}
	}

	/**
	 * 重写WebChromeClient:只接受BaseWebChromeClient
	 */
	@Override
	public final void setWebChromeClient(WebChromeClient client) {
		if (null != client && client instanceof BaseWebChromeClient) {
			Logger.log("WebViewCore setWebChromeClient = " + client);
			mBaseWebChromeClient = (BaseWebChromeClient) client;
			super.setWebChromeClient(client);
		}
	}

	/**
	 * 更新WebView配置数据
	 * 
	 * @param webviewConfig
	 * @return
	 */
	public boolean updateConfig(WebViewConfig webviewConfig) {
		// A null config is rejected and the previous one kept.
		if (null == webviewConfig) {
			Logger.log(mTag + "WebViewCore updateConfig WebViewConfig must not be null !!!");
			return false;
		}

		// 赋值
		this.mWebViewConfig = webviewConfig;

		// 全局数据
		Boolean clearCacheEnabled = WebViewConfig.mGlobalClearCache;
		Boolean clearHistoryEnabled = WebViewConfig.mGlobalClearHistory;
		Boolean clearCookiesEnabled = WebViewConfig.mGlobalClearCookies;

		/*
		 * 缓存
		 */
		{
			// A non-null global flag decides alone: true clears, and false suppresses clearing
			// even if the config asks for it. The config flag applies only when the global flag is
			// null; global false with clearCacheEnabled true clears nothing. History and cookies
			// follow the same rule.
			if (null != clearCacheEnabled) {
				if (clearCacheEnabled.booleanValue()) {
					Logger.log("WebViewCore updateConfig clear cache (global)");
					clearCache(true);
				}
			} else if (null != mWebViewConfig && mWebViewConfig.clearCacheEnabled) {
				Logger.log("WebViewCore updateConfig clear cache (param)");
				clearCache(true);
			}
		}

		/*
		 * 历史
		 */
		{
			if (null != clearHistoryEnabled) {
				if (clearHistoryEnabled.booleanValue()) {
					Logger.log("WebViewCore updateConfig clear history (global)");
					clearHistory();
				}
			} else if (null != mWebViewConfig && mWebViewConfig.clearHistoryEnabled) {
				Logger.log("WebViewCore updateConfig clear history (param)");
				clearHistory();
			}
		}

		/*
		 * Cookies
		 */
		{
			if (null != clearCookiesEnabled) {
				if (clearCookiesEnabled.booleanValue()) {
					Logger.log("WebViewCore updateConfig clear cookies (global)");
					WebManager.clearCookies();
				}
			} else if (null != mWebViewConfig && mWebViewConfig.clearCookiesEnabled) {
				Logger.log("WebViewCore updateConfig clear cookies (param)");
				WebManager.clearCookies();
			}
		}

		/*
		 * 注入Cookies
		 */
		if (null != mWebViewConfig) {
			// Cookies are written after any clearing, so a clear in this same call does not remove
			// them.
			Logger.log("WebViewCore updateConfig need cookies = " + mWebViewConfig.clearWebViewData);
			WebManager.initCookies(mWebViewConfig.clearWebViewData); // 写入Cookies
		}
		return true;
	}

	public WebViewConfig getWebViewConfig() {
		return mWebViewConfig;
	}

	/*
	 * METHODS
	 */

	/**
	 * 尝试页面回退或退出
	 * 
	 * @param considerClose
	 *            回退异常时,是否回调TitleCallback.onPageClose
	 */
	public void tryGoBack(boolean considerClose) {
		Logger.log(mTag + "WebViewCore tryGoBack (considerClose) = " + considerClose);

		// With history, goes back and fires onPageBack. If goBack throws, onPageClose fires only
		// when considerClose is true; otherwise the error is swallowed. Without history,
		// onPageClose fires whenever a callback is set.
		if (canGoBack()) {
			try {
				/* 尝试回退会异常，导致WebView退出 */
				Logger.log(mTag + "WebViewCore tryGoBack(页面回退)");
				goBack();
				/* 回调页面回退 */
				if (null != mWebViewConfig) {
					if (null != mWebViewConfig.titleCallback) {
						mWebViewConfig.titleCallback.onPageBack(this);
					}
				}

			} catch (Exception e) {
				if (considerClose) {
					Logger.log(mTag + "WebViewCore tryGoBack(页面退出:异常)");
					/* 回调页面关闭 */
					if (null != mWebViewConfig) {
						if (null != mWebViewConfig.titleCallback) {
							mWebViewConfig.titleCallback.onPageClose(this);
						}
					}

				}
			}
		} else {
			Logger.log(mTag + "WebViewCore tryGoBack(页面退出:正常)");
			/* 回调页面关闭 */
			if (null != mWebViewConfig) {
				if (null != mWebViewConfig.titleCallback) {
					mWebViewConfig.titleCallback.onPageClose(this);
				}
			}
		}
	}

	/**
	 * 尝试关闭当前页面
	 */
	public void tryClose() {
		Logger.log(mTag + "WebViewCore tryClose");

		/* 回调页面关闭 */
		if (null != mWebViewConfig) {
			if (null != mWebViewConfig.titleCallback) {
				mWebViewConfig.titleCallback.onPageClose(this);
			}
		}

	}

	/**
	 * Action :WebView真正加载url
	 * 
	 * @param url
	 */
	public boolean actionLoad(String url) {
		// Returns true only when the URL reaches loadUrl. A null URL, an intercepted URL, or one
		// matching no supported scheme returns false. For the last case an ACTION_VIEW intent is
		// tried first, and a failure to start it is only logged.
		Logger.log(mTag + "WebViewCore actionLoad (url) = " + url);

		if (null != url) {
			if (dispatchUrlIntercept(url, UrlLoadType.LOAD_URL)) {
				Logger.log(mTag + "WebViewCore actionLoad Url拦截处理:拦截");
				/* 拦截处理则返回false */
				return false;
			} else {
				Logger.log(mTag + "WebViewCore actionLoad Url拦截处理:通过");
			}

			// 指定协议无需处理，由WebView自己加载
			for (String scheme : WebManager.getSupportScheme()) {
				if (url.startsWith(scheme)) {
					Logger.log(mTag + "WebViewCore actionLoad Url通过,继续加载");
					loadUrl(url);
					return true;
				}
			}

			/* 交给第三方应用去处理 */
			try {
				Logger.log(mTag + "WebViewCore actionLoad Intent解析:准备");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mContext.startActivity(intent);
				Logger.log(mTag + "WebViewCore actionLoad Intent解析:成功");
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log(mTag + "WebViewCore actionLoad Intent解析:失败");
			}
		}

		/* 加载无效URL：不向底层传递 */
		Logger.log(mTag + "WebViewCore actionLoad 地址无效");

		return false;
	}

	/**
	 * Action
	 */
	public void actionReload() {
		Logger.log(mTag + "WebViewCore actionReload");
		// Reloads without passing through dispatchUrlIntercept.
		super.reload();
	}

	/**
	 * Action
	 * 
	 * @return
	 */
	public String actionGetCurrentUrl() {
		String currentUrl = super.getCurrentUrl();
		Logger.log(mTag + "WebViewCore actionGetCurrentUrl (url) = " + currentUrl);
		return currentUrl;
	}
}
