/*
 * Receives each page result along with the raw string the plugin forwarded.
 */
package com.selvanix.sdk.webview;

public interface XMWebBusinessCallback {
    void onWebResult(WebBusiness message, String info);
}
