/*
 * Exercises BaseWebView under one WebViewConfig. Its title callback records back, close and title
 * events, and its interceptor refuses any URL containing blocked. The tests cover which schemes
 * load in the view and which leave as an ACTION_VIEW intent, the WebViewClient navigation
 * override, how clearing history follows the global setting, back and close handling, and title
 * updates when a page finishes. Static state in WebViewConfig and WebManager is reset after each
 * test so scheme and history settings do not carry over.
 */
package com.selvanix.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.selvanix.web.core.BaseWebView;
import com.selvanix.web.core.WebManager;
import com.selvanix.web.core.WebViewConfig;
import com.selvanix.web.view.callback.TitleCallback;
import com.selvanix.webview.intercept.UrlInterceptor;
import com.selvanix.webview.intercept.UrlLoadType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewTest {

    private Activity activity;
    private BaseWebView view;
    private ShadowWebView shadow;
    private WebViewConfig config;
    /**
     * Callback events in arrival order, as back, close, or title followed by the page title.
     */
    private final List<String> callbacks = new ArrayList<>();

    @Before
    public void createView() {
        activity = Robolectric.setupActivity(Activity.class);
        // Each test gets a fresh view. Its shadow lets the tests read loaded URLs and the go-back,
        // reload and clear-history calls.
        view = new BaseWebView(activity);
        shadow = shadowOf(view);
        config = new WebViewConfig();
        config.titleCallback = new TitleCallback() {
            public void onPageBack(BaseWebView v) {
                callbacks.add("back");
            }

            public void onPageClose(BaseWebView v) {
                callbacks.add("close");
            }

            public void onUpdateTitle(BaseWebView v, String title) {
                callbacks.add("title " + title);
            }
        };
        config.webResourceHandler = new UrlInterceptor() {
            public boolean onIntercept(BaseWebView v, String url, UrlLoadType loadType) {
                // Returning true stops the load, so any URL containing blocked never reaches the
                // view.
                return url.contains("blocked");
            }
        };
        // updateConfig gives true for a non-null config; the history test shows it gives false for
        // null.
        assertTrue(view.updateConfig(config));
    }

    @After
    public void resetGlobals() {
        // These two statics are shared by every view, so they are put back after each test even
        // when it fails.
        WebViewConfig.mGlobalClearHistory = null;
        WebManager.removeSupportScheme("music");
    }

    @Test
    public void supportedSchemesLoadInTheViewOthersGoToAnIntent() {
        assertTrue(view.actionLoad("https://m.music.example/a"));
        assertEquals("https://m.music.example/a", shadow.getLastLoadedUrl());
        assertEquals("https://m.music.example/a", view.actionGetCurrentUrl());

        // An unsupported scheme returns false and is handed to the system as an ACTION_VIEW intent
        // carrying the same URL.
        assertFalse(view.actionLoad("music://song/1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("music://song/1", intent.getDataString());

        WebManager.addSupportScheme("music");
        // Once music is added to WebManager's schemes, the same kind of URL loads inside the view.
        assertTrue(view.actionLoad("music://song/2"));
        assertEquals("music://song/2", shadow.getLastLoadedUrl());
        // A null URL is refused.
        assertFalse(view.actionLoad(null));
    }

    @Test
    public void navigationKeepsSupportedSchemesAndHandsOthersOn() {
        WebViewClient client = shadow.getWebViewClient();
        // The override returns false for https, so the view follows the link itself. It returns
        // true for music, which goes out as a browsable intent instead.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://m.music.example/b"));
        assertTrue(client.shouldOverrideUrlLoading(view, "music://song/3"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("music://song/3", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void interceptorStopsLoadsAndNavigation() {
        assertFalse(view.actionLoad("https://m.music.example/blocked"));
        assertNull(shadow.getLastLoadedUrl());
        // During navigation the interceptor's refusal counts as handled. The override returns
        // true, yet no intent is started.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://m.music.example/blocked"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateConfigClearsHistoryGlobalSettingFirst() {
        config.clearHistoryEnabled = true;
        // A non-null global false outweighs the config's clearHistoryEnabled. Only when the global
        // is null does the config's true clear history.
        WebViewConfig.mGlobalClearHistory = false;
        view.updateConfig(config);
        assertFalse(shadow.wasClearHistoryCalled());

        WebViewConfig.mGlobalClearHistory = null;
        view.updateConfig(config);
        assertTrue(shadow.wasClearHistoryCalled());
        // A null config is refused.
        assertFalse(view.updateConfig(null));
    }

    @Test
    public void tryGoBackGoesBackOrCloses() {
        shadow.setCanGoBack(true);
        // Across the three calls, goBack must be reached once and the callback must record exactly
        // back, close, close in that order.
        view.tryGoBack(true);
        assertEquals(1, shadow.getGoBackInvocations());

        shadow.setCanGoBack(false);
        view.tryGoBack(true);
        view.tryClose();
        assertEquals("[back, close, close]", callbacks.toString());
    }

    @Test
    public void finishedPageHandsOnItsTitleAndReloads() {
        // onPageFinished hands the view's current title, whatever it is here, to onUpdateTitle.
        shadow.getWebViewClient().onPageFinished(view, "https://m.music.example/a");
        assertEquals("[title " + view.getTitle() + "]", callbacks.toString());
        // actionReload must reach the view's reload exactly once.
        view.actionReload();
        assertEquals(1, shadow.getReloadInvocations());
    }
}
