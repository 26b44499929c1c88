/*
 * Holds one result callback. Plugins reach it through the static sendWebResult, which takes the
 * bridge library's view type and checks for XMWebView.
 */
package com.selvanix.sdk.webview;

import android.content.Context;

import com.selvanix.web.core.BaseWebView;

/**
 * 登录页面的 WebView，插件通过它把页面的结果交给 {@link XMWebBusinessCallback}
 */
public class XMWebView extends BaseWebView {
    private XMWebBusinessCallback mCallback;

    public XMWebView(Context context) {
        super(context);
    }

    public void setXMWebBusinessCallback(XMWebBusinessCallback callback) {
        mCallback = callback;
    }

    /**
     * 插件调用：web view 是 XMWebView 时交给回调
     *
     * @return 是否交给了 XMWebView
     */
    public static boolean sendWebResult(android.taobao.windvane.webview.h webView, WebBusiness message, String info) {
        // Null also fails instanceof, so a null view gives false.
        if (!(webView instanceof XMWebView)) {
            return false;
        }
        XMWebBusinessCallback callback = ((XMWebView) webView).mCallback;
        // With no callback set, the result is dropped, yet true is still returned.
        if (callback != null) {
            callback.onWebResult(message, info);
        }
        return true;
    }
}
