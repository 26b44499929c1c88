/*
 * A bridge plugin in the login namespace. It hands the page's token JSON, unparsed, to the hosting
 * XMWebView's callback as ACCESSTOKEN.
 */
package com.selvanix.sdk.account;

import com.selvanix.sdk.webview.WebBusiness;
import com.selvanix.sdk.webview.XMWebView;
import com.selvanix.web.view.plugin.WebPlugin;

/**
 * 登录页面交回 token 信息：login.token，参数为 JSON（user_id, open_id, access_token, access_expires,
 * refresh_token, refresh_expires）
 */
public class XMLoginPlugin extends WebPlugin {
    public static final String NAME = "login";
    public static final String ACTION_TOKEN = "token";

    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public boolean execute(String action, String params) {
        // Other actions return false without calling sendWebResult. A host that is not an
        // XMWebView also gives false.
        return ACTION_TOKEN.equals(action) && XMWebView.sendWebResult(mWebView, WebBusiness.ACCESSTOKEN, params);
    }
}
