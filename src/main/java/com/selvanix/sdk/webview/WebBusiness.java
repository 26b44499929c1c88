/*
 * Tells the callback which kind of value the info string carries.
 */
package com.selvanix.sdk.webview;

/**
 * 页面通过插件传给应用的业务结果
 */
public enum WebBusiness {
    TITLE,
    ACCESSTOKEN
}
