/*
 * Shows the account binding page in a web view, placed either in the caller's layout from
 * XMLoginConfig or in a plain full-screen LinearLayout. onCreate reads the config and token from
 * the launching intent, then loads PackageInfo.LOGIN_URL with the API key and token as query
 * parameters. The web view reports back through onWebResult: titles go to the optional title view,
 * and an access-token message is parsed and stored through MusicApi. Closing the page from the web
 * finishes the activity, and the configured back button steps back in web history.
 */
package com.selvanix.sdk.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanix.api.AppConfig;
import com.selvanix.api.MusicApi;
import com.selvanix.web.core.WebViewConfig;
import com.selvanix.web.core.BaseWebView;
import com.selvanix.web.view.callback.TitleCallback;
import com.selvanix.web.view.util.JsonParams;
import com.selvanix.sdk.PackageInfo;
import com.selvanix.sdk.entities.XMLoginConfig;
import com.selvanix.sdk.webview.WebBusiness;
import com.selvanix.sdk.webview.XMWebBusinessCallback;
import com.selvanix.sdk.webview.XMWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class XMLoginActivity extends Activity implements View.OnClickListener, XMWebBusinessCallback {
    public static final String CONFIG = "config";
    public static final String TOKEN = "token";

    private TextView mTitleView;
    private XMWebView mWebView;
    private XMLoginConfig mXMLoginConfig;
    private String mToken;

    /**
     * Stays 0 unless the config names a back button, and only that button gets this activity as
     * its click listener.
     */
    private int leftBtnId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView = new XMWebView(this);
        WebViewConfig config = new WebViewConfig();
        config.clearWebViewData = true;
        // Only page close is acted on here; the back and title events are ignored, because titles
        // arrive through onWebResult instead.
        config.titleCallback = new TitleCallback() {
            @Override
            public void onPageBack(BaseWebView view) {

            }

            @Override
            public void onPageClose(BaseWebView view) {
                closeWebView();
            }

            @Override
            public void onUpdateTitle(BaseWebView view, String title) {

            }
        };
        mWebView.updateConfig(config);
        mWebView.setXMWebBusinessCallback(this);

        Intent intent = getIntent();
        if (intent != null) {
            mXMLoginConfig = intent.getParcelableExtra(CONFIG);
            mToken = intent.getStringExtra(TOKEN);
        }

        // The custom layout is used only when both the layout id and the container id are
        // positive; otherwise the default layout below is built.
        if (mXMLoginConfig != null &&
                mXMLoginConfig.getLayoutId() > 0 &&
                mXMLoginConfig.getWebViewContainerId() > 0) {
            View contentView = getLayoutInflater().inflate(mXMLoginConfig.getLayoutId(), null);
            // The container is used without a null check, so the container id must exist in the
            // inflated layout.
            ViewGroup webViewContainer = contentView.findViewById(mXMLoginConfig.getWebViewContainerId());
            if (mXMLoginConfig.getTopBarLeftBtnId() > 0) {
                leftBtnId = mXMLoginConfig.getTopBarLeftBtnId();
                View backView = contentView.findViewById(leftBtnId);
                if (backView != null) {
                    backView.setOnClickListener(this);
                }
            }
            if (mXMLoginConfig.getTopBarTitleId() > 0) {
                mTitleView = contentView.findViewById(mXMLoginConfig.getTopBarTitleId());
            }
            webViewContainer.addView(mWebView);
            setContentView(contentView);
        } else {
            LinearLayout content = new LinearLayout(this);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            content.setOrientation(LinearLayout.VERTICAL);
            content.addView(mWebView);
            setContentView(content, contentParams);
        }

        String loginUrl = PackageInfo.LOGIN_URL;
        if (!loginUrl.endsWith("/")) {
            loginUrl = loginUrl + "/";
        }
        // A null token shows up in the URL as the text null, because %s formats null that way.
        String contentUrl = String.format("%s?api_key=%s&token=%s", loginUrl, AppConfig.APP_KEY, mToken);
        mWebView.actionLoad(contentUrl);
    }

    private void closeWebView() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == leftBtnId) {
            // The top-bar button moves back through web history instead of finishing the activity.
            mWebView.tryGoBack(true);
        }
    }

    @Override
    public void onWebResult(WebBusiness message, String info) {
        switch (message) {
            case TITLE:
                if (mTitleView != null) {
                    mTitleView.setText(info);
                }
                break;
            case ACCESSTOKEN:
                try {
                    // The info string is converted to JSON and read with defaults, so missing
                    // fields become "0", empty strings or 0.
                    JSONObject jsonObject = JsonParams.parseParamStrToJson(info);
                    JsonParams.JsonParamReader reader = new JsonParams.JsonParamReader(jsonObject);
                    String userId = reader.getParamString("user_id", "0");
                    String openId = reader.getParamString("open_id", "");
                    String accessToken = reader.getParamString("access_token", "");
                    long accessExpire = reader.getParamLong("access_expires", 0L);
                    String refreshToken = reader.getParamString("refresh_token", "");
                    reader.getParamLong("refresh_expires", 0L);
                    // Tokens are stored only when the user id read is non-empty, and the open id
                    // is stored as given, so an empty one stays empty rather than becoming "NONE".
                    if (!TextUtils.isEmpty(userId)) {
                        MusicApi.storeToken(accessToken, refreshToken, accessExpire, userId, openId);
                    }
                } catch (JSONException e) {
                    // A malformed payload is only logged; nothing is stored and the activity stays
                    // open.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
