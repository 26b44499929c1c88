/*
 * Routes each navigation of a BaseWebView in three stages. The host's interceptors see the URL
 * first. Next, a URL whose prefix is in WebManager's scheme set loads in the WebView. Any other
 * URL goes to the system as a browsable VIEW intent. When a page finishes loading, its title goes
 * to the titleCallback in the host's WebViewConfig, if one is set.
 */
package com.selvanix.web.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.taobao.windvane.webview.m;
import android.webkit.WebView;

import com.selvanix.webview.intercept.UrlLoadType;
import com.selvanix.web.view.util.Logger;

/**
 * WebViewClient
 * 
 */
public class WebViewCoreClient extends m {

	private BaseWebView webViewHost;

	private String webViewTag;

	private Context context;

	/**
	 * Caches the host's tag and Context once; every log line except the first in
	 * shouldOverrideUrlLoading uses the cached tag.
	 */
	public WebViewCoreClient(BaseWebView webView) {
		super(webView.getContext());
		this.webViewHost = webView;
		this.webViewTag = this.webViewHost.getWebViewTag();
		this.context = this.webViewHost.getContext();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		Logger.log(webViewHost.getWebViewTag() + "WebViewCore shouldOverrideUrlLoading" + " (url) = " + url);
		
		// Returning false lets the WebView load the url; returning true means the url was handled
		// here.
		if (null == url) {
			return false;
		} else {
			if (webViewHost.dispatchUrlIntercept(url, UrlLoadType.SHOULD_OVERRIDE_URL_LOADIND)) {
				Logger.log(webViewTag + "WebViewCore shouldOverrideUrlLoading Url拦截处理:拦截");
				return true;
			} else {
				Logger.log(webViewTag + "WebViewCore shouldOverrideUrlLoading Url拦截处理:通过");
			}
			
			// 支持的scheme交由WebView继续加载，其余的交给系统Intent处理
			for (String supportsScheme : WebManager.getSupportScheme()) {
				if (url.startsWith(supportsScheme)) {
					Logger.log(webViewTag + "WebViewCore shouldOverrideUrlLoading Url通过,继续加载");
					return false;
				}
			}
			
			// Returns true even when no activity accepts the intent, so a url with an unsupported
			// scheme is never loaded in the WebView.
			try {
				Logger.log(webViewTag + "WebViewCore shouldOverrideUrlLoading Intent解析:准备");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				context.startActivity(intent);
				Logger.log(webViewTag + "WebViewCore shouldOverrideUrlLoading Intent解析:成功");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log(webViewTag + "WebViewCore shouldOverrideUrlLoading Intent解析:失败");
				return true;
			}
		}

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Logger.log(webViewTag + "WebViewCore onPageStarted" + " (url) = " + url);

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		String title = view.getTitle();
		Logger.log(webViewTag + "WebViewCore onPageFinished" + " (url,title) = " + url + "," + title);
		
        // The title is passed on only when both the config and its callback are non-null.
        WebViewConfig webViewConfig = webViewHost.getWebViewConfig();
        if (null != webViewConfig) {
        	if (null != webViewConfig.titleCallback) {
        		webViewConfig.titleCallback.onUpdateTitle(webViewHost, title);
        	}
        }
		
	}

}
