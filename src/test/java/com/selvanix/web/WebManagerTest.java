/*
 * Runs WebManager after init with a WebConfig that sets its own trusted and third-party URL
 * patterns. Two BaseWebView pages are built on the application context. Tests cover plugin
 * registration and page calls, URL classification, events posted to one page or all, page events
 * routed to listeners, JS patches run when a finished page's URL matches, cookies, supported
 * schemes and deleting the web cache database. Each test that adds a plugin, listener, patch,
 * scheme or cookie removes it again before it ends.
 */
package com.selvanix.web;

import android.app.Application;
import android.taobao.windvane.g.r;
import android.taobao.windvane.m.a_2;
import android.taobao.windvane.m.d;

import com.selvanix.web.core.BaseWebView;
import com.selvanix.web.core.WebConfig;
import com.selvanix.web.core.WebManager;
import com.selvanix.web.view.plugin.WebPlugin;
import com.selvanix.webview.intercept.JsPatch;
import com.selvanix.webview.intercept.WebEvent;
import com.selvanix.webview.intercept.WebEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebManagerTest {

    /** A plugin that records each call it runs. */
    public static class EchoPlugin extends WebPlugin {
        /**
         * Static, so the test can read calls made on plugin instances it does not hold. It is
         * cleared at the start of the test that counts it.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        public String getPluginName() {
            return "echo";
        }

        @Override
        public boolean execute(String action, String params) {
            // The last word records whether the web view's context is the same object as mContext,
            // showing that the plugin was bound to the calling page. The first test expects true.
            calls.add(action + " " + params + " " + (mWebView.getContext() == mContext));
            return true;
        }

        @Override
        public boolean checkPluginAuth(String url, String namespace, String api, String param) {
            // An api named forbidden is refused before execute runs, so the call count stays at
            // one.
            return !"forbidden".equals(api);
        }
    }

    private Application app;
    private BaseWebView page1;
    private BaseWebView page2;

    @Before
    public void initWebLayer() {
        app = RuntimeEnvironment.getApplication();
        WebConfig config = new WebConfig("702726", "device-1", "app-key", "App", "100", WebConfig.Environment.ONLINE);
        config.defaultDomainPatternTrusted = "^https://([a-z]+\\.)?trusted\\.example/.*$";
        config.defaultDomainPatternThirdParty = "^https://partner\\.example/.*$";
        config.needPackageApp = true;
        WebManager.init(config, app);
        // Two pages let the event tests tell a post to one page from a post to all pages.
        page1 = new BaseWebView(app);
        page2 = new BaseWebView(app);
    }

    @Test
    public void registeredPluginIsCalledFromThePage() {
        EchoPlugin.calls.clear();
        assertTrue(WebManager.registerPlugin(new EchoPlugin()));
        // A call to namespace echo with action say reaches execute with the JSON text unchanged.
        // An unknown namespace and the forbidden api both return false.
        assertTrue(r.callMethod(page1, "echo", "say", "{\"a\":1}"));
        assertEquals("[say {\"a\":1} true]", EchoPlugin.calls.toString());
        assertFalse(r.callMethod(page1, "unknown", "say", "{}"));
        assertFalse(r.callMethod(page1, "echo", "forbidden", "{}"));

        // Removal succeeds only for a registered name, so the second unregister gives false. A
        // call made after removal never reaches execute.
        assertTrue(WebManager.unregisterPlugin("echo"));
        assertFalse(r.callMethod(page1, "echo", "say", "{}"));
        assertEquals(1, EchoPlugin.calls.size());
        assertFalse(WebManager.unregisterPlugin("echo"));
        // A blank plugin name is refused.
        assertFalse(WebManager.registerPlugin(" ", EchoPlugin.class));
    }

    @Test
    public void urlPatternsComeFromTheConfig() {
        assertTrue(WebManager.isDomainTrustedUrl("https://m.trusted.example/list"));
        assertFalse(WebManager.isDomainTrustedUrl("https://trusted.example.evil/list"));
        assertTrue(WebManager.isDomainThirdPartyUrl("https://partner.example/a"));
        // The two patterns are separate, so a trusted URL is not third party.
        assertFalse(WebManager.isDomainThirdPartyUrl("https://m.trusted.example/list"));
        assertFalse(WebManager.isDomainTrustedUrl(null));
    }

    @Test
    public void eventsReachOnePageOrAllPages() {
        // The quoted event name shows up in script run on page1 only; page2 has run no script at
        // all.
        WebManager.postEventToSpecifyH5(page1, "paid", "{\"id\":1}");
        assertTrue(shadowOf(page1).getLastEvaluatedJavascript().contains("\"paid\""));
        assertNull(shadowOf(page2).getLastEvaluatedJavascript());

        WebManager.postEventToAllH5("logout", "{}");
        assertTrue(shadowOf(page1).getLastEvaluatedJavascript().contains("\"logout\""));
        assertTrue(shadowOf(page2).getLastEvaluatedJavascript().contains("\"logout\""));
    }

    @Test
    public void pageEventsReachTheirListenersUntilRemoved() {
        final List<WebEvent> onPage1 = new ArrayList<>();
        final List<WebEvent> onAll = new ArrayList<>();
        WebEventListener page1Listener = new WebEventListener() {
            public void onEventReceived(WebEvent event) {
                onPage1.add(event);
            }
        };
        WebEventListener allListener = new WebEventListener() {
            public void onEventReceived(WebEvent event) {
                onAll.add(event);
            }
        };
        assertTrue(WebManager.addEventListenerFromSpecifyH5(page1, page1Listener));
        assertTrue(WebManager.addEventListenerFromAllH5(allListener));
        // A null listener is refused.
        assertFalse(WebManager.addEventListenerFromAllH5(null));

        // The JSON holds event and param. The all-pages listener receives play as eventName, the
        // param object as a JSON string, the URL as eventSource, and page2 as webView. The page1
        // listener stays empty because the source is page2.
        d.getInstance().onEvent(3005, new a_2(page2, "https://m.trusted.example/2"), "{\"event\":\"play\",\"param\":{\"id\":7}}");
        assertTrue(onPage1.isEmpty());
        assertEquals(1, onAll.size());
        WebEvent event = onAll.get(0);
        assertEquals("play", event.eventName);
        assertEquals("{\"id\":7}", event.eventParam);
        assertEquals("https://m.trusted.example/2", event.eventSource);
        assertSame(page2, event.webView);

        // Text that is not JSON still reaches both listeners, with a null eventName.
        d.getInstance().onEvent(3005, new a_2(page1, "https://m.trusted.example/1"), "not json");
        assertEquals(1, onPage1.size());
        assertNull(onPage1.get(0).eventName);

        assertTrue(WebManager.removeEventListenerFromH5(page1Listener));
        assertTrue(WebManager.removeEventListenerFromH5(allListener));
        // Removing the same listener a second time gives false.
        assertFalse(WebManager.removeEventListenerFromH5(allListener));
        d.getInstance().onEvent(3005, new a_2(page1, "https://m.trusted.example/1"), "{\"event\":\"play\"}");
        assertEquals(1, onPage1.size());
        // After removal the play event on page1 reaches neither listener. onAll keeps only its two
        // earlier entries, the play event and the non-JSON event.
        assertEquals(2, onAll.size());
    }

    @Test
    public void jsPatchRunsOnMatchingPagesUntilRemoved() {
        // A patch with a blank name is refused.
        assertTrue(WebManager.addJSPatch(new JsPatch("fix", "trusted\\.example/list", "fix();")));
        assertFalse(WebManager.addJSPatch(new JsPatch(" ", ".*", "x();")));
        // The pattern is searched for anywhere in the URL rather than matched against all of it.
        // The detail URL lacks trusted.example/list, while the URL ending in list?id=1 contains
        // it.
        shadowOf(page1).getWebViewClient().onPageFinished(page1, "https://m.trusted.example/detail");
        assertNull(shadowOf(page1).getLastEvaluatedJavascript());
        shadowOf(page1).getWebViewClient().onPageFinished(page1, "https://m.trusted.example/list?id=1");
        assertEquals("fix();", shadowOf(page1).getLastEvaluatedJavascript());

        // The second removal gives false. After removal the patch no longer runs, shown on page2,
        // which had run no script before.
        assertTrue(WebManager.removeJSPatch("fix"));
        assertFalse(WebManager.removeJSPatch("fix"));
        shadowOf(page2).getWebViewClient().onPageFinished(page2, "https://m.trusted.example/list");
        assertNull(shadowOf(page2).getLastEvaluatedJavascript());
    }

    @Test
    public void cookiesAreSetReadAndCleared() {
        // Cookies are set up before use and a null value is refused. After clearCookies, getCookie
        // gives null, as it also does for a null URL.
        assertTrue(WebManager.initCookies(true));
        assertTrue(WebManager.setCookie("https://m.trusted.example/", "sid=42"));
        assertFalse(WebManager.setCookie("https://m.trusted.example/", null));
        assertEquals("sid=42", WebManager.getCookie("https://m.trusted.example/"));
        assertTrue(WebManager.clearCookies());
        assertNull(WebManager.getCookie("https://m.trusted.example/"));
        assertNull(WebManager.getCookie(null));
    }

    @Test
    public void supportedSchemesAreAddedAndRemoved() {
        // https is supported from the start. music is added and then removed, and a null scheme is
        // refused.
        assertTrue(WebManager.getSupportScheme().contains("https"));
        assertTrue(WebManager.addSupportScheme("music"));
        assertTrue(WebManager.getSupportScheme().contains("music"));
        assertTrue(WebManager.removeSupportScheme("music"));
        assertFalse(WebManager.getSupportScheme().contains("music"));
        assertFalse(WebManager.addSupportScheme(null));
    }

    @Test
    public void cacheDatabaseIsDeleted() {
        // Mode 0 is MODE_PRIVATE. The database is created and closed so that clearCacheDataBase
        // has a real file to delete.
        app.openOrCreateDatabase("webview.db", 0, null).close();
        WebManager.clearCacheDataBase();
        assertFalse(app.getDatabasePath("webview.db").exists());
    }
}
