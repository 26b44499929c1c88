/*
 * A bridge plugin in the web namespace. Its title action hands the title string to the hosting
 * XMWebView's callback; anything else returns false.
 */
package com.selvanix.sdk.webview;

import com.selvanix.web.view.plugin.WebPlugin;

/**
 * 页面设置标题：web.title，参数为标题
 */
public class XMWebPlugin extends WebPlugin {
    public static final String NAME = "web";
    public static final String ACTION_TITLE = "title";

    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public boolean execute(String action, String params) {
        return ACTION_TITLE.equals(action) && XMWebView.sendWebResult(mWebView, WebBusiness.TITLE, params);
    }
}
