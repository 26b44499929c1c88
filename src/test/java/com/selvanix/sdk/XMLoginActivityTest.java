/*
 * Drives the bind flow end to end. XiamiSDK.bind is called from a plain activity, and the intent
 * it starts is checked and then used to build XMLoginActivity. The tests then act on the web view
 * that screen shows. They check the login page URL, that page calls update the title bar and hand
 * over tokens a later SDK request uses, how back moves between page history and closing, and the
 * layout used with no config.
 */
package com.selvanix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.g.r;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanix.SdkTestBase;
import com.selvanix.sdk.account.XMLoginActivity;
import com.selvanix.sdk.entities.XMLoginConfig;
import com.selvanix.sdk.webview.XMWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XMLoginActivityTest extends SdkTestBase {

    /**
     * Points the login screen at a host layout and at the ids inside it for the web view
     * container, back button and title.
     */
    private static XMLoginConfig appLayout() {
        XMLoginConfig config = new XMLoginConfig();
        config.setLayoutId(R.layout.host_login);
        config.setWebViewContainerId(R.id.web_container);
        config.setTopBarLeftBtnId(R.id.back);
        config.setTopBarTitleId(R.id.title);
        return config;
    }

    private XMLoginActivity bind(XMLoginConfig config) {
        // Registers partner p-new on the server. The values 1002 and open-2 reappear in the first
        // test's checks after login.
        server.addPartner("p-new", 1002, "open-2", false);
        Activity app = Robolectric.setupActivity(Activity.class);
        XiamiSDK.bind(app, "p-new", config);
        // bind only starts an activity. The intent is therefore read from the shadow of the
        // calling activity and checked for the target class and the token extra before the screen
        // is built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(XMLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("p-new", intent.getStringExtra(XMLoginActivity.TOKEN));
        // setup drives the activity through create, start and resume, so the views and the web
        // view exist when the tests look them up.
        return Robolectric.buildActivity(XMLoginActivity.class, intent).setup().get();
    }

    @Test
    public void pageSetsTitleAndHandsOverTokensThatTheNextCallUses() throws Exception {
        XMLoginActivity activity = bind(appLayout());
        ViewGroup container = activity.findViewById(R.id.web_container);
        XMWebView webView = (XMWebView) container.getChildAt(0);
        // The expected URL always has exactly one slash before the query, whether or not LOGIN_URL
        // ends with one.
        String loginUrl = PackageInfo.LOGIN_URL.endsWith("/") ? PackageInfo.LOGIN_URL : PackageInfo.LOGIN_URL + "/";
        assertEquals(loginUrl + "?api_key=" + APP_KEY + "&token=p-new", shadowOf(webView).getLastLoadedUrl());

        assertTrue(r.callMethod(webView, "web", "title", "绑定账号"));
        assertEquals("绑定账号", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // The value server.bind returns for p-new is handed to the page. After that, the SDK
        // reports open-2 as logged in and a user.info request returns user 1002.
        assertTrue(r.callMethod(webView, "login", "token", server.bind("p-new")));
        assertTrue(XiamiSDK.isLogin("open-2"));
        String json = XiamiSDK.xiamiSDKRequest("user.info", new HashMap<String, Object>());
        assertTrue(json, json.contains("\"user_id\":1002"));
    }

    @Test
    public void backGoesBackInThePageThenClosesTheScreen() {
        XMLoginActivity activity = bind(appLayout());
        ViewGroup container = activity.findViewById(R.id.web_container);
        ShadowWebView page = shadowOf((XMWebView) container.getChildAt(0));
        // When the page can go back, the back button steps back in its history and leaves the
        // screen open. When it cannot, the same click finishes the activity.
        page.setCanGoBack(true);
        activity.findViewById(R.id.back).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        page.setCanGoBack(false);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutConfigThePlainLayoutShowsTheWebView() {
        // With a null config the activity builds its own layout: a LinearLayout under the content
        // view whose first child is the web view.
        XMLoginActivity activity = bind(null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        LinearLayout root = (LinearLayout) content.getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof XMWebView);
        // The page call with action other is expected to fail, unlike the title call in the first
        // test.
        assertFalse(r.callMethod((XMWebView) root.getChildAt(0), "web", "other", "x"));
    }
}
